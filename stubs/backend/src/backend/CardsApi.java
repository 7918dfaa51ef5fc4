package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Map;

/**
 * The user's IBANs (user/bank/iban) and the blind card-to-card transfer (transaction/transferMoney/cardToCard/blind),
 * paid through the bank payment pair of PaymentApi; data/cards.json seeds IBANs and the card-to-card guide markups.
 */
public final class CardsApi extends Api {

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
}
