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
}
