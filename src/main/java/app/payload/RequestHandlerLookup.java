package app.payload;

import api.request.RequestHandler;

/**
 * Looks up the client's {@link RequestHandler} from the component container.
 */
public class RequestHandlerLookup {

    static RequestHandler getCoreReport(ConnectionFactory container) {
        ComponentAccess access = (ComponentAccess) container.create(RequestHandlerLookup.class.getName());
        return access.getHandler();
    }
}
