package app.payload;

import api.request.RequestHandler;

/**
 * Container view that gives the request handler.
 */
public interface ComponentAccess extends BaseComponent {
    RequestHandler getHandler();
}
