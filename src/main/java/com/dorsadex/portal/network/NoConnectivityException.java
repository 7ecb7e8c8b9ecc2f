package com.dorsadex.portal.network;

import java.io.IOException;

/**
 * Exception to throw when there is no network connectivity.
 */
public final class NoConnectivityException extends IOException {
}
