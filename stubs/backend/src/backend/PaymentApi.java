package backend;

import com.google.gson.JsonObject;

import java.util.Collections;

/** pay/credit: pays a transaction from the user's wallet credit. */
public final class PaymentApi extends Api {

    public PaymentApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("POST /api/pay/credit", this::payCredit);
    }

    /** Takes the price (rials / 10) from the wallet when the credit covers it, and marks the transaction paid. */
    private Object payCredit(Received r) {
        Store.User u = user(r);
        JsonObject t = TransactionsApi.find(store, u, required(r, "identifier"));
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        if (pay != null && pay.has("payed") && pay.get("payed").getAsBoolean())
            throw error(400, "This transaction is already paid.");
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
}
