package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Flights: airports, the flight schedule searched by route, date and passengers, reservations (form specs per
 * passenger), bookings (an unpaid airlineTicket transaction paid through pay/credit or the bank), previous passengers,
 * the ticket download link, and refunds with a penalty by reason and time before departure.
 * Seed data: data/flights.json (airports, airlines, a daily schedule, and paid tickets that depart some hours after
 * the server starts). Dates the app sends and reads are Jalali "yyyy-MM-dd"; flights leave at Tehran time; amounts
 * are toman (priceRial = toman * 10).
 */
public final class FlightApi extends Api {
    static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    static final int MAX_PASSENGERS = 9;

    static final class Airport {
        String name, terminal, iataCode, region;
        boolean international;

        JsonObject json() {
            return obj("name", name, "terminal", terminal, "iataCode", iataCode, "region", region);
        }
    }

    static final class Airline {
        String code, name, logo;

        JsonObject json() {
            return obj("code", code, "name", name, "logo", logo);
        }
    }

    /** A flight that leaves every day at the same time. Fares are toman per passenger type. */
    static final class Schedule {
        String number, airline, origin, destination, departureTime, arrivalTime, aircraft, seatClass, flightType;
        int stops, seats;
        long adultFare, childFare, infantFare;

        long fare(String passengerType) {
            switch (passengerType) {
                case "adult": return adultFare;
                case "child": return childFare;
                case "infant": return infantFare;
                default: throw error(400, "Unknown passenger type: " + passengerType);
            }
        }
    }

    /** A seat hold on one flight, waiting for the passengers' details (ticket/flight/book). */
    static final class Reservation {
        String requestNumber, phone, flightId, pairedRequestNumber;
        int adult, child, infant;
        boolean booked;
    }

    private final Map<String, Airport> airports = new LinkedHashMap<>();
    private final Map<String, Airline> airlines = new HashMap<>();
    private final List<Schedule> schedule = new ArrayList<>();
    /** Seats sold on a flight ("number_yyyy-MM-dd") so far. */
    private final Map<String, Integer> seatsSold = new HashMap<>();
    private final Map<String, Reservation> reservations = new HashMap<>();
    private final Map<String, List<JsonObject>> previousPassengers = new HashMap<>();

    public FlightApi(Store store) {
        super(store);
        JsonObject seed = Store.load("flights.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("airports")) {
            Airport a = Store.GSON.fromJson(e, Airport.class);
            airports.put(a.iataCode, a);
        }
        for (JsonElement e : seed.getAsJsonArray("airlines")) {
            Airline a = Store.GSON.fromJson(e, Airline.class);
            airlines.put(a.code, a);
        }
        for (JsonElement e : seed.getAsJsonArray("schedule")) schedule.add(Store.GSON.fromJson(e, Schedule.class));
        for (JsonElement e : seed.getAsJsonArray("tickets")) seedTicket(e.getAsJsonObject());
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/airline/airport/search/name", this::searchAirports);
        router.add("GET /api/airline/previousPassengers", this::previousPassengers);
        router.add("GET /api/ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}", this::search);
        router.add("POST /api/ticket/flight/reserve", this::reserve);
        router.add("POST /api/ticket/flight/book", this::book);
        router.add("GET /api/ticket/flight/generateTicketDownloadLink/{id}", this::downloadLink);
        router.add("POST /api/ticket/flight/refundPenaltyAmount", this::refundPenalty);
        router.add("POST /api/ticket/flight/refund", this::refund);
    }

    // ---------------------------------------------------------------------------------------------------- airports

    /** Airports whose name, city or IATA code contains the match (any case); all airports without a match. */
    private Object searchAirports(Received r) {
        String match = r.param("match") == null ? "" : r.param("match").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Airport a : airports.values()) {
            if ((a.name + " " + a.region + " " + a.iataCode).toLowerCase(Locale.ROOT).contains(match)) found.add(a.json());
        }
        return success(obj("airports", array(found)));
    }

    /** The passengers of the user's earlier bookings, one per national id or passport number, latest first. */
    private Object previousPassengers(Received r) {
        return success(obj("passengers", array(passengersOf(user(r).phone))));
    }

    private List<JsonObject> passengersOf(String phone) {
        List<JsonObject> l = previousPassengers.get(phone);
        if (l == null) previousPassengers.put(phone, l = new ArrayList<>());
        return l;
    }

    // ------------------------------------------------------------------------------------------------------ search

    /**
     * FlightSearchResponse {success, data{departureFlights, returnFlights}}. At least one adult, no more infants than
     * adults (each sits on an adult's lap), at most 9 passengers; only flights with enough free seats for the adults
     * and children are listed. A one-way search ignores the return date segment.
     */
    private Object search(Received r) {
        Map<String, String> p = r.pathParams;
        String tripType = p.get("trip_type");
        if (!tripType.equals("ONE_WAY") && !tripType.equals("ROUND_TRIP"))
            throw error(400, "The trip type must be ONE_WAY or ROUND_TRIP.");
        int adult = count(p.get("adult")), child = count(p.get("child")), infant = count(p.get("infant"));
        checkPassengers(adult, child, infant);
        Airport from = airport(p.get("departure")), to = airport(p.get("destination"));
        if (from == to) throw error(400, "The origin and the destination are the same city.");
        LocalDate departureDate = jalaliDate(p.get("departure_date"));
        if (departureDate.isBefore(today())) throw error(400, "The departure date has passed.");
        List<JsonObject> departures = offers(from, to, departureDate, adult + child);
        List<JsonObject> returns = new ArrayList<>();
        if (tripType.equals("ROUND_TRIP")) {
            LocalDate returnDate = jalaliDate(p.get("return_date"));
            if (returnDate.isBefore(departureDate)) throw error(400, "The return date is before the departure date.");
            returns = offers(to, from, returnDate, adult + child);
        }
        return success(obj("departureFlights", array(departures), "returnFlights", array(returns)));
    }

    private static void checkPassengers(int adult, int child, int infant) {
        if (adult < 1) throw error(400, "At least one adult must travel.");
        if (infant > adult) throw error(400, "Each infant must travel with an adult.");
        if (adult + child + infant > MAX_PASSENGERS)
            throw error(400, "At most " + MAX_PASSENGERS + " passengers can be booked together.");
    }

    private List<JsonObject> offers(Airport from, Airport to, LocalDate date, int seatsNeeded) {
        List<JsonObject> found = new ArrayList<>();
        for (Schedule s : schedule) {
            if (s.origin.equals(from.iataCode) && s.destination.equals(to.iataCode) && freeSeats(s, date) >= seatsNeeded)
                found.add(offer(s, date));
        }
        return found;
    }

    /** One flight on one day, as the app's AirlineData. */
    private JsonObject offer(Schedule s, LocalDate date) {
        return obj("id", flightId(s, date), "airline", airlines.get(s.airline).json(), "flight", obj("number", s.number),
                "date", jalali(date).replace('-', '/'), "departureTime", s.departureTime, "arrivalTime", s.arrivalTime,
                "origin", airports.get(s.origin).json(), "destination", airports.get(s.destination).json(),
                "aircraft", obj("name", s.aircraft), "ticket", obj("seatClass", s.seatClass, "flightType", s.flightType),
                "stops", s.stops, "seats", freeSeats(s, date), "price", obj("amount", s.adultFare),
                "flightPrice", obj("adultFare", s.adultFare, "childFare", s.childFare, "infantFare", s.infantFare));
    }

    private int freeSeats(Schedule s, LocalDate date) {
        Integer sold = seatsSold.get(flightId(s, date));
        return s.seats - (sold == null ? 0 : sold);
    }

    private static String flightId(Schedule s, LocalDate date) {
        return s.number + "_" + jalali(date);
    }

    // ------------------------------------------------------------------------------------------------- reservation

    /**
     * Form fields departureFlightId, returnFlightId (round trips), adult, child, infant. Answers FlightReserveResponse
     * {success, data{departureRequestNumber, returnRequestNumber, passengers}}: one form spec (PassengerModel) per
     * passenger, adults first. Domestic flights ask for Persian and Latin names, the birth date and the national code;
     * a flight abroad asks for Latin names, the birth date, the passport number and its expiry date instead.
     */
    private Object reserve(Received r) {
        Store.User u = user(r);
        int adult = count(required(r, "adult")), child = count(r.param("child")), infant = count(r.param("infant"));
        checkPassengers(adult, child, infant);
        Reservation departure = hold(u, required(r, "departureFlightId"), adult, child, infant);
        Reservation back = null;
        String returnId = r.param("returnFlightId");
        if (returnId != null && !returnId.trim().isEmpty()) {
            back = hold(u, returnId.trim(), adult, child, infant);
            departure.pairedRequestNumber = back.requestNumber;
            back.pairedRequestNumber = departure.requestNumber;
        }
        reservations.put(departure.requestNumber, departure);
        if (back != null) reservations.put(back.requestNumber, back);
        boolean abroad = international(departure.flightId) || back != null && international(back.flightId);
        List<JsonObject> forms = new ArrayList<>();
        addForms(forms, "adult", adult, abroad);
        addForms(forms, "child", child, abroad);
        addForms(forms, "infant", infant, abroad);
        return success(obj("departureRequestNumber", departure.requestNumber,
                "returnRequestNumber", back == null ? "" : back.requestNumber, "passengers", array(forms)));
    }

    private Reservation hold(Store.User u, String flightId, int adult, int child, int infant) {
        Schedule s = schedule(flightId);
        LocalDate date = flightDate(flightId);
        if (date.isBefore(today())) throw error(400, "This flight has already left.");
        if (freeSeats(s, date) < adult + child) throw error(400, "Flight " + s.number + " has not enough free seats.");
        Reservation res = new Reservation();
        res.requestNumber = store.newId("R");
        res.phone = u.phone;
        res.flightId = flightId;
        res.adult = adult;
        res.child = child;
        res.infant = infant;
        return res;
    }

    private static void addForms(List<JsonObject> forms, String type, int n, boolean abroad) {
        for (int i = 0; i < n; i++)
            forms.add(obj("passengerType", type, "hasNames", !abroad, "hasLatinNames", true, "hasBirthDate", true,
                    "hasNationalCode", !abroad, "hasPassportNumber", abroad, "hasPassportExp", abroad));
    }

    private boolean international(String flightId) {
        Schedule s = schedule(flightId);
        return airports.get(s.origin).international || airports.get(s.destination).international;
    }

    // ----------------------------------------------------------------------------------------------------- booking

    /**
     * JSON PassengerRequest {departureRequestNumber, returnRequestNumber, passengerData}. Checks the passengers against
     * the reservation (the count of each type, the fields its form asked for, a valid national code, an age that fits
     * the passenger type on the day of the flight, a passport valid on that day), then sells the seats and creates an
     * unpaid airlineTicket transaction for the total fare. Answers CardInfoResponse {success, data{id, priceRial}}.
     */
    private Object book(Received r) {
        Store.User u = user(r);
        JsonObject body = r.json().getAsJsonObject();
        Reservation departure = reservation(u, str(body, "departureRequestNumber"));
        Reservation back = null;
        String returnNumber = str(body, "returnRequestNumber");
        if (!returnNumber.isEmpty()) back = reservation(u, returnNumber);
        if (departure.pairedRequestNumber != null && back == null)
            throw error(400, "The return flight's request number is missing.");
        JsonArray passengers = body.has("passengerData") && body.get("passengerData").isJsonArray()
                ? body.getAsJsonArray("passengerData") : new JsonArray();
        int[] counts = new int[3];
        boolean abroad = international(departure.flightId) || back != null && international(back.flightId);
        LocalDate firstDay = flightDate(departure.flightId);
        LocalDate lastDay = back == null ? firstDay : flightDate(back.flightId);
        for (JsonElement e : passengers) {
            JsonObject p = e.getAsJsonObject();
            String type = str(p, "passengerType");
            switch (type) {
                case "adult": counts[0]++; break;
                case "child": counts[1]++; break;
                case "infant": counts[2]++; break;
                default: throw error(400, "Unknown passenger type: " + type);
            }
            checkPassenger(p, type, abroad, firstDay, lastDay);
        }
        if (counts[0] != departure.adult || counts[1] != departure.child || counts[2] != departure.infant)
            throw error(400, "The passengers don't match the reservation (" + departure.adult + " adults, "
                    + departure.child + " children, " + departure.infant + " infants).");
        for (Reservation res : back == null ? new Reservation[]{departure} : new Reservation[]{departure, back}) {
            if (freeSeats(schedule(res.flightId), flightDate(res.flightId)) < res.adult + res.child)
                throw error(400, "Flight " + schedule(res.flightId).number + " has no free seats left.");
        }
        JsonArray ticketPassengers = new JsonArray();
        for (JsonElement e : passengers) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("travelerRefNumber", store.newId("P"));
            p.add("status", status(back != null));
            ticketPassengers.add(p);
            remember(u.phone, e.getAsJsonObject());
        }
        long toman = 0;
        JsonObject travels = new JsonObject();
        travels.add("departure", travel(departure, ticketPassengers));
        toman += legTotal(departure, ticketPassengers);
        if (back != null) {
            travels.add("return", travel(back, ticketPassengers));
            toman += legTotal(back, ticketPassengers);
        }
        departure.booked = true;
        if (back != null) back.booked = true;
        JsonObject t = obj("issuedAt", Store.now(), "identifier", store.newId("T"), "priceRial", String.valueOf(toman * 10),
                "persianDescription", "Flight ticket", "payUrl", "", "paymentDetails", unpaid(),
                "info", obj("airlineTicket", obj("passengers", ticketPassengers, "travels", travels, "ticketUrl", "")),
                "transactionType", "airlineTicket", "internalTrackingNumber", store.newId("9100"));
        store.transactions(u.phone).add(t);
        return success(obj("id", t.get("identifier"), "priceRial", t.get("priceRial")));
    }

    private Reservation reservation(Store.User u, String requestNumber) {
        Reservation res = reservations.get(requestNumber);
        if (res == null || !res.phone.equals(u.phone)) throw error(404, "This reservation was not found.");
        if (res.booked) throw error(400, "This reservation is already booked.");
        return res;
    }

    private void checkPassenger(JsonObject p, String type, boolean abroad, LocalDate firstDay, LocalDate lastDay) {
        String who = (str(p, "firstNameEn") + " " + str(p, "lastNameEn")).trim();
        if (who.isEmpty()) throw error(400, "Each passenger's Latin first and last name are required.");
        if (!abroad && (str(p, "firstName").isEmpty() || str(p, "lastName").isEmpty()))
            throw error(400, who + ": the first and last name are required.");
        if (!abroad && !validNationalCode(str(p, "nationalId")))
            throw error(400, who + ": the national code is not valid.");
        if (abroad) {
            if (str(p, "passportNumber").isEmpty()) throw error(400, who + ": the passport number is required.");
            if (str(p, "passportExpirationDate").isEmpty() || !jalaliDate(str(p, "passportExpirationDate")).isAfter(lastDay))
                throw error(400, who + ": the passport must be valid after the last flight.");
        }
        if (str(p, "dateOfBirth").isEmpty()) throw error(400, who + ": the birth date is required.");
        long years = ChronoUnit.YEARS.between(jalaliDate(str(p, "dateOfBirth")), firstDay);
        boolean fits = type.equals("adult") ? years >= 12 : type.equals("child") ? years >= 2 && years < 12 : years < 2 && years >= 0;
        if (!fits) throw error(400, who + ": the birth date doesn't fit " + (type.equals("adult") ? "an adult (12 years or older)"
                : type.equals("child") ? "a child (2 to 12 years)" : "an infant (under 2 years)") + ".");
    }

    /** Iranian national code: 10 digits whose last digit is the check digit of the first nine. */
    static boolean validNationalCode(String code) {
        if (!code.matches("\\d{10}") || code.chars().distinct().count() == 1) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (code.charAt(i) - '0') * (10 - i);
        int rest = sum % 11, check = code.charAt(9) - '0';
        return rest < 2 ? check == rest : check == 11 - rest;
    }

    /** Keeps the passenger for "previous passengers", replacing an earlier copy with the same document number. */
    private void remember(String phone, JsonObject p) {
        String document = !str(p, "nationalId").isEmpty() ? str(p, "nationalId") : str(p, "passportNumber");
        List<JsonObject> list = passengersOf(phone);
        list.removeIf(q -> document.equals(!str(q, "nationalId").isEmpty() ? str(q, "nationalId") : str(q, "passportNumber")));
        JsonObject copy = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "firstNameEn", "lastNameEn", "passengerType", "title",
                "dateOfBirth", "nationalId", "passportNumber", "passportExpirationDate", "nationality"})
            copy.addProperty(key, str(p, key));
        list.add(0, copy);
    }

    /** One leg of a ticket (Transaction.AirlineTicket.Travel); takes its seats. */
    private JsonObject travel(Reservation res, JsonArray passengers) {
        Schedule s = schedule(res.flightId);
        LocalDate date = flightDate(res.flightId);
        seatsSold.merge(res.flightId, res.adult + res.child, Integer::sum);
        return obj("flights", array(listOf(flight(s, date))), "pnr", pnr(),
                "passengerTypes", obj("adult", res.adult, "child", res.child, "infant", res.infant,
                        "total", res.adult + res.child + res.infant), "status", "issued");
    }

    private long legTotal(Reservation res, JsonArray passengers) {
        Schedule s = schedule(res.flightId);
        long sum = 0;
        for (JsonElement e : passengers) sum += s.fare(str(e.getAsJsonObject(), "passengerType"));
        return sum;
    }

    /** A booked flight (Transaction.AirlineTicket.Flight), with the fares and time the refund rules read. */
    private JsonObject flight(Schedule s, LocalDate date) {
        LocalDateTime leaves = LocalDateTime.of(date, LocalTime.parse(s.departureTime));
        return obj("airline", airlines.get(s.airline).json(), "departure", airports.get(s.origin).json(),
                "arrival", airports.get(s.destination).json(), "_id", flightId(s, date), "flightNumber", s.number,
                "departureDate", leaves.atZone(TEHRAN).toInstant().toString(),
                "persianDepartureDate", jalali(date).replace('-', '/') + " " + s.departureTime,
                "flightType", s.flightType, "fares", obj("adult", s.adultFare, "child", s.childFare, "infant", s.infantFare));
    }

    private static JsonObject status(boolean roundTrip) {
        JsonObject st = new JsonObject();
        st.add("departure", legState());
        if (roundTrip) st.add("return", legState());
        return st;
    }

    private static JsonObject legState() {
        return obj("isRefunded", false, "refundNumber", "", "refundPaymentType", "", "refundState", "issued",
                "persianState", "Issued", "modifyDate", "", "refundUniqueKey", "");
    }

    private static JsonObject unpaid() {
        return obj("payed", false, "payedViaCredit", false, "payedButReturned", false, "payedViaMPL", false,
                "bankTrackingId", "", "bankTraceNumber", "", "paymentGateway", "", "payedAt", "");
    }

    private String pnr() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String id = store.newId("");
        StringBuilder b = new StringBuilder();
        for (int i = 0, n = Integer.parseInt(id) * 7919; i < 6; i++, n /= letters.length()) b.append(letters.charAt(n % letters.length()));
        return b.toString();
    }

    /** A paid ticket from the seed, leaving departsInHours after the server starts. */
    private void seedTicket(JsonObject seed) {
        Schedule s = schedule(seed.get("schedule").getAsString());
        ZonedDateTime leaves = ZonedDateTime.now(TEHRAN).plusHours(seed.get("departsInHours").getAsLong());
        LocalDate date = leaves.toLocalDate();
        Schedule timed = Store.GSON.fromJson(Store.GSON.toJson(s), Schedule.class);
        timed.departureTime = leaves.format(DateTimeFormatter.ofPattern("HH:mm"));
        JsonArray passengers = new JsonArray();
        int[] counts = new int[3];
        long toman = 0;
        for (JsonElement e : seed.getAsJsonArray("passengers")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("travelerRefNumber", store.newId("P"));
            p.add("status", status(false));
            passengers.add(p);
            String type = str(p, "passengerType");
            counts[type.equals("adult") ? 0 : type.equals("child") ? 1 : 2]++;
            toman += s.fare(type);
            remember(seed.get("phone").getAsString(), e.getAsJsonObject());
        }
        JsonObject departure = obj("flights", array(listOf(flight(timed, date))), "pnr", seed.get("pnr").getAsString(),
                "passengerTypes", obj("adult", counts[0], "child", counts[1], "infant", counts[2],
                        "total", counts[0] + counts[1] + counts[2]), "status", "issued");
        JsonObject pay = unpaid();
        pay.addProperty("payed", true);
        pay.addProperty("payedAt", seed.get("issuedAt").getAsString());
        store.transactions(seed.get("phone").getAsString()).add(obj("issuedAt", seed.get("issuedAt").getAsString(),
                "identifier", seed.get("identifier").getAsString(), "priceRial", String.valueOf(toman * 10),
                "persianDescription", "Flight ticket", "payUrl", "", "paymentDetails", pay,
                "info", obj("airlineTicket", obj("passengers", passengers, "travels", obj("departure", departure), "ticketUrl", "")),
                "transactionType", "airlineTicket", "internalTrackingNumber", seed.get("internalTrackingNumber").getAsString()));
    }

    // ----------------------------------------------------------------------------------------------------- tickets

    /** UrlResponse {success, data{url}} for a paid ticket of the user; the link is kept as the ticket's ticketUrl. */
    private Object downloadLink(Received r) {
        JsonObject t = paidTicket(user(r), r.pathParams.get("id"));
        JsonObject ticket = t.getAsJsonObject("info").getAsJsonObject("airlineTicket");
        String pnr = ticket.getAsJsonObject("travels").getAsJsonObject("departure").get("pnr").getAsString();
        String url = "http://" + r.header("Host") + "/tickets/" + t.get("identifier").getAsString() + "-" + pnr + ".pdf";
        ticket.addProperty("ticketUrl", url);
        return success(obj("url", url));
    }

    private JsonObject paidTicket(Store.User u, String identifier) {
        JsonObject t = TransactionsApi.find(store, u, identifier);
        if (!"airlineTicket".equals(str(t, "transactionType"))) throw error(400, "This transaction is not a flight ticket.");
        JsonObject pay = t.getAsJsonObject("paymentDetails");
        if (pay == null || !pay.get("payed").getAsBoolean()) throw error(400, "This ticket is not paid yet.");
        return t;
    }

    // ----------------------------------------------------------------------------------------------------- refunds

    /**
     * JSON RefundRequest {identifier, tripType ("departure" or "return"), refundReason}. RefundResponse lists the
     * leg's passengers not refunded yet with their penalty: none when the airline cancelled the flight
     * ("FlightCancel") or moved it by more than two hours ("ChangesOnScheduleMorethanTwoH"); for a personal reason
     * ("PersonalReason") 10% of the fare up to 72 hours before departure, 30% up to 12 hours, 50% up to 3 hours and
     * 60% after that. A flight that has left can't be refunded.
     */
    private Object refundPenalty(Received r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject t = paidTicket(user(r), str(body, "identifier"));
        String leg = str(body, "tripType");
        JsonObject travel = leg(t, leg);
        int percent = penaltyPercent(travel, str(body, "refundReason"));
        JsonObject flight = travel.getAsJsonArray("flights").get(0).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        long penalty = 0, pay = 0, total = 0;
        for (JsonObject p : refundable(t, leg)) {
            long fare = flight.getAsJsonObject("fares").get(str(p, "passengerType")).getAsLong();
            long cut = fare * percent / 100;
            penalty += cut;
            pay += fare - cut;
            total += fare;
            rows.add(obj("travelerRefNumber", str(p, "travelerRefNumber"), "penaltyAmount", cut, "totalPayAmount", fare - cut,
                    "discountAmount", 0, "totalAmount", fare, "crcnValue", percent, "crcnType", "percent",
                    "passengerInfo", obj("firstName", str(p, "firstName"), "lastName", str(p, "lastName"),
                            "firstNameEn", str(p, "firstNameEn"), "lastNameEn", str(p, "lastNameEn"),
                            "passengerType", str(p, "passengerType"))));
        }
        return success(obj("totalPenaltyAmount", penalty, "totalPayAmount", pay, "refundWage", 0, "totalAmount", total,
                "discountAmount", 0, "transactionId", Long.parseLong(str(t, "internalTrackingNumber")),
                "isAutomaticRefunded", percent == 0, "flights", travel.getAsJsonArray("flights"),
                "penaltyPassengers", array(rows), "identifier", str(t, "identifier")));
    }

    /**
     * JSON RefundBody {identifier, tripType, refundType, refundReason, refundReasonDescription, refundPaymentType,
     * refundPassengers}. Refunds the chosen passengers of the leg (each fare less its penalty): to the wallet
     * ("Credit"), or to the user's IBAN ("BankPayment", which needs an IBAN on the profile). The passengers are marked
     * refunded on that leg. Answers BaseResponse {success, message}.
     */
    private Object refund(Received r) {
        Store.User u = user(r);
        JsonObject body = r.json().getAsJsonObject();
        JsonObject t = paidTicket(u, str(body, "identifier"));
        String leg = str(body, "tripType");
        JsonObject travel = leg(t, leg);
        int percent = penaltyPercent(travel, str(body, "refundReason"));
        String payment = str(body, "refundPaymentType");
        if (!payment.equals("Credit") && !payment.equals("BankPayment"))
            throw error(400, "The refund must be paid to the wallet (Credit) or an IBAN (BankPayment).");
        String iban = "";
        if (payment.equals("BankPayment")) {
            if (u.ibans.size() == 0) throw error(400, "Add an IBAN to your profile to be refunded to your bank account.");
            iban = str(u.ibans.get(0).getAsJsonObject(), "iban");
        }
        JsonArray chosen = body.has("refundPassengers") && body.get("refundPassengers").isJsonArray()
                ? body.getAsJsonArray("refundPassengers") : new JsonArray();
        if (chosen.size() == 0) throw error(400, "Choose at least one passenger to refund.");
        Map<String, JsonObject> open = new HashMap<>();
        for (JsonObject p : refundable(t, leg)) open.put(str(p, "travelerRefNumber"), p);
        JsonObject flight = travel.getAsJsonArray("flights").get(0).getAsJsonObject();
        long amount = 0;
        List<JsonObject> refunded = new ArrayList<>();
        for (JsonElement id : chosen) {
            JsonObject p = open.remove(id.getAsString());
            if (p == null) throw error(400, "Passenger " + id.getAsString() + " can't be refunded on this ticket.");
            long fare = flight.getAsJsonObject("fares").get(str(p, "passengerType")).getAsLong();
            amount += fare - fare * percent / 100;
            refunded.add(p);
        }
        String refundNumber = store.newId("RF");
        for (JsonObject p : refunded) {
            JsonObject state = p.getAsJsonObject("status").getAsJsonObject(leg);
            state.addProperty("isRefunded", true);
            state.addProperty("refundNumber", refundNumber);
            state.addProperty("refundPaymentType", payment);
            state.addProperty("refundState", "refunded");
            state.addProperty("persianState", "Refunded");
            state.addProperty("modifyDate", Store.now());
            state.addProperty("refundUniqueKey", refundNumber + "-" + str(p, "travelerRefNumber"));
        }
        if (payment.equals("Credit")) u.creditToman += amount;
        return done(payment.equals("Credit")
                ? "The refund of " + amount + " toman was added to your wallet. Refund number " + refundNumber + "."
                : "The refund of " + amount + " toman will be paid to " + iban + ". Refund number " + refundNumber + ".");
    }

    private static JsonObject leg(JsonObject ticket, String leg) {
        if (!leg.equals("departure") && !leg.equals("return")) throw error(400, "The trip type must be departure or return.");
        JsonObject travels = ticket.getAsJsonObject("info").getAsJsonObject("airlineTicket").getAsJsonObject("travels");
        if (!travels.has(leg) || travels.get(leg).isJsonNull()) throw error(400, "This ticket has no " + leg + " flight.");
        return travels.getAsJsonObject(leg);
    }

    private static List<JsonObject> refundable(JsonObject ticket, String leg) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : ticket.getAsJsonObject("info").getAsJsonObject("airlineTicket").getAsJsonArray("passengers")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject state = p.getAsJsonObject("status").getAsJsonObject(leg);
            if (state != null && !state.get("isRefunded").getAsBoolean()) l.add(p);
        }
        return l;
    }

    private static int penaltyPercent(JsonObject travel, String reason) {
        Instant leaves = Instant.parse(travel.getAsJsonArray("flights").get(0).getAsJsonObject().get("departureDate").getAsString());
        long minutes = Duration.between(Instant.now(), leaves).toMinutes();
        if (minutes <= 0) throw error(400, "This flight has already left, so it can't be refunded.");
        switch (reason) {
            case "FlightCancel":
            case "ChangesOnScheduleMorethanTwoH":
                return 0;
            case "PersonalReason":
                return minutes >= 72 * 60 ? 10 : minutes >= 12 * 60 ? 30 : minutes >= 3 * 60 ? 50 : 60;
            default:
                throw error(400, "Unknown refund reason: " + reason);
        }
    }

    // ---------------------------------------------------------------------------------------------------- helpers

    private Airport airport(String iata) {
        Airport a = airports.get(iata);
        if (a == null) throw error(404, "No airport " + iata + ".");
        return a;
    }

    private Schedule schedule(String flightId) {
        String number = flightId.contains("_") ? flightId.substring(0, flightId.indexOf('_')) : flightId;
        for (Schedule s : schedule) if (s.number.equals(number)) return s;
        throw error(404, "No flight " + flightId + ".");
    }

    private static LocalDate flightDate(String flightId) {
        return jalaliDate(flightId.substring(flightId.indexOf('_') + 1));
    }

    private static int count(String value) {
        try {
            int n = value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
            if (n < 0) throw error(400, "A passenger count can't be negative.");
            return n;
        } catch (NumberFormatException e) {
            throw error(400, "A passenger count must be a number.");
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static List<JsonObject> listOf(JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        l.add(o);
        return l;
    }

    static LocalDate today() {
        return LocalDate.now(TEHRAN);
    }

    /** A Jalali "yyyy-MM-dd" (or "yyyy/MM/dd") date as the Gregorian day, or a 400 answer. */
    static LocalDate jalaliDate(String s) {
        String[] p = s.trim().split("[-/]");
        try {
            int jy = Integer.parseInt(p[0]), jm = Integer.parseInt(p[1]), jd = Integer.parseInt(p[2]);
            if (p.length != 3 || jm < 1 || jm > 12 || jd < 1 || jd > (jm <= 6 ? 31 : 30)) throw new NumberFormatException();
            LocalDate d = toGregorian(jy, jm, jd);
            if (!jalali(d).equals(String.format(Locale.ROOT, "%04d-%02d-%02d", jy, jm, jd))) throw new NumberFormatException();
            return d;
        } catch (RuntimeException e) {
            throw error(400, "Not a date (yyyy-MM-dd): " + s);
        }
    }

    /** The Jalali "yyyy-MM-dd" of a Gregorian day. */
    static String jalali(LocalDate d) {
        int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStart[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.ROOT, "%04d-%02d-%02d", jy, jm, jd);
    }

    /** The Gregorian day of a Jalali date: 1 Farvardin falls on March 20 or 21 (22 long ago) of year jy + 621. */
    static LocalDate toGregorian(int jy, int jm, int jd) {
        LocalDate newYear = LocalDate.of(jy + 621, 3, 19);
        for (int i = 0; !jalali(newYear).startsWith(String.format(Locale.ROOT, "%04d-01-01", jy)); i++) {
            if (i > 4) throw new IllegalArgumentException("year " + jy);
            newYear = newYear.plusDays(1);
        }
        return newYear.plusDays((jm <= 7 ? (jm - 1) * 31 : 186 + (jm - 7) * 30) + jd - 1);
    }
}
