package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bills: the user's saved bills (user/bills), bill inquiries (services/bill/...) and what is due on them.
 * The seed (data/bills.json) lists the bills of each water/electricity bill id, gas subscription, phone number and
 * car card; a bill's type and price come from its ids as on a paper bill (the type is the bill id's second-to-last
 * digit, the price in rials is the payment id without its last five digits times 1000, and both ids carry mod-11
 * check digits). A bill is due until a paid bill transaction (TransactionsApi, PaymentApi) carries its ids.
 */
public final class BillsApi extends Api {
    private static final String[] TYPES = {"", "water", "electricity", "gas", "landline", "mobile", "municipality", "", "", "ticket"};
    private static final String[] TITLES = {"", "Water bill", "Electricity bill", "Gas bill", "Landline bill", "Mobile bill",
            "Municipality bill", "", "", "Traffic fine"};

    private final JsonObject seed = Store.load("bills.json").getAsJsonObject();
    /** Saved bills of each user (by phone). */
    private final Map<String, List<JsonObject>> saved = new HashMap<>();

    public BillsApi(Store store) {
        super(store);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("saved").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement b : e.getValue().getAsJsonArray()) list.add(b.getAsJsonObject());
            saved.put(e.getKey(), list);
        }
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/user/bills", this::savedBills);
        router.add("POST /api/user/bills", this::saveBill);
        router.add("DELETE /api/user/bills/{identifier}", this::deleteBill);
        router.add("GET /api/services/bill/inquiry/{billid}/{paymentid}", this::inquiry);
        router.add("GET /api/services/bill/v2/inquiry/water/{billId}", r -> bills(r, "water", "billId", r.pathParams.get("billId")));
        router.add("GET /api/services/bill/v2/inquiry/electricity/{billId}", r -> bills(r, "electricity", "billId", r.pathParams.get("billId")));
        router.add("GET /api/services/bill/v2/inquiry/gas/{customerId}/{id}", r -> bills(r, "gas",
                "billId".equals(r.pathParams.get("id")) ? "billId" : "key", r.pathParams.get("customerId")));
        router.add("GET /api/services/bill/v2/inquiry/phone/{phoneNumber}", this::phoneBills);
        router.add("GET /api/services/bills/inquiry/phone/{operator}/{phoneNumber}", this::phoneBills);
        router.add("GET /api/services/bill/v2/inquiry/fixedline/{phoneNumber}", r -> bills(r, "landline", "key", r.pathParams.get("phoneNumber")));
        router.add("GET /api/services/bill/v2/inquiry/tickets/{barcode}", this::tickets);
    }

    // ---- saved bills

    private List<JsonObject> saved(Store.User u) {
        List<JsonObject> l = saved.get(u.phone);
        if (l == null) saved.put(u.phone, l = new ArrayList<>());
        return l;
    }

    /** BillsStatusResponse {success, data{bills: [SavedBill]}}; billTypePersian is the type's title. */
    private JsonObject savedList(Store.User u) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject b : saved(u)) {
            JsonObject o = b.deepCopy();
            o.addProperty("billTypePersian", TITLES[typeId(b.get("billType").getAsString())]);
            bills.add(o);
        }
        return success(obj("bills", array(bills)));
    }

    private Object savedBills(Received r) {
        return savedList(user(r));
    }

    /** JSON body UserBillsRequest; the number that names the bill goes where its type keeps it. */
    private Object saveBill(Received r) {
        Store.User u = user(r);
        JsonObject q = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String type = text(q, "billType"), title = text(q, "billTitle");
        if (typeId(type) == 0) throw error(400, "The bill type is not valid.");
        if (title.isEmpty()) throw error(400, "The billTitle field is required.");
        String field, key;
        JsonObject info;
        switch (type) {
            case "gas": field = "subscriptionCode"; key = text(q, "gasSubscriptionCode"); break;
            case "mobile": case "landline": field = "phoneNumber"; key = text(q, "phoneNumber"); break;
            case "ticket": field = "carCardNumber"; key = text(q, "carCardNumber"); break;
            default: field = "billId"; key = text(q, "billId");
        }
        if (key.isEmpty()) throw error(400, "The " + field + " field is required.");
        info = obj(field, key);
        if (type.equals("mobile")) info.addProperty("provider", text(q, "provider"));
        for (JsonObject b : saved(u)) {
            JsonObject i = b.getAsJsonObject("info").getAsJsonObject(type);
            if (b.get("billType").getAsString().equals(type) && i != null && key.equals(i.get(field).getAsString()))
                throw error(400, "This bill is saved already.");
        }
        saved(u).add(obj("identifier", store.newId("B"), "billType", type, "billTitle", title, "info", obj(type, info)));
        return savedList(u);
    }

    private Object deleteBill(Received r) {
        Store.User u = user(r);
        String id = r.pathParams.get("identifier");
        if (!saved(u).removeIf(b -> id.equals(b.get("identifier").getAsString())))
            throw error(404, "This bill was not found.");
        return savedList(u);
    }

    // ---- inquiries

    /** BillResponse {success, data{info{type, typeId, priceToman, priceRial}}} of a due bill. */
    private Object inquiry(Received r) {
        user(r);
        JsonObject due = due(store, r.pathParams.get("billid"), r.pathParams.get("paymentid"));
        return success(obj("info", obj("type", due.get("type"), "typeId", due.get("typeId"),
                "priceToman", String.valueOf(due.get("price").getAsLong()), "priceRial", String.valueOf(due.get("priceRial").getAsLong()))));
    }

    /** {success, data{bills}}: the due bills of this kind whose field matches; none due is an empty list. */
    private Object bills(Received r, String kind, String field, String value) {
        user(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : seedBills(kind, field, value)) {
            JsonObject o = b.deepCopy();
            o.remove("kind");
            o.remove("key");
            o.remove("term");
            found.add(withPrice(o));
        }
        return success(obj("bills", array(found)));
    }

    /** BillsSearchResponse: the due mobile or landline bills of a number, each with its term's description. */
    private Object phoneBills(Received r) {
        user(r);
        String phone = r.pathParams.get("phoneNumber");
        List<JsonObject> found = new ArrayList<>();
        for (String kind : new String[]{"mobile", "landline"})
            for (JsonObject b : seedBills(kind, "key", phone)) {
                JsonObject o = withPrice(obj("billId", b.get("billId"), "paymentId", b.get("paymentId")));
                o.addProperty("persianDescription", "midterm".equals(text(b, "term")) ? "Mid-term bill" : "Final-term bill");
                found.add(o);
            }
        return success(obj("bills", array(found)));
    }

    /** InfoResponse {success, data{info: BillTicketsInfo}}: the car's unpaid fines and their total. */
    private Object tickets(Received r) {
        user(r);
        JsonObject car = seed.getAsJsonObject("tickets").getAsJsonObject(r.pathParams.get("barcode"));
        JsonArray tickets = new JsonArray();
        long total = 0;
        if (car != null)
            for (JsonElement e : car.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                if (paid(store, t.get("billId").getAsString(), t.get("paymentId").getAsString())) continue;
                JsonObject o = withPrice(t.deepCopy());
                total += o.get("priceRial").getAsLong();
                tickets.add(o);
            }
        return success(obj("info", obj("totalRial", total, "totalToman", total / 10,
                "plateNumber", car == null ? "" : car.get("plateNumber").getAsString(), "tickets", tickets)));
    }

    /** The seed's unpaid bills of a kind whose field has the value. */
    private List<JsonObject> seedBills(String kind, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (kind.equals(text(b, "kind")) && value.equals(text(b, field))
                    && !paid(store, b.get("billId").getAsString(), b.get("paymentId").getAsString()))
                found.add(b);
        }
        return found;
    }

    // ---- what is due

    /** Adds type, typeId, price (toman) and priceRial as the bill's ids give them. */
    private static JsonObject withPrice(JsonObject bill) {
        String billId = bill.get("billId").getAsString(), paymentId = bill.get("paymentId").getAsString();
        int typeId = billId.charAt(billId.length() - 2) - '0';
        long rial = Long.parseLong(paymentId.substring(0, paymentId.length() - 5)) * 1000;
        bill.addProperty("type", TYPES[typeId]);
        bill.addProperty("typeId", typeId);
        bill.addProperty("price", rial / 10);
        bill.addProperty("priceRial", rial);
        return bill;
    }

    /**
     * The bill of these ids with its type and price, when the ids are valid and it is not paid yet; else a 400 answer
     * with the reason.
     */
    static JsonObject due(Store store, String billId, String paymentId) {
        billId = billId == null ? "" : billId.trim();
        paymentId = paymentId == null ? "" : paymentId.trim();
        if (!billId.matches("\\d{6,13}") || !billId.endsWith(check(billId.substring(0, billId.length() - 1)))
                || TYPES[billId.charAt(billId.length() - 2) - '0'].isEmpty())
            throw error(400, "The bill id is not valid.");
        if (!paymentId.matches("\\d{6,13}")
                || paymentId.charAt(paymentId.length() - 2) != check(paymentId.substring(0, paymentId.length() - 2)).charAt(0)
                || !paymentId.endsWith(check(billId + paymentId.substring(0, paymentId.length() - 1))))
            throw error(400, "The payment id is not valid for this bill.");
        if (paid(store, billId, paymentId)) throw error(400, "This bill is paid already.");
        return withPrice(obj("billId", billId, "paymentId", paymentId));
    }

    /** The title of a bill type id (1 water ... 9 traffic fine). */
    static String title(int typeId) {
        return TITLES[typeId];
    }

    /** The mod-11 check digit of a run of digits (weights 2..7 from the right). */
    private static String check(String digits) {
        int sum = 0, weight = 2;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = weight == 7 ? 2 : weight + 1;
        }
        int rest = sum % 11;
        return String.valueOf(rest < 2 ? 0 : 11 - rest);
    }

    /** True when any user's paid bill transaction carries these ids. */
    static boolean paid(Store store, String billId, String paymentId) {
        for (String phone : store.users.keySet())
            for (JsonObject t : store.transactions(phone)) {
                JsonObject bill = t.has("info") ? t.getAsJsonObject("info").getAsJsonObject("bill") : null;
                JsonObject pay = t.getAsJsonObject("paymentDetails");
                if (bill != null && billId.equals(text(bill, "billId")) && paymentId.equals(text(bill, "paymentId"))
                        && pay != null && pay.get("payed").getAsBoolean()) return true;
            }
        return false;
    }

    private static int typeId(String type) {
        for (int i = 1; i < TYPES.length; i++) if (!TYPES[i].isEmpty() && TYPES[i].equals(type)) return i;
        return 0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }
}
