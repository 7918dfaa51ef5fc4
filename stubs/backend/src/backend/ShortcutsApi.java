package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** user/shortcuts: the transactions each user keeps for buying again (seed: shortcuts.json, phone to identifiers). */
public final class ShortcutsApi extends Api {
    private final Map<String, List<String>> shortcuts = new HashMap<>();

    public ShortcutsApi(Store store) {
        super(store);
        for (Map.Entry<String, JsonElement> e : Store.load("shortcuts.json").getAsJsonObject().entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) ids.add(id.getAsString());
            shortcuts.put(e.getKey(), ids);
        }
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/user/shortcuts", this::list);
        router.add("POST /api/user/shortcuts", this::add);
        router.add("DELETE /api/user/shortcuts/{identifier}", this::delete);
    }

    /** ShortcutsResponse {success, data{shortcuts: [Transaction]}}, the user's transactions kept as shortcuts. */
    private Object list(Received r) {
        Store.User u = user(r);
        List<JsonObject> found = new ArrayList<>();
        for (String id : shortcuts.getOrDefault(u.phone, new ArrayList<>())) {
            JsonObject t = store.transaction(u.phone, id);
            if (t != null) found.add(t);
        }
        return success(obj("shortcuts", array(found)));
    }

    /** Form transactionId: one of the user's transactions (404 otherwise), kept once (400 when it is already). */
    private Object add(Received r) {
        Store.User u = user(r);
        String id = TransactionsApi.find(store, u, required(r, "transactionId")).get("identifier").getAsString();
        List<String> ids = shortcuts.computeIfAbsent(u.phone, k -> new ArrayList<>());
        if (ids.contains(id)) throw error(400, "This transaction is already a shortcut.");
        ids.add(id);
        return list(r);
    }

    private Object delete(Received r) {
        Store.User u = user(r);
        if (!shortcuts.getOrDefault(u.phone, new ArrayList<>()).remove(r.pathParams.get("identifier")))
            throw error(404, "This shortcut was not found.");
        return list(r);
    }
}
