package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The home page's own data: the charity types that take gifts now (products/charity/types/available) and the
 * special-offer and welcome markups (seed main.json, added to the markups of services/markup/{key}).
 */
public final class MainApi extends Api {
    private final JsonArray charityTypes;

    public MainApi(Store store) {
        super(store);
        JsonObject seed = Store.load("main.json").getAsJsonObject();
        charityTypes = seed.getAsJsonArray("charityTypes");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("markups").entrySet())
            store.markups.put(e.getKey(), e.getValue().getAsJsonArray());
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/products/charity/types/available", this::charityTypes);
    }

    /** CharityTypesResponse: the types whose "available" flag is set, without the flag. */
    private Object charityTypes(Received r) {
        JsonArray available = new JsonArray();
        for (JsonElement e : charityTypes) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            if (type.remove("available").getAsBoolean()) available.add(type);
        }
        return success(obj("charityTypes", available));
    }
}
