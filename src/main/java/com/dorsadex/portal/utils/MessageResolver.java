package com.dorsadex.portal.utils;

import android.content.Context;

import com.dorsadex.myonespan.R;

/**
 * Turns the SDK's error and warning codes into the app's texts, each naming its code.
 */
public final class MessageResolver {

    public static final MessageResolver INSTANCE = new MessageResolver();

    private MessageResolver() {
    }

    public String getErrorMessage(Context context, int code) {
        return context.getString(R.string.error_sdk, code);
    }

    /**
     * The cause is logged by the caller; the text comes from the code alone.
     */
    public String getErrorMessage(Context context, int code, Throwable cause) {
        return getErrorMessage(context, code);
    }

    public String getWarningMessage(Context context, int code) {
        return context.getString(R.string.warning_sdk, code);
    }
}
