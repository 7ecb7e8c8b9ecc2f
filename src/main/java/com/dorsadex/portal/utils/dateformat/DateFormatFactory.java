package com.dorsadex.portal.utils.dateformat;

import c.a.a.f_2;
import c.a.a.g_2;

/**
 * A factory for creating {@link f_2} instances with predefined parsing patterns.
 */
public class DateFormatFactory
{
    /**
     * Create a new instance of {@link f_2} with a default pattern.
     */
    public static f_2 create()
    {
        g_2 builder = new g_2();
        // The pattern gives millisecond precision and a numeric zone offset, such as
        // "2024-01-31T09:15:00.000+0100" in this format.
        builder.a("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return builder.a();
    }
}
