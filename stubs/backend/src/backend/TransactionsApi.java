package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** transaction/*: the user's transaction list, one transaction, deleting one, and a new credit top-up. */
public final class TransactionsApi extends Api {
    static final int PAGE_SIZE = 10;

    public TransactionsApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/transaction", this::list);
        router.add("GET /api/transaction/{identifier}", this::one);
        router.add("DELETE /api/transaction/{identifier}", this::delete);
        router.add("POST /api/transaction/credit/add", this::addCredit);
        router.add("POST /api/transaction/bill/utility", this::payBill);
    }

    /** TransactionDetailResponse {success, data{transactions}} holding the given transactions. */
    static JsonObject detail(List<JsonObject> transactions) {
        return success(obj("transactions", array(transactions)));
    }

    /**
     * Newest first, PAGE_SIZE a page (page 0 is the first). Query keys set to true (topup, mobileinternet, bill,
     * charity, addcredit, withdrawal, moneyTransfer, airlineTicket) keep only the transaction types they start.
     */
    private Object list(Received r) {
        List<String> filters = new ArrayList<>();
        for (Map.Entry<String, String> e : r.query.entrySet())
            if (!e.getKey().equals("page") && "true".equals(e.getValue())) filters.add(e.getKey().toLowerCase());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : store.transactions(user(r).phone)) {
            String type = t.has("transactionType") ? t.get("transactionType").getAsString().toLowerCase() : "";
            boolean keep = filters.isEmpty();
            for (String f : filters) keep |= type.startsWith(f);
            if (keep) found.add(t);
        }
        Collections.sort(found, (a, b) -> b.get("issuedAt").getAsString().compareTo(a.get("issuedAt").getAsString()));
        int page;
        try {
            page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        } catch (NumberFormatException e) {
            throw error(400, "The page must be a number.");
        }
        int from = Math.min(Math.max(page, 0) * PAGE_SIZE, found.size());
        return detail(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
    }

    private Object one(Received r) {
        return detail(Collections.singletonList(find(store, user(r), r.pathParams.get("identifier"))));
    }

    private Object delete(Received r) {
        Store.User u = user(r);
        store.transactions(u.phone).remove(find(store, u, r.pathParams.get("identifier")));
        return done("The transaction was deleted.");
    }

    /** Creates an unpaid addCredit transaction; CardInfoResponse data.id is its identifier. */
    private Object addCredit(Received r) {
        Store.User u = user(r);
        long toman;
        try {
            toman = Long.parseLong(required(r, "amountToman"));
        } catch (NumberFormatException e) {
            throw error(400, "The amount must be a whole number of tomans.");
        }
        if (toman <= 0) throw error(400, "The amount must be more than zero.");
        return created(store, u, "addCredit", String.valueOf(toman * 10), "Add credit", obj("addCredit", obj("isViaIPG", true)));
    }

    /**
     * Form billid, paymentid (+ phone, carBarcode): an unpaid bill transaction for what the bill's ids say is due
     * (BillsApi.due); the priceRial sent is not trusted.
     */
    private Object payBill(Received r) {
        Store.User u = user(r);
        JsonObject due = BillsApi.due(store, r.param("billid"), r.param("paymentid"));
        int typeId = due.get("typeId").getAsInt();
        return created(store, u, "bill", due.get("priceRial").getAsString(), BillsApi.title(typeId), obj("bill", obj(
                "billId", due.get("billId"), "paymentId", due.get("paymentId"), "billTypeId", String.valueOf(typeId),
                "billType", due.get("type"), "phoneNumber", text(r, "phone"), "carBarcode", text(r, "carBarcode"))));
    }

    /** Adds an unpaid transaction to the user's list; CardInfoResponse data{id, priceRial}. */
    static JsonObject created(Store store, Store.User u, String type, String priceRial, String description, JsonObject info) {
        JsonObject t = obj("issuedAt", Store.now(), "identifier", store.newId("T"), "priceRial", priceRial,
                "persianDescription", description, "payUrl", "",
                "paymentDetails", obj("payed", false, "payedViaCredit", false, "payedButReturned", false,
                        "payedViaMPL", false, "bankTrackingId", "", "bankTraceNumber", "", "paymentGateway", "", "payedAt", ""),
                "info", info, "transactionType", type, "internalTrackingNumber", store.newId("9100"));
        store.transactions(u.phone).add(t);
        return success(obj("id", t.get("identifier"), "priceRial", t.get("priceRial")));
    }

    static String text(Received r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    /** The user's transaction with this identifier, or a 404 answer. */
    static JsonObject find(Store store, Store.User u, String identifier) {
        JsonObject t = store.transaction(u.phone, identifier);
        if (t == null) throw error(404, "This transaction was not found.");
        return t;
    }
}
