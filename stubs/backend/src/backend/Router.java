package backend;

import java.util.ArrayList;
import java.util.List;

/** Maps "METHOD /api/path/{param}" patterns to handlers. */
public final class Router {

    /** Returns the object to send as the JSON body of a 200 answer (a byte[] is sent as a PNG), or throws ApiError. */
    public interface Handler {
        Object handle(Received r) throws Exception;
    }

    /** Answered as {"message": ..., "code": ...} with the given HTTP status. */
    public static final class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, String message) {
            this(status, message, status);
        }

        public ApiError(int status, String message, int code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** Registers a handler, e.g. add("GET /api/transaction/{identifier}", this::transaction). */
    public void add(String pattern, Handler handler) {
        String[] p = pattern.split(" ", 2);
        routes.add(new Route(p[0], p[1].split("/"), handler));
    }

    Object dispatch(Received r) throws Exception {
        String[] segments = r.path.split("/");
        for (Route route : routes) {
            if (route.method.equals(r.method) && matches(route.segments, segments, r)) return route.handler.handle(r);
        }
        throw new ApiError(404, "No endpoint " + r.method + " " + r.path);
    }

    private static boolean matches(String[] pattern, String[] segments, Received r) {
        if (pattern.length != segments.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            // A '+' in a path segment is a plus sign, not a space.
            String value = Received.decode(segments[i].replace("+", "%2B"));
            if (pattern[i].startsWith("{")) r.pathParams.put(pattern[i].substring(1, pattern[i].length() - 1), value);
            else if (!pattern[i].equals(value)) {
                r.pathParams.clear();
                return false;
            }
        }
        return true;
    }
}
