package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Charities and gifts to them. Seed charity.json gives the charities of each charity type and the users' recurrent
 * gifts. A one-off gift is an unpaid charity transaction (paid next like any other); a recurrent gift is a schedule
 * of the user's (one per charity): an amount every 1, 7 or 30 days taken from the wallet credit, with two
 * notification settings.
 */
public final class CharityApi extends Api {
    private static final List<Integer> PERIODS = Arrays.asList(1, 7, 30);

    private final JsonObject charities;
    /** Each user's schedules: id, charityId, period (days), amountRial, the two notify flags, createdAt. */
    private final Map<String, List<JsonObject>> schedules = new HashMap<>();

    public CharityApi(Store store) {
        super(store);
        JsonObject seed = Store.load("charity.json").getAsJsonObject();
        charities = seed.getAsJsonObject("charities");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("recurrent").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement s : e.getValue().getAsJsonArray()) list.add(s.getAsJsonObject());
            schedules.put(e.getKey(), list);
        }
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/products/charity/{type}", this::list);
        router.add("POST /api/transaction/goodwill/charity", this::give);
        router.add("GET /api/schedule/payment/recurrent/charity", this::recurrent);
        router.add("POST /api/schedule/payment/recurrent/charity", this::activate);
        router.add("PATCH /api/schedule/payment/recurrent/all/{id}", this::settings);
        router.add("DELETE /api/schedule/payment/recurrent/all/{id}", this::stop);
    }

    /** CharityListResponse {success, data{charities}}: the charities of a type (404 for an unknown type). */
    private Object list(Received r) {
        JsonArray list = charities.getAsJsonArray(r.pathParams.get("type"));
        if (list == null) throw error(404, "No charities of the type " + r.pathParams.get("type") + ".");
        return success(obj("charities", list));
    }

    /** Form amountToman, charityId: an unpaid charity transaction. */
    private Object give(Received r) {
        Store.User u = user(r);
        JsonObject charity = charity(required(r, "charityId"));
        long toman;
        try {
            toman = Long.parseLong(required(r, "amountToman"));
        } catch (NumberFormatException e) {
            throw error(400, "The amount must be a whole number of tomans.");
        }
        if (toman <= 0) throw error(400, "The amount must be more than zero.");
        return TransactionsApi.created(store, u, "charity", String.valueOf(toman * 10), "Charity", obj("charity", obj(
                "charityType", charity.get("type"), "charityId", charity.get("id"), "charityName", charity.get("name"))));
    }

    /** RecurrentPaymentResponse: the user's recurrent gifts. */
    private Object recurrent(Received r) {
        return answer(schedules(user(r)));
    }

    /**
     * JSON ActivationRequest {charityId, period, notifyAfterOverCredit, notifyAfterEachPayment, amount (rial)}: starts
     * a recurrent gift, answered alone. One a charity; the credit must cover the first payment.
     */
    private Object activate(Received r) {
        Store.User u = user(r);
        JsonObject q = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String charityId = q.has("charityId") && !q.get("charityId").isJsonNull() ? q.get("charityId").getAsString() : null;
        JsonObject charity = charity(charityId);
        int period = q.has("period") ? q.get("period").getAsInt() : 0;
        if (!PERIODS.contains(period)) throw error(400, "A gift is given every 1, 7 or 30 days.");
        long rial = q.has("amount") ? q.get("amount").getAsLong() : 0;
        if (rial <= 0) throw error(400, "The amount must be more than zero.");
        for (JsonObject s : schedules(u))
            if (s.get("charityId").getAsString().equals(charityId))
                throw error(400, "You already give to " + charity.get("name").getAsString() + " every " + s.get("period") + " days.");
        if (u.creditToman < rial / 10)
            throw error(400, "Your credit (" + u.creditToman + " toman) doesn't cover one gift (" + rial / 10 + " toman).");
        JsonObject s = obj("id", store.newId("S"), "charityId", charityId, "period", period, "amountRial", rial,
                "notifyAfterEachPayment", flag(q, "notifyAfterEachPayment"), "notifyAfterOverCredit", flag(q, "notifyAfterOverCredit"),
                "createdAt", Store.now());
        schedules(u).add(s);
        return answer(Collections.singletonList(s));
    }

    /** JSON ContinuousPaymentSettings {notifyAfterEachPayment, notifyAfterOverCredit}: the gift's settings, answered alone. */
    private Object settings(Received r) {
        JsonObject s = schedule(user(r), r.pathParams.get("id"));
        JsonObject q = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        s.addProperty("notifyAfterEachPayment", flag(q, "notifyAfterEachPayment"));
        s.addProperty("notifyAfterOverCredit", flag(q, "notifyAfterOverCredit"));
        return answer(Collections.singletonList(s));
    }

    /** Stops a recurrent gift; answers the user's remaining ones. */
    private Object stop(Received r) {
        Store.User u = user(r);
        schedules(u).remove(schedule(u, r.pathParams.get("id")));
        return answer(schedules(u));
    }

    /** {success, data{recurrentPayments: [CharityModel{id, period, priceToman, the two flags, charityInfo{charity}}]}} */
    private JsonObject answer(List<JsonObject> list) {
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject s : list)
            models.add(obj("id", s.get("id"), "period", s.get("period"), "priceToman", s.get("amountRial").getAsLong() / 10,
                    "notifyAfterEachPayment", s.get("notifyAfterEachPayment"), "notifyAfterOverCredit", s.get("notifyAfterOverCredit"),
                    "createdAt", s.get("createdAt"), "charityInfo", obj("charity", charity(s.get("charityId").getAsString()))));
        return success(obj("recurrentPayments", array(models)));
    }

    private List<JsonObject> schedules(Store.User u) {
        return schedules.computeIfAbsent(u.phone, k -> new ArrayList<>());
    }

    /** The user's schedule with this id, or a 404 answer. */
    private JsonObject schedule(Store.User u, String id) {
        for (JsonObject s : schedules(u)) if (s.get("id").getAsString().equals(id)) return s;
        throw error(404, "You have no recurrent gift " + id + ".");
    }

    /** The charity with this id, or a 404 answer. */
    private JsonObject charity(String id) {
        for (Map.Entry<String, JsonElement> type : charities.entrySet())
            for (JsonElement c : type.getValue().getAsJsonArray())
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        throw error(404, "No charity " + id + ".");
    }

    private static boolean flag(JsonObject q, String name) {
        return q.has(name) && q.get(name).getAsBoolean();
    }
}
