package com.dorsadex.portal.network.models;

/**
 * The body of an event call; the app sends none yet, so it carries no field.
 */
public final class EventRequestBody {
}
