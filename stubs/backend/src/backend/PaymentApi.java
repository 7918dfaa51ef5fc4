package backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * pay/credit: pays a transaction from the user's wallet credit. mpl/parsian/init and validate: a bank payment; init
 * gives the token the bank's SDK takes and a reference number, and validate (sent once the SDK reports it paid) with
 * that reference marks the transaction paid (a paid credit top-up adds to the wallet).
 */
public final class PaymentApi extends Api {

    public PaymentApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("POST /api/pay/credit", this::payCredit);
        router.add("POST /api/mpl/parsian/init", this::initBank);
        router.add("POST /api/mpl/parsian/validate", this::validateBank);
    }

    /** The reference number of each transaction's started bank payment. */
    private final Map<String, String> references = new HashMap<>();

    /** Takes the price (rials / 10) from the wallet when the credit covers it, and marks the transaction paid. */
    private Object payCredit(Received r) {
        Store.User u = user(r);
        JsonObject t = unpaid(u, r);
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        if ("addCredit".equals(t.has("transactionType") ? t.get("transactionType").getAsString() : null))
            throw error(400, "Credit can't be added by paying from credit.");
        long toman = Long.parseLong(t.get("priceRial").getAsString()) / 10;
        if (u.creditToman < toman)
            throw error(400, "Your credit (" + u.creditToman + " toman) is less than the price (" + toman + " toman).");
        u.creditToman -= toman;
        if (pay == null) t.add("paymentDetails", pay = new JsonObject());
        pay.addProperty("payed", true);
        pay.addProperty("payedViaCredit", true);
        pay.addProperty("payedAt", Store.now());
        return TransactionsApi.detail(Collections.singletonList(t));
    }

    /** Form identifier: MplRequest {success, paymentData{token, referenceNumber}}. */
    private Object initBank(Received r) {
        JsonObject t = unpaid(user(r), r);
        String reference = store.newId("R");
        references.put(t.get("identifier").getAsString(), reference);
        return obj("success", true, "paymentData", obj("token", UUID.randomUUID().toString(), "referenceNumber", reference));
    }

    /** Form identifier, token (the reference number init gave): marks the transaction paid by the bank. */
    private Object validateBank(Received r) {
        Store.User u = user(r);
        JsonObject t = unpaid(u, r);
        String identifier = t.get("identifier").getAsString();
        if (r.param("token") == null || !r.param("token").equals(references.get(identifier)))
            throw error(400, "No bank payment was started for this transaction.");
        references.remove(identifier);
        if ("addCredit".equals(t.get("transactionType").getAsString()))
            u.creditToman += Long.parseLong(t.get("priceRial").getAsString()) / 10;
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        if (pay == null) t.add("paymentDetails", pay = new JsonObject());
        pay.addProperty("payed", true);
        pay.addProperty("payedViaMPL", true);
        pay.addProperty("paymentGateway", "bank");
        pay.addProperty("bankTrackingId", r.param("token"));
        pay.addProperty("payedAt", Store.now());
        return TransactionsApi.detail(Collections.singletonList(t));
    }

    /** The user's transaction of the form's identifier, or a 400 answer when it is paid already. */
    private JsonObject unpaid(Store.User u, Received r) {
        JsonObject t = TransactionsApi.find(store, u, required(r, "identifier"));
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        if (pay != null && pay.has("payed") && pay.get("payed").getAsBoolean())
            throw error(400, "This transaction is already paid.");
        return t;
    }
}
