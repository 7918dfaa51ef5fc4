package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The user's IBANs (user/bank/iban), the blind card-to-card transfer (transaction/transferMoney/cardToCard/blind) and
 * the bank's card-to-card payment pair (mpl/parsian/init, mpl/parsian/validate), plus the card-to-card guide markups
 * (data/cards.json, with the seed users' IBANs).
 */
public final class CardsApi extends Api {

    /** What init issued for a transaction identifier: the SDK token and the reference number validate must bring. */
    private static final class Issued {
        final String token;
        final String referenceNumber;

        Issued(String token, String referenceNumber) {
            this.token = token;
            this.referenceNumber = referenceNumber;
        }
    }

    private final Map<String, Issued> issued = new HashMap<>();

    public CardsApi(Store store) {
        super(store);
        JsonObject seed = Store.load("cards.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("ibans").entrySet())
            store.user(e.getKey()).ibans.addAll(e.getValue().getAsJsonArray());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("markups").entrySet())
            store.markups.put(e.getKey(), e.getValue().getAsJsonArray());
    }

    @Override
    public void routes(Router router) {
        router.add("POST /api/user/bank/iban", this::addIban);
        router.add("PUT /api/user/bank/iban", this::updateIban);
        router.add("DELETE /api/user/bank/iban", this::deleteIban);
        router.add("POST /api/transaction/transferMoney/cardToCard/blind", this::transferBlind);
        router.add("POST /api/mpl/parsian/init", this::mplInit);
        router.add("POST /api/mpl/parsian/validate", this::mplValidate);
    }

    /** An Iranian IBAN: "IR", two check digits and 22 digits, whose ISO 13616 mod-97 check gives 1. */
    static boolean validIban(String iban) {
        if (!iban.matches("IR\\d{24}")) return false;
        String rearranged = iban.substring(4) + "1827" + iban.substring(2, 4);
        return new BigInteger(rearranged).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static JsonObject findIban(Store.User u, String iban) {
        for (JsonElement e : u.ibans)
            if (iban.equals(e.getAsJsonObject().get("iban").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** Form iban, fname, lname, bank; a valid IBAN that the user has not saved yet. */
    private Object addIban(Received r) {
        Store.User u = user(r);
        String iban = required(r, "iban");
        if (!validIban(iban)) throw error(400, "This IBAN is not valid.");
        if (findIban(u, iban) != null) throw error(400, "This IBAN is saved already.");
        u.ibans.add(obj("iban", iban, "fname", required(r, "fname"), "lname", required(r, "lname"),
                "bank", required(r, "bank"), "verified", false));
        return done("The IBAN was saved.");
    }

    /** Form iban (the key, unchanged), fname, lname, bank. */
    private Object updateIban(Received r) {
        JsonObject saved = findIban(user(r), required(r, "iban"));
        if (saved == null) throw error(404, "This IBAN was not found.");
        saved.addProperty("fname", required(r, "fname"));
        saved.addProperty("lname", required(r, "lname"));
        saved.addProperty("bank", required(r, "bank"));
        return done("The IBAN was updated.");
    }

    private Object deleteIban(Received r) {
        Store.User u = user(r);
        JsonObject saved = findIban(u, required(r, "iban"));
        if (saved == null) throw error(404, "This IBAN was not found.");
        u.ibans.remove(saved);
        return done("The IBAN was deleted.");
    }

    /** An unpaid moneyTransfer transaction whose amount and cards the bank's card-to-card page will take. */
    private Object transferBlind(Received r) {
        Store.User u = user(r);
        JsonObject t = obj("issuedAt", Store.now(), "identifier", store.newId("T"), "priceRial", "0",
                "persianDescription", "Card to card", "payUrl", "",
                "paymentDetails", obj("payed", false, "payedViaCredit", false, "payedButReturned", false,
                        "payedViaMPL", false, "bankTrackingId", "", "bankTraceNumber", "", "paymentGateway", "", "payedAt", ""),
                "info", obj("moneyTransfer", obj("kind", "cardToCard", "source", "", "senderName", u.name,
                        "destination", "", "receiverName", "", "sent", false, "devilered", false)),
                "transactionType", "moneyTransfer", "internalTrackingNumber", store.newId("9100"));
        store.transactions(u.phone).add(t);
        return success(obj("id", t.get("identifier"), "priceRial", t.get("priceRial")));
    }

    /** MplRequest {success, paymentData{token, referenceNumber}} for an unpaid transaction of the user. */
    private Object mplInit(Received r) {
        JsonObject t = TransactionsApi.find(store, user(r), required(r, "identifier"));
        if (t.getAsJsonObject("paymentDetails").get("payed").getAsBoolean())
            throw error(400, "This transaction is already paid.");
        Issued i = new Issued(UUID.randomUUID().toString().replace("-", ""), store.newId("R"));
        issued.put(t.get("identifier").getAsString(), i);
        return obj("success", true, "paymentData", obj("token", i.token, "referenceNumber", i.referenceNumber));
    }

    /**
     * Form identifier and token: the reference number that init issued for it (used once). Marks the transaction paid
     * through the bank and answers it as TransactionDetailResponse.
     */
    private Object mplValidate(Received r) {
        JsonObject t = TransactionsApi.find(store, user(r), required(r, "identifier"));
        String identifier = t.get("identifier").getAsString();
        Issued i = issued.get(identifier);
        if (i == null || !i.referenceNumber.equals(required(r, "token")))
            throw error(400, "This payment was not started or its token is wrong.");
        issued.remove(identifier);
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        pay.addProperty("payed", true);
        pay.addProperty("payedViaMPL", true);
        pay.addProperty("paymentGateway", "bank");
        pay.addProperty("bankTrackingId", i.referenceNumber.substring(1));
        pay.addProperty("payedAt", Store.now());
        return TransactionsApi.detail(Collections.singletonList(t));
    }
}
