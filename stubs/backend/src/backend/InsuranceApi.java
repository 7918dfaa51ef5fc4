package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Vehicle insurance (third party and body: the lists to choose from, quotes, orders, documents, recipient,
 * payment, the user's receipts) and Dana insurance applications, with data/insurance.json as seed.
 *
 * A third-party quote is the car type's base rate times the cover's and the duration's factors and the insurer's
 * price factor, with the damage surcharges added and the no-claims, driver and insurer discounts (at most 70%
 * together) taken off; a former policy that ended before today adds a penalty per uninsured day. A body quote is
 * a rate of the car's price by car type, plus the accessories, plus each chosen cover, less the discounts (at most
 * 60% together). Orders are priced again here from the inquiry they carry; the client's price is not trusted.
 */
public final class InsuranceApi extends Api {
    static final int BODY = 10;
    static final int THIRD_PARTY = 30;

    private final JsonObject seed;
    /** The receipts of each user's orders (phone -> receipts). */
    private final Map<String, List<JsonObject>> receipts = new HashMap<>();
    /** Each user's Dana applications (phone -> applications). */
    private final Map<String, List<JsonObject>> applications = new HashMap<>();
    private int nextReceipt = 7000;

    public InsuranceApi(Store store) {
        super(store);
        seed = Store.load("insurance.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("markups").entrySet())
            store.markups.put(e.getKey(), e.getValue().getAsJsonArray());
        for (JsonElement c : seed.getAsJsonArray("companies")) // each logo is a file of data/logos that this server serves
            c.getAsJsonObject().addProperty("iconUrl", store.address + c.getAsJsonObject().get("iconUrl").getAsString());
    }

    @Override
    public void routes(Router router) {
        String tp = "/api/products/insurance/thirdparty/", body = "/api/products/insurance/body/";
        router.add("GET " + tp + "cars", r -> success(obj("carTypes", seed.get("carTypes"))));
        router.add("GET " + tp + "companies", r -> success(obj("companies", formerInsurers())));
        router.add("GET " + tp + "covers", r -> success(obj("covers", seed.get("covers"))));
        router.add("GET " + tp + "carDiscounts", r -> success(obj("discounts", seed.get("carDiscounts"))));
        router.add("GET " + tp + "driverDiscounts", r -> success(obj("discounts", seed.get("driverDiscounts"))));
        router.add("GET " + tp + "financialDamages", r -> success(obj("damages", seed.get("financialDamages"))));
        router.add("GET " + tp + "lifeDamages", r -> success(obj("damages", seed.get("lifeDamages"))));
        router.add("GET " + tp + "driverLifeDamages", r -> success(obj("damages", seed.get("driverLifeDamages"))));
        router.add("POST " + tp + "inquiry", r -> success(obj("result", partyQuotes(r.json().getAsJsonObject()))));
        router.add("POST " + tp + "order", this::orderThirdParty);
        router.add("GET " + tp + "zones/{receiptId}", r -> success(obj("zones", zones(receipt(r)))));
        router.add("POST " + tp + "documents/{receiptId}/{pictureNumber}", this::document);
        router.add("POST " + tp + "recipient", this::recipient);
        router.add("GET " + tp + "myInsurances/{receiptId}", r -> success(obj("receiptInfo", receiptInfo(r, THIRD_PARTY))));
        router.add("POST /api/transaction/insurance/thirdparty", r -> pay(r, THIRD_PARTY));

        router.add("GET " + body + "cars", r -> success(obj("carTypes", seed.get("carTypes"))));
        router.add("GET " + body + "companies", r -> success(obj("companies", seed.get("companies"))));
        router.add("GET " + body + "banks", r -> success(obj("banks", seed.get("banks"))));
        router.add("GET " + body + "bodyDiscounts", r -> success(obj("discounts", seed.get("bodyDiscounts"))));
        router.add("GET " + body + "thirdpartyDiscounts", r -> success(obj("discounts", seed.get("bodyThirdpartyDiscounts"))));
        router.add("POST " + body + "inquiry", r -> success(obj("result", bodyQuotes(r.json().getAsJsonObject()))));
        router.add("POST " + body + "order", this::orderBody);
        router.add("GET " + body + "zones/{receiptId}", r -> success(obj("zones", zones(receipt(r)))));
        router.add("POST " + body + "documents/{receiptId}/{pictureNumber}", this::document);
        router.add("POST " + body + "recipient", this::recipient);
        router.add("GET " + body + "myInsurances/{receiptId}", r -> success(obj("receiptInfo", receiptInfo(r, BODY))));
        router.add("POST /api/transaction/insurance/body", r -> pay(r, BODY));

        router.add("GET /api/products/insurance/general/myInsurances", this::myInsurances);
        router.add("GET /logos/{file}", r -> Store.file("logos/" + r.pathParams.get("file")));

        router.add("GET /api/services/geoData/provinces", r -> success(obj("provinces", provinces())));
        router.add("GET /api/services/geoData/cities/{provinceId}", this::cities);
        router.add("GET /api/products/insurance/dana/mehreDana", r -> success(obj("insuranceRequests", applications(user(r)))));
        router.add("POST /api/products/insurance/dana/mehreDana", this::apply);
        router.add("PATCH /api/products/insurance/dana/mehreDana/{identifier}", this::completeApplication);
        router.add("GET /api/products/insurance/dana/mehreDana/{identifier}/pdf", this::policy);
    }

    // ---- third party ------------------------------------------------------------------------------------

    /** The insurers a former policy can be from, after the "no former insurance" entry. */
    private JsonArray formerInsurers() {
        JsonArray a = new JsonArray();
        a.add(seed.get("noFormerInsurer"));
        a.addAll(seed.getAsJsonArray("companies"));
        return a;
    }

    /** Every insurer's prices for every duration and cover of the inquiry's car and history. */
    JsonArray partyQuotes(JsonObject q) {
        JsonObject type = carType(q);
        int oldCompany = num(q, "oldInsureCompanyId");
        int noClaims = 0, driver = 0, surcharge = 0;
        if (oldCompany >= 0) {
            if (find(seed.getAsJsonArray("companies"), "id", oldCompany) == null) throw error(400, "The former insurer is not known.");
            noClaims = percent("carDiscounts", num(q, "thirdDiscountId"), "third-party discount");
            driver = percent("driverDiscounts", num(q, "driverDiscountId"), "driver discount");
            if (q.has("isOldInsureUsed") && q.get("isOldInsureUsed").getAsBoolean())
                surcharge = percent("financialDamages", num(q, "thirdFinancialDamageId"), "financial damage")
                        + percent("lifeDamages", num(q, "thirdLifeDamageId"), "bodily damage")
                        + percent("driverLifeDamages", num(q, "driverLifeDamageId"), "driver damage");
        } else if (oldCompany != -1 && oldCompany != -2) throw error(400, "The former insurer is not known.");
        long base = type.get("baseRateToman").getAsLong();
        int penaltyDays = uninsuredDays(text(q, "oldInsureEndDate"));
        long perDay = base / 365;

        JsonArray invoices = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            JsonObject company = c.getAsJsonObject();
            int discount = Math.min(70, noClaims + driver + company.get("discount").getAsInt());
            JsonArray prices = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("durations")) {
                JsonObject duration = d.getAsJsonObject();
                for (JsonElement cv : seed.getAsJsonArray("covers")) {
                    JsonObject cover = cv.getAsJsonObject();
                    long price = Math.round(base * cover.get("factor").getAsDouble() * duration.get("factor").getAsDouble()
                            * company.get("priceFactor").getAsDouble() * (100 + surcharge) / 100.0);
                    long fin = price * (100 - discount) / 100;
                    prices.add(obj("id", company.get("id").getAsInt() + "-" + duration.get("id").getAsInt() + "-" + cover.get("id").getAsInt(),
                            "title", duration.get("title"), "priceToman", price, "finalPriceToman", fin,
                            "coverToman", cover.get("coverToman"), "installmentPriceToman", installmentPrice(company, fin),
                            "durationKey", duration.get("id")));
                }
            }
            JsonObject invoice = invoice(company);
            invoice.addProperty("discount", discount);
            invoice.add("prices", prices);
            invoice.addProperty("dayPenaltyCounts", penaltyDays);
            invoice.addProperty("penaltyPerDayToman", perDay);
            invoice.addProperty("totalPenaltyToman", penaltyDays * perDay);
            invoices.add(invoice);
        }
        return invoices;
    }

    /** The days between the end of the former policy (a Persian date) and today, at most a year. */
    static int uninsuredDays(String persianEnd) {
        if (persianEnd.isEmpty()) return 0;
        String[] p = persianEnd.split("/");
        if (p.length != 3) throw error(400, "The date " + persianEnd + " is not valid.");
        Calendar now = Calendar.getInstance();
        long today = gregorianDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        long end = persianDay(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return (int) Math.max(0, Math.min(365, today - end));
    }

    /** A day number of a Gregorian date (days since 1 March of year 0). */
    static long gregorianDay(int y, int m, int d) {
        if (m < 3) { y--; m += 12; }
        return 365L * y + y / 4 - y / 100 + y / 400 + (153 * (m - 3) + 2) / 5 + d - 1;
    }

    /** The same day number of a Persian (Jalali) date: 1 Farvardin 1 was 22 March 622 (proleptic Gregorian). */
    static long persianDay(int y, int m, int d) {
        long days = 0;
        for (int year = 1; year < y; year++) days += persianLeap(year) ? 366 : 365;
        days += (m <= 7 ? (m - 1) * 31 : 186 + (m - 7) * 30) + d - 1;
        return gregorianDay(622, 3, 22) + days;
    }

    /** The 33-year cycle rule of the Persian calendar. */
    static boolean persianLeap(int y) {
        int r = ((y - 474) % 2820 + 2820) % 2820 + 474;
        r = ((r + 38) * 682) % 2816;
        return r < 682;
    }

    private Object orderThirdParty(Received r) {
        Store.User u = user(r);
        JsonObject order = r.json().getAsJsonObject();
        String priceId = text(order, "priceId");
        for (JsonElement e : partyQuotes(order)) {
            JsonObject invoice = e.getAsJsonObject();
            for (JsonElement p : invoice.getAsJsonArray("prices")) {
                JsonObject price = p.getAsJsonObject();
                if (!priceId.equals(price.get("id").getAsString())) continue;
                boolean installment = order.has("isInstallment") && order.get("isInstallment").getAsBoolean();
                if (installment && price.get("installmentPriceToman").getAsLong() == 0)
                    throw error(400, invoice.get("companyName").getAsString() + " sells no installments.");
                JsonObject receipt = newReceipt(u, THIRD_PARTY, invoice, price.get("priceToman").getAsLong(),
                        price.get("finalPriceToman").getAsLong(), installment ? price.get("installmentPriceToman").getAsLong() : 0);
                JsonObject car = carOf(order);
                receipt.add("details", obj("carId", num(order, "carId"), "carTitle", car.get("name"), "generatedYear", num(order, "generatedYear"),
                        "coverToman", price.get("coverToman"), "durationTitle", price.get("title"),
                        "oldInsureCompanyId", num(order, "oldInsureCompanyId")));
                receipt.addProperty("formerPolicy", num(order, "oldInsureCompanyId") >= 0);
                return success(obj("receiptId", receipt.get("receiptId")));
            }
        }
        throw error(400, "This price is not offered for the car.");
    }

    // ---- body ---------------------------------------------------------------------------------------------

    /** Every insurer's yearly price of the inquiry's car, covers and discounts. */
    JsonArray bodyQuotes(JsonObject q) {
        JsonObject type = carType(q);
        long carPrice = num(q, "carPriceToman"), accessories = num(q, "accessoryPriceToman");
        if (carPrice <= 0) throw error(400, "The car's price is required.");
        double rate = type.get("bodyRate").getAsDouble();
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("bodyCovers").entrySet())
            if (q.has(c.getKey()) && q.get(c.getKey()).getAsBoolean()) rate += c.getValue().getAsDouble();
        double base = carPrice * rate + accessories * seed.get("accessoryRate").getAsDouble();
        if (q.has("accessoryRobberyCover") && q.get("accessoryRobberyCover").getAsBoolean())
            base += accessories * seed.get("accessoryRobberyRate").getAsDouble();
        int common = byMonths("bodyDiscounts", num(q, "bodyDiscountMonths"))
                + byMonths("bodyThirdpartyDiscounts", num(q, "thirdPartyDiscountMonths"))
                + (bool(q, "isZeroKilometer") ? 10 : 0) + (bool(q, "isImported") ? 5 : 0);
        int bank = num(q, "bankId") > 0 ? percent("banks", num(q, "bankId"), "bank") : 0;

        JsonArray invoices = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            JsonObject company = c.getAsJsonObject();
            int id = company.get("id").getAsInt();
            // the same insurer's life or third-party policy brings its loyalty discount
            int loyalty = (num(q, "lifeInsureCompanyId") == id ? 5 : 0) + (num(q, "thirdpartyCompanyId") == id ? 5 : 0);
            int discount = Math.min(60, common + bank + loyalty + company.get("discount").getAsInt());
            long price = Math.round(base * company.get("priceFactor").getAsDouble());
            long fin = price * (100 - discount) / 100;
            JsonObject invoice = invoice(company);
            invoice.addProperty("discount", discount);
            invoice.addProperty("priceToman", price);
            invoice.addProperty("finalPriceToman", fin);
            invoice.addProperty("installmentPriceToman", installmentPrice(company, fin));
            invoices.add(invoice);
        }
        return invoices;
    }

    private Object orderBody(Received r) {
        Store.User u = user(r);
        JsonObject order = r.json().getAsJsonObject();
        for (JsonElement e : bodyQuotes(order)) {
            JsonObject invoice = e.getAsJsonObject();
            if (invoice.get("id").getAsInt() != num(order, "companyId")) continue;
            boolean installment = bool(order, "isInstallment");
            if (installment && invoice.get("installmentPriceToman").getAsLong() == 0)
                throw error(400, invoice.get("companyName").getAsString() + " sells no installments.");
            JsonObject receipt = newReceipt(u, BODY, invoice, invoice.get("priceToman").getAsLong(),
                    invoice.get("finalPriceToman").getAsLong(), installment ? invoice.get("installmentPriceToman").getAsLong() : 0);
            JsonObject details = order.deepCopy();
            details.addProperty("carTitle", carOf(order).get("name").getAsString());
            receipt.add("details", details);
            receipt.addProperty("formerPolicy", num(order, "bodyDiscountMonths") > 0);
            return success(obj("receiptId", receipt.get("receiptId")));
        }
        throw error(400, "This insurer is not known.");
    }

    // ---- receipts: documents, recipient, payment -----------------------------------------------------------

    private JsonObject newReceipt(Store.User u, int typeId, JsonObject invoice, long price, long fin, long installmentPrice) {
        LocalDateTime now = LocalDateTime.now(FlightApi.TEHRAN);
        JsonObject receipt = obj("receiptId", ++nextReceipt, "insureTypeId", typeId, "companyId", invoice.get("id"),
                "companyName", invoice.get("companyName"), "iconUrl", invoice.get("iconUrl"), "priceToman", price,
                "finalPriceToman", fin, "installmentPriceToman", installmentPrice,
                "persianRequestDate", FlightApi.jalali(now.toLocalDate()).replace('-', '/') + String.format(Locale.ROOT, " %tR", now),
                "documents", new JsonObject());
        list(receipts, u.phone).add(receipt);
        return receipt;
    }

    /** The user's receipt of the path's receiptId (or the body's/form's), or 404. */
    private JsonObject receipt(Received r) {
        String id = r.pathParams.get("receiptId");
        if (id == null) id = r.param("receiptId");
        return receipt(user(r), id);
    }

    private JsonObject receipt(Store.User u, String id) {
        for (JsonObject receipt : list(receipts, u.phone))
            if (receipt.get("receiptId").getAsString().equals(id)) return receipt;
        throw error(404, "This receipt was not found.");
    }

    /** The documents a receipt needs: the car card's two sides, the ownership and third-party papers for body, the former policy when its discount is used. */
    static List<Integer> requiredDocuments(JsonObject receipt) {
        List<Integer> needed = new ArrayList<>();
        boolean body = receipt.get("insureTypeId").getAsInt() == BODY;
        int count = body ? 4 : 2;
        for (int i = 1; i <= count; i++) needed.add(i);
        if (receipt.get("formerPolicy").getAsBoolean()) needed.add(body ? 5 : 3);
        return needed;
    }

    /** A multipart upload: the "file" part and the "picture" part (the document's number). */
    private Object document(Received r) {
        JsonObject receipt = receipt(r);
        int number = Integer.parseInt(r.pathParams.get("pictureNumber"));
        if (!requiredDocuments(receipt).contains(number)) throw error(400, "This receipt needs no document " + number + ".");
        Map<String, String[]> parts = multipart(r);
        String[] file = parts.get("file");
        if (file == null || file[1].isEmpty()) throw error(400, "The document's photo is missing.");
        receipt.getAsJsonObject("documents").add(String.valueOf(number), obj("fileName", file[0], "size", file[1].length()));
        return obj("success", true, "info", "The document was received.", "data", obj("uploaded", true));
    }

    /** The parts of a multipart/form-data body: name -> {file name, content}. */
    static Map<String, String[]> multipart(Received r) {
        Map<String, String[]> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) parts.put(name.group(1), new String[]{file.find() ? file.group(1) : "", content});
        }
        return parts;
    }

    /** The receipt's delivery zones: the seed's, where the policy can be sent. */
    private JsonArray zones(JsonObject receipt) {
        return seed.getAsJsonArray("zones");
    }

    /** Who receives the policy, where and when; every document must have come first. */
    private Object recipient(Received r) {
        JsonObject form = r.json().getAsJsonObject();
        JsonObject receipt = receipt(user(r), text(form, "receiptId"));
        for (int n : requiredDocuments(receipt))
            if (!receipt.getAsJsonObject("documents").has(String.valueOf(n))) throw error(400, "Document " + n + " has not been sent.");
        if (text(form, "name").trim().isEmpty()) throw error(400, "The recipient's name is required.");
        if (!text(form, "mobilePhone").matches("09\\d{9}")) throw error(400, "The mobile number is not valid.");
        if (receipt.get("insureTypeId").getAsInt() == BODY && !validNationalCode(text(form, "nationalId")))
            throw error(400, "The national code is not valid.");
        JsonObject city = null;
        for (JsonElement z : seed.getAsJsonArray("zones"))
            for (JsonElement c : z.getAsJsonObject().getAsJsonArray("cities"))
                if (c.getAsJsonObject().get("id").getAsInt() == num(form, "cityId")) city = c.getAsJsonObject();
        if (city == null) throw error(400, "The policy can't be delivered to this city.");
        boolean time = false;
        for (JsonElement d : city.getAsJsonObject("deliveryTimeResponse").getAsJsonArray("deliveryDays"))
            for (JsonElement t : d.getAsJsonObject().getAsJsonArray("times"))
                if (t.getAsJsonObject().get("id").getAsInt() == num(form, "deliveryTimeId")) time = true;
        if (!time) throw error(400, "This delivery time is not offered in " + city.get("name").getAsString() + ".");
        if (text(form, "address").trim().isEmpty()) throw error(400, "The address is required.");
        receipt.add("recipient", form);
        return obj("success", true, "info", "The recipient was saved.", "data", obj("uploaded", true));
    }

    /** Creates the unpaid transaction of a receipt whose recipient is saved: the price, or the first installment. */
    private Object pay(Received r, int typeId) {
        Store.User u = user(r);
        JsonObject receipt = receipt(u, required(r, "receiptId"));
        if (receipt.get("insureTypeId").getAsInt() != typeId) throw error(400, "This receipt is of another insurance.");
        if (!receipt.has("recipient")) throw error(400, "The documents and the recipient are not complete.");
        JsonObject waiting = transaction(u, receipt);
        if (waiting != null && paid(waiting)) throw error(400, "This receipt is paid already.");
        long toman = due(receipt);
        JsonObject t = obj("issuedAt", Store.now(), "identifier", store.newId("T"), "priceRial", String.valueOf(toman * 10),
                "persianDescription", receipt.get("companyName").getAsString() + (typeId == BODY ? " body insurance" : " third-party insurance"),
                "payUrl", "",
                "paymentDetails", obj("payed", false, "payedViaCredit", false, "payedButReturned", false,
                        "payedViaMPL", false, "bankTrackingId", "", "bankTraceNumber", "", "paymentGateway", "", "payedAt", ""),
                "info", obj("insurance", obj("receiptId", receipt.get("receiptId"))), "transactionType", "insurance",
                "internalTrackingNumber", store.newId("9100"));
        store.transactions(u.phone).add(t);
        receipt.addProperty("transaction", t.get("identifier").getAsString());
        return success(obj("id", t.get("identifier"), "priceRial", t.get("priceRial")));
    }

    /** What is paid now: the whole price, or the first installment of the installment price. */
    long due(JsonObject receipt) {
        long installmentPrice = receipt.get("installmentPriceToman").getAsLong();
        if (installmentPrice == 0) return receipt.get("finalPriceToman").getAsLong();
        double first = seed.getAsJsonArray("installmentPlan").get(0).getAsJsonObject().get("percent").getAsDouble();
        return Math.round(installmentPrice * first);
    }

    private JsonObject transaction(Store.User u, JsonObject receipt) {
        return receipt.has("transaction") ? store.transaction(u.phone, receipt.get("transaction").getAsString()) : null;
    }

    private static boolean paid(JsonObject t) {
        return t.getAsJsonObject("paymentDetails").get("payed").getAsBoolean();
    }

    /** The app's ReceiptInfo (third party) or BodyReceiptInfo. */
    private JsonObject receiptInfo(Received r, int typeId) {
        Store.User u = user(r);
        JsonObject receipt = receipt(u, r.pathParams.get("receiptId"));
        if (receipt.get("insureTypeId").getAsInt() != typeId) throw error(404, "This receipt was not found.");
        JsonObject t = transaction(u, receipt);
        boolean paid = t != null && paid(t);
        return obj("status", paid ? "Paid" : "Waiting for payment", "statusId", paid ? 2 : 1, "isExtended", paid,
                "hasInstallment", paid, "insuranceCompanyName", receipt.get("companyName"), "insuranceCompanyId", receipt.get("companyId"),
                "persianRequestDate", receipt.get("persianRequestDate"), "companyIconUrl", receipt.get("iconUrl"),
                "priceToman", receipt.get("priceToman"), "finalPriceToman", receipt.get("finalPriceToman"), "details", receipt.get("details"));
    }

    /** general/myInsurances: every receipt, newest first, with what is still to pay. */
    private Object myInsurances(Received r) {
        Store.User u = user(r);
        JsonArray items = new JsonArray();
        List<JsonObject> mine = list(receipts, u.phone);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject receipt = mine.get(i);
            JsonObject t = transaction(u, receipt);
            boolean paid = t != null && paid(t);
            boolean body = receipt.get("insureTypeId").getAsInt() == BODY;
            boolean waiting = receipt.has("recipient") && !paid;
            items.add(obj("receiptId", receipt.get("receiptId"), "insureType", body ? "Body insurance" : "Third-party insurance",
                    "insureTypeId", receipt.get("insureTypeId"), "insureCompanyName", receipt.get("companyName"),
                    "insureCompanyId", receipt.get("companyId"), "title", receipt.getAsJsonObject("details").get("carTitle"),
                    "companyIconUrl", receipt.get("iconUrl"),
                    "stateTitle", paid ? "Paid" : receipt.has("recipient") ? "Waiting for payment" : "Waiting for documents",
                    "canContinuePayment", waiting, "persianRequestDate", receipt.get("persianRequestDate"),
                    "hasWaitingTransaction", waiting, "waitingTransactionAmountToman", String.valueOf(due(receipt)),
                    "waitingTransactionDescription", waiting ? "To pay" : ""));
        }
        return success(obj("insurances", items));
    }

    // ---- Dana ---------------------------------------------------------------------------------------------

    private JsonArray provinces() {
        JsonArray a = new JsonArray();
        for (JsonElement z : seed.getAsJsonArray("zones"))
            a.add(obj("id", z.getAsJsonObject().get("id"), "name", z.getAsJsonObject().get("name")));
        return a;
    }

    private Object cities(Received r) {
        int province = Integer.parseInt(r.pathParams.get("provinceId"));
        JsonArray a = new JsonArray();
        for (JsonElement z : seed.getAsJsonArray("zones"))
            if (z.getAsJsonObject().get("id").getAsInt() == province)
                for (JsonElement c : z.getAsJsonObject().getAsJsonArray("cities"))
                    a.add(obj("id", c.getAsJsonObject().get("id"), "name", c.getAsJsonObject().get("name"), "provinceId", province));
        if (a.size() == 0) throw error(404, "This province is not known.");
        return success(obj("cities", a));
    }

    /** An Iranian national code: 10 digits whose last is the check digit of the nine before it. */
    static boolean validNationalCode(String code) {
        if (!code.matches("\\d{10}") || code.chars().distinct().count() == 1) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (code.charAt(i) - '0') * (10 - i);
        int rest = sum % 11, check = code.charAt(9) - '0';
        return rest < 2 ? check == rest : check == 11 - rest;
    }

    private List<JsonObject> applications(Store.User u) {
        return list(applications, u.phone);
    }

    /** Form nationalCode, type: a new application, unless the user has one of that type already (code 100000). */
    private Object apply(Received r) {
        Store.User u = user(r);
        String code = required(r, "nationalCode"), type = required(r, "type");
        if (!validNationalCode(code)) throw error(400, "The national code is not valid.");
        boolean known = false;
        for (String kind : new String[]{"body", "thirdparty", "disasters", "personal"}) known |= kind.equals(type);
        if (!known) throw error(400, "This insurance is not offered.");
        for (JsonObject a : applications(u))
            if (a.getAsJsonObject("insuranceInfo").get("type").getAsString().equals(type))
                throw new Router.ApiError(400, "You have applied for this insurance already.", 100000);
        JsonObject application = obj("uniqueIdentification", store.newId("D"), "image", "", "time", Store.now(),
                "state", "pending", "insuranceInfo", obj("type", type, "description", "Waiting for the applicant's details"),
                "personInfo", obj("nationalCode", code), "vehicleInfo", new JsonObject());
        applications(u).add(application);
        return success(obj("insuranceRequests", new JsonObject[]{application}));
    }

    private JsonObject application(Received r) {
        for (JsonObject a : applications(user(r)))
            if (a.get("uniqueIdentification").getAsString().equals(r.pathParams.get("identifier"))) return a;
        throw error(404, "This application was not found.");
    }

    /** JSON name, lastName, provinceId, cityId, address: the application is issued with its insurance code. */
    private Object completeApplication(Received r) {
        JsonObject a = application(r);
        JsonObject form = r.json().getAsJsonObject();
        if (text(form, "name").trim().isEmpty() || text(form, "lastName").trim().isEmpty()) throw error(400, "The name is required.");
        JsonObject city = null;
        for (JsonElement z : seed.getAsJsonArray("zones"))
            if (z.getAsJsonObject().get("id").getAsString().equals(text(form, "provinceId")))
                for (JsonElement c : z.getAsJsonObject().getAsJsonArray("cities"))
                    if (c.getAsJsonObject().get("id").getAsString().equals(text(form, "cityId"))) city = c.getAsJsonObject();
        if (city == null) throw error(400, "The city is not in this province.");
        if (text(form, "address").trim().isEmpty()) throw error(400, "The address is required.");
        JsonObject person = a.getAsJsonObject("personInfo");
        person.addProperty("name", text(form, "name"));
        person.addProperty("lastName", text(form, "lastName"));
        person.addProperty("insuranceCode", "DN-" + a.get("uniqueIdentification").getAsString());
        a.add("vehicleInfo", obj("city", city.get("name"), "address", text(form, "address")));
        a.getAsJsonObject("insuranceInfo").addProperty("description", "Issued");
        a.addProperty("state", "issued");
        return success(obj("insuranceRequests", new JsonObject[]{a}));
    }

    /** The policy PDF's link, once the application is issued. */
    private Object policy(Received r) {
        JsonObject a = application(r);
        if (!"issued".equals(a.get("state").getAsString())) throw error(400, "The policy is not issued yet.");
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        return success(obj("url", "http://" + host + "/policies/" + a.get("uniqueIdentification").getAsString() + ".pdf"));
    }

    // ---- helpers ------------------------------------------------------------------------------------------

    private JsonObject invoice(JsonObject company) {
        JsonArray plan = company.get("installments").getAsBoolean() ? seed.getAsJsonArray("installmentPlan")
                : Store.GSON.toJsonTree(new Object[]{obj("percent", 1, "persianDate", 0)}).getAsJsonArray();
        JsonObject invoice = obj("id", company.get("id"), "companyName", company.get("companyName"), "iconUrl", company.get("iconUrl"),
                "satisfaction", company.get("satisfaction"), "portion", company.get("portion"), "complaint", company.get("complaint"),
                "branch", company.get("branch"), "installments", plan, "description", "", "giftTitle", "", "hasGift", false);
        invoice.addProperty("discountTitle", company.has("discountTitle") ? company.get("discountTitle").getAsString() : "");
        return invoice;
    }

    /** Installments cost the markup more; 0 for an insurer without them. */
    private long installmentPrice(JsonObject company, long fin) {
        return company.get("installments").getAsBoolean() ? Math.round(fin * seed.get("installmentMarkup").getAsDouble()) : 0;
    }

    private JsonObject carType(JsonObject q) {
        JsonObject type = find(seed.getAsJsonArray("carTypes"), "carTypeId", num(q, "typeId"));
        if (type == null) throw error(400, "The car type is not known.");
        carOf(q);
        if (num(q, "generatedYear") <= 0) throw error(400, "The construction year is required.");
        return type;
    }

    /** The model of carId within the inquiry's car type. */
    private JsonObject carOf(JsonObject q) {
        JsonObject type = find(seed.getAsJsonArray("carTypes"), "carTypeId", num(q, "typeId"));
        if (type != null)
            for (JsonElement b : type.getAsJsonArray("brands")) {
                JsonObject model = find(b.getAsJsonObject().getAsJsonArray("models"), "id", num(q, "carId"));
                if (model != null) return model;
            }
        throw error(400, "The car is not known.");
    }

    private int percent(String list, int id, String what) {
        JsonObject item = find(seed.getAsJsonArray(list), "id", id);
        if (item == null) throw error(400, "The " + what + " is required.");
        return item.get("percent").getAsInt();
    }

    /** The discount of the list's entry for these months; none for -1 or unknown months. */
    private int byMonths(String list, int months) {
        JsonObject item = find(seed.getAsJsonArray(list), "month", months);
        return item == null ? 0 : item.get("percent").getAsInt();
    }

    private static JsonObject find(JsonArray a, String key, int value) {
        for (JsonElement e : a)
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        return null;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static <T> List<T> list(Map<String, List<T>> m, String phone) {
        return m.computeIfAbsent(phone, k -> new ArrayList<>());
    }
}
