package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Base of the handler classes, one per area of ApiService; each registers its routes in routes(Router). */
public abstract class Api {
    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    public abstract void routes(Router router);

    /** The logged-in user, or a 401 answer when the Authorization header carries no valid token. */
    protected Store.User user(Received r) {
        Store.User u = store.userByToken(r.header("Authorization"));
        if (u == null) throw new Router.ApiError(401, "Your session has expired. Please log in again.");
        return u;
    }

    /** A non-empty form field or query parameter, or a 400 answer. */
    protected static String required(Received r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new Router.ApiError(400, "The " + name + " field is required.");
        return v.trim();
    }

    protected static Router.ApiError error(int status, String message) {
        return new Router.ApiError(status, message);
    }

    /** A JSON object from key, value pairs; values go through Gson. */
    protected static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.add((String) keysAndValues[i], Store.GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    /** {"success": true, "data": data} */
    protected static JsonObject success(Object data) {
        return obj("success", true, "data", data);
    }

    /** {"success": true, "message": message} */
    protected static JsonObject done(String message) {
        return obj("success", true, "message", message);
    }

    protected static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
