package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Mobile top-ups and internet packages. Seed charge.json gives each operator its number prefixes, the charge types
 * it sells and its packages per SIM type; a top-up or package purchase is an unpaid transaction, paid next from
 * credit or through the bank (PaymentApi).
 */
public final class ChargeApi extends Api {
    private final JsonObject operators;

    public ChargeApi(Store store) {
        super(store);
        operators = Store.load("charge.json").getAsJsonObject().getAsJsonObject("operators");
    }

    @Override
    public void routes(Router router) {
        router.add("POST /api/transaction/mobile/topup", this::topUp);
        router.add("GET /api/services/mobile/internet/{provider}/{sim_type}/{phone}", this::packages);
        router.add("POST /api/transaction/mobile/internet", this::buyPackage);
    }

    /**
     * Form operator, priceRial, isdirect (+ type and mobile when direct, transferredTo): an unpaid top-up. A direct
     * top-up goes to the number's operator (by its prefix) unless the number was transferred to another one, and
     * its charge type must be one that operator sells.
     */
    private Object topUp(Received r) {
        Store.User u = user(r);
        String operator = required(r, "operator");
        operator(operator);
        long rial;
        try {
            rial = Long.parseLong(required(r, "priceRial"));
        } catch (NumberFormatException e) {
            throw error(400, "The price must be a whole number of rials.");
        }
        if (rial <= 0) throw error(400, "The price must be more than zero.");
        boolean direct = "true".equals(r.param("isdirect"));
        String transferredTo = TransactionsApi.text(r, "transferredTo");
        String mobile = TransactionsApi.text(r, "mobile");
        String type = TransactionsApi.text(r, "type");
        if (direct) {
            mobile(mobile);
            String owner = ownerOf(mobile);
            if (transferredTo.isEmpty() && owner != null && !owner.equals(operator))
                throw error(400, "The number " + mobile + " belongs to " + owner + ", not " + operator + ".");
            String serving = transferredTo.isEmpty() ? operator : transferredTo;
            if (!contains(operator(serving).getAsJsonArray("chargeTypes"), type))
                throw error(400, "The " + serving + " network has no \"" + type + "\" charge.");
        }
        return TransactionsApi.created(store, u, "topUp", String.valueOf(rial), "Mobile top-up", obj("topUp", obj(
                "operator", operator, "pin", "", "isDirect", direct, "amazing", type.startsWith("amazing"),
                "simcardNumber", direct ? mobile : u.phone, "type", type)));
    }

    /** PackagesResponse {success, data{categories: [{period, packages}]}}: what the operator sells for the SIM type. */
    private Object packages(Received r) {
        user(r);
        String provider = r.pathParams.get("provider");
        mobile(r.pathParams.get("phone"));
        JsonArray categories = categories(provider, r.pathParams.get("sim_type")).deepCopy();
        for (JsonElement c : categories)
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("packages")) p.getAsJsonObject().addProperty("operator", provider);
        return success(obj("categories", categories));
    }

    /**
     * Form operator, packageId, mobile, simType (priceRial is not trusted): an unpaid mobileInternetPackage
     * transaction at the package's price.
     */
    private Object buyPackage(Received r) {
        Store.User u = user(r);
        String operator = required(r, "operator");
        String simType = required(r, "simType");
        String mobile = required(r, "mobile");
        mobile(mobile);
        String id = required(r, "packageId");
        for (JsonElement c : categories(operator, simType))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("id").getAsString().equals(id)) continue;
                return TransactionsApi.created(store, u, "mobileInternetPackage", p.get("priceWithTaxRial").getAsString(),
                        "Internet package", obj("mobileInternetPackage", obj("operator", operator, "phone", mobile,
                                "name", p.get("title").getAsString(), "packageId", id, "simType", simType)));
            }
        throw error(404, "The " + operator + " network has no package " + id + " for " + simType + " SIM cards.");
    }

    /** The seed entry of an operator code, or a 404 answer. */
    private JsonObject operator(String code) {
        JsonObject o = code == null ? null : operators.getAsJsonObject(code);
        if (o == null) throw error(404, "Unknown operator: " + code);
        return o;
    }

    /** The operator's package categories for a SIM type it sells, or a 400 answer. */
    private JsonArray categories(String operator, String simType) {
        JsonArray categories = operator(operator).getAsJsonObject("packages").getAsJsonArray(simType);
        if (categories == null) throw error(400, "The " + operator + " network has no " + simType + " SIM cards.");
        return categories;
    }

    /** The operator whose prefix the mobile number starts with, or null. */
    private String ownerOf(String mobile) {
        for (Map.Entry<String, JsonElement> e : operators.entrySet())
            for (JsonElement prefix : e.getValue().getAsJsonObject().getAsJsonArray("prefixes"))
                if (mobile.startsWith(prefix.getAsString())) return e.getKey();
        return null;
    }

    /** A 400 answer unless the text is a mobile number (09 and nine more digits). */
    private static void mobile(String mobile) {
        if (mobile == null || !mobile.matches("09\\d{9}")) throw error(400, "Not a mobile number: " + mobile);
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement v : values) if (v.getAsString().equals(value)) return true;
        return false;
    }
}
