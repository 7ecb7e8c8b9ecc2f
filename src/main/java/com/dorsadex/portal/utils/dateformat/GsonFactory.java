package com.dorsadex.portal.utils.dateformat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A factory for creating {@link Gson} instances with predefined parsing patterns.
 */
public class GsonFactory
{
    /**
     * Create a new instance of {@link Gson} with a default pattern.
     */
    public static Gson create()
    {
        GsonBuilder builder = new GsonBuilder();
        // The pattern gives millisecond precision and a numeric zone offset, such as
        // "2024-01-31T09:15:00.000+0100" in this format.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return builder.create();
    }
}
