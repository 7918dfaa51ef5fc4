package backend;

import com.google.gson.JsonObject;

import java.util.Collections;

/** user/message: the user's inbox; opening a message marks it read. */
public final class MessagesApi extends Api {

    public MessagesApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/user/message", this::messages);
        router.add("GET /api/user/message/{id}", this::message);
    }

    private Object messages(Received r) {
        return success(obj("messages", array(store.messages(user(r).phone))));
    }

    private Object message(Received r) {
        String id = r.pathParams.get("id");
        for (JsonObject m : store.messages(user(r).phone)) {
            if (id.equals(m.get("identifier").getAsString())) {
                m.addProperty("isRead", true);
                return success(obj("messages", array(Collections.singletonList(m))));
            }
        }
        throw error(404, "This message was not found.");
    }
}
