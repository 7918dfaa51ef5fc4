package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile area: wallet history and withdrawal, referral (identifier) code, the user's own referral ids with their
 * invitees, and favourite numbers. The wallet history is read from the user's transactions: a paid credit
 * top-up adds to it, a payment from credit and a withdrawal take from it.
 */
public final class ProfileApi extends Api {
    static final int PAGE_SIZE = 10;

    /** What the profile keeps of a user beyond Store.User: extra and deleted referral ids, referral income. */
    static final class Profile {
        List<String> referIds = new ArrayList<>();
        List<String> deletedReferIds = new ArrayList<>();
        long incomeToman;
    }

    private final Map<String, Profile> profiles = new LinkedHashMap<>();

    public ProfileApi(Store store) {
        super(store);
        for (Map.Entry<String, JsonElement> e : Store.load("profile.json").getAsJsonObject().entrySet())
            profiles.put(e.getKey(), Store.GSON.fromJson(e.getValue(), Profile.class));
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/user/wallet/details", this::wallet);
        router.add("POST /api/transaction/credit/withdrawal", this::withdrawal);
        router.add("PUT /api/user/referer", this::referer);
        router.add("PUT /api/user/referid", this::addReferId);
        router.add("DELETE /api/user/referid", this::deleteReferId);
        router.add("GET /api/user/invitees", this::invitees);
        router.add("GET /api/user/invitees/deleted/all", this::deletedInvitees);
        router.add("GET /api/user/invitees/{id}", this::idInvitees);
        router.add("PUT /api/user/favoriteNumbers", this::addFavorite);
        router.add("PATCH /api/user/favoriteNumbers", this::editFavorite);
        router.add("DELETE /api/user/favoriteNumbers", this::deleteFavorite);
    }

    private Profile profile(Store.User u) {
        Profile p = profiles.get(u.phone);
        if (p == null) profiles.put(u.phone, p = new Profile());
        return p;
    }

    private static int page(Received r) {
        try {
            return r.param("page") == null ? 0 : Math.max(Integer.parseInt(r.param("page")), 0);
        } catch (NumberFormatException e) {
            throw error(400, "The page must be a number.");
        }
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(page * PAGE_SIZE, all.size());
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    // ---- wallet

    /**
     * WalletDetailResponse {success, data{walletDetails: [WalletItem]}}, newest first, PAGE_SIZE a page: a paid credit
     * top-up is a plus, a transaction paid from credit (a withdrawal too) a minus.
     */
    private Object wallet(Received r) {
        Store.User u = user(r);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : store.transactions(u.phone)) {
            JsonObject pay = t.getAsJsonObject("paymentDetails");
            if (!flag(pay, "payed")) continue;
            String type = text(t, "transactionType");
            long rial = Long.parseLong(text(t, "priceRial"));
            if (flag(pay, "payedViaCredit")) rial = -rial;
            else if (!type.equals("addCredit")) continue;
            String issuedAt = text(pay, "payedAt").isEmpty() ? text(t, "issuedAt") : text(pay, "payedAt");
            items.add(obj("info", obj("amountRial", rial, "type", "profit", "persianDescription", text(t, "persianDescription"),
                            "issuedAt", issuedAt),
                    "transaction", obj("typeName", obj("english", type.equals("topUp") ? "topup" : type,
                            "persian", text(t, "persianDescription"))),
                    "user", obj("phone", u.phone, "referId", u.referrerId, "self", true)));
        }
        Collections.sort(items, (a, b) -> text(b.getAsJsonObject("info"), "issuedAt").compareTo(text(a.getAsJsonObject("info"), "issuedAt")));
        return success(obj("walletDetails", array(page(items, page(r)))));
    }

    /**
     * Form iban (one of the user's), amountRial: takes the amount from the credit at once and records a withdrawal
     * transaction, paid from credit, that waits for the bank transfer. More than the credit is refused.
     */
    private Object withdrawal(Received r) {
        Store.User u = user(r);
        String iban = required(r, "iban");
        boolean own = false;
        for (JsonElement a : u.ibans) own |= iban.equals(text(a.getAsJsonObject(), "iban"));
        if (!own) throw error(404, "This IBAN is not one of your bank accounts.");
        long rial;
        try {
            rial = Long.parseLong(required(r, "amountRial"));
        } catch (NumberFormatException e) {
            throw error(400, "The amount must be a whole number of rials.");
        }
        if (rial <= 0) throw error(400, "The amount must be more than zero.");
        if (rial / 10 > u.creditToman)
            throw error(400, "You can withdraw at most your credit (" + u.creditToman + " toman).");
        u.creditToman -= rial / 10;
        JsonObject t = obj("issuedAt", Store.now(), "identifier", store.newId("T"), "priceRial", String.valueOf(rial),
                "persianDescription", "Withdrawal to " + iban, "payUrl", "",
                "paymentDetails", obj("payed", true, "payedViaCredit", true, "payedButReturned", false,
                        "payedViaMPL", false, "bankTrackingId", "", "bankTraceNumber", "", "paymentGateway", "", "payedAt", Store.now()),
                "info", obj(), "transactionType", "withdrawal", "internalTrackingNumber", store.newId("9100"));
        store.transactions(u.phone).add(t);
        return done("Your withdrawal request was registered. The money reaches your account within two working days.");
    }

    // ---- referral code and ids

    /** The registered user who has this referral id (main or extra) active, or null. */
    private Store.User ownerOf(String id) {
        for (Store.User u : store.users.values()) {
            if (!u.registered()) continue;
            if (id.equalsIgnoreCase(u.referrerId)) return u;
            for (String own : profile(u).referIds) if (id.equalsIgnoreCase(own)) return u;
        }
        return null;
    }

    /** JSON body IdentifierCodeRequest {identifierCode}: the id of whoever invited the user, given once. */
    private Object referer(Received r) {
        Store.User u = user(r);
        JsonElement body = r.json();
        String code = body.isJsonObject() ? text(body.getAsJsonObject(), "identifierCode").trim() : "";
        if (code.isEmpty()) throw error(400, "The identifierCode field is required.");
        if (u.identifierCode != null && !u.identifierCode.isEmpty())
            throw error(400, "You have already given an identifier code.");
        Store.User owner = ownerOf(code);
        if (owner == null) throw error(404, "No user has this identifier code.");
        if (owner == u) throw error(400, "You can't give your own id.");
        u.identifierCode = code;
        return done("The identifier code was saved.");
    }

    /** Form referid: a new referral id of the user; letters and digits, 4 to 16, not used by anyone before. */
    private Object addReferId(Received r) {
        Store.User u = user(r);
        String id = required(r, "referid");
        if (!id.matches("[A-Za-z0-9]{4,16}")) throw error(400, "An id has 4 to 16 English letters and digits.");
        boolean taken = ownerOf(id) != null;
        for (Profile p : profiles.values()) for (String d : p.deletedReferIds) taken |= id.equalsIgnoreCase(d);
        if (taken) throw error(400, "This id is taken. Choose another one.");
        profile(u).referIds.add(id);
        return done("Your new id " + id + " was created.");
    }

    /** Form referid: deletes one of the user's extra ids; its invitees move to the deleted list. The main id stays. */
    private Object deleteReferId(Received r) {
        Store.User u = user(r);
        String id = required(r, "referid");
        if (id.equalsIgnoreCase(u.referrerId)) throw error(400, "Your main id can't be deleted.");
        Profile p = profile(u);
        if (!p.referIds.remove(id)) throw error(404, "This id is not one of yours.");
        p.deletedReferIds.add(id);
        return done("The id " + id + " was deleted.");
    }

    /** Registered users who signed up with one of these ids, as InviteItem {title, value (the id), phoneNumber}. */
    private List<JsonObject> invited(List<String> ids) {
        List<JsonObject> items = new ArrayList<>();
        for (Store.User u : store.users.values())
            for (String id : ids)
                if (u.registered() && id.equalsIgnoreCase(u.identifierCode))
                    items.add(obj("title", u.name.isEmpty() ? u.phone : u.name, "value", id,
                            "phoneNumber", Long.parseLong(u.phone)));
        return items;
    }

    private JsonObject inviteModel(String id) {
        return obj("name", id, "referId", id, "referralLink", "https://app.example/invite/" + id,
                "count", invited(Collections.singletonList(id)).size());
    }

    /**
     * InviteesResponse {success, data{invitees: [InviteModel] (main id first), deleted: [InviteModel] (one row for all
     * deleted ids, when there are any), income{value}}}.
     */
    private Object invitees(Received r) {
        Store.User u = user(r);
        Profile p = profile(u);
        List<JsonObject> invitees = new ArrayList<>();
        invitees.add(inviteModel(u.referrerId));
        for (String id : p.referIds) invitees.add(inviteModel(id));
        List<JsonObject> deleted = new ArrayList<>();
        if (!p.deletedReferIds.isEmpty())
            deleted.add(obj("name", "", "count", invited(p.deletedReferIds).size()));
        return success(obj("invitees", array(invitees), "deleted", array(deleted), "income", obj("value", p.incomeToman)));
    }

    /** PagedInviteesResponse {success, data{items: [InviteItem]}}: who signed up with one of the user's ids. */
    private Object idInvitees(Received r) {
        Store.User u = user(r);
        String id = r.pathParams.get("id");
        if (!id.equalsIgnoreCase(u.referrerId) && !profile(u).referIds.contains(id))
            throw error(404, "This id is not one of yours.");
        return success(obj("items", array(page(invited(Collections.singletonList(id)), page(r)))));
    }

    private Object deletedInvitees(Received r) {
        return success(obj("items", array(page(invited(profile(user(r)).deletedReferIds), page(r)))));
    }

    // ---- favourite numbers

    /** FavoriteNumbersResponse {success, message, data{favoriteNumbers}}. */
    private static JsonObject favorites(Store.User u, String message) {
        JsonObject o = done(message);
        o.add("data", obj("favoriteNumbers", u.favoriteNumbers));
        return o;
    }

    private static JsonObject number(Received r) {
        JsonElement body = r.json();
        if (!body.isJsonObject() || text(body.getAsJsonObject(), "phoneNumber").trim().isEmpty())
            throw error(400, "The phoneNumber field is required.");
        JsonObject n = body.getAsJsonObject();
        if (!text(n, "phoneNumber").matches("09\\d{9}")) throw error(400, "A mobile number has 11 digits and starts with 09.");
        return n;
    }

    private static int indexOf(Store.User u, String phone) {
        for (int i = 0; i < u.favoriteNumbers.size(); i++)
            if (phone.equals(text(u.favoriteNumbers.get(i).getAsJsonObject(), "phoneNumber"))) return i;
        return -1;
    }

    /** JSON body UserPhoneNumber {phoneNumber, class, provider, nickname}: a new favourite number. */
    private Object addFavorite(Received r) {
        Store.User u = user(r);
        JsonObject n = number(r);
        if (indexOf(u, text(n, "phoneNumber")) >= 0) throw error(400, "This number is already saved.");
        u.favoriteNumbers.add(n);
        return favorites(u, "The number was saved.");
    }

    /** JSON body UserPhoneNumber: the saved number with this phoneNumber takes the new nickname and provider. */
    private Object editFavorite(Received r) {
        Store.User u = user(r);
        JsonObject n = number(r);
        int i = indexOf(u, text(n, "phoneNumber"));
        if (i < 0) throw error(404, "This number is not saved.");
        u.favoriteNumbers.set(i, n);
        return favorites(u, "The number was changed.");
    }

    /** Form phoneNumber. */
    private Object deleteFavorite(Received r) {
        Store.User u = user(r);
        int i = indexOf(u, required(r, "phoneNumber"));
        if (i < 0) throw error(404, "This number is not saved.");
        u.favoriteNumbers.remove(i);
        return favorites(u, "The number was deleted.");
    }
}
