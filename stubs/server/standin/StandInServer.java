/*
 * Stand-in for the app's backend, for Google Places autocomplete and for Google Geocoding, for local runs
 * and tests. State lives in memory, one fresh set per instance; every answer is computed from a few seeded
 * cities, taxi types, coupons, offers and plans. Plain JDK only (com.sun.net.httpserver):
 *     java stubs/server/standin/StandInServer.java 8080
 * Routing is by path only (the app uses many placeholder hosts for one backend). Payment gateways are
 * not simulated: a trip or membership is marked paid only when the payment step reports it paid
 * (amazonResponse with status SUCCESS); a PayPal return (confirmBookingUserApp) is refused, as PayPal
 * cannot be asked here. Advance rule: a trip of up to 200 road km may be booked with zero advance, a
 * longer one asks a partial advance (20 % of the fare); paying in full is always offered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    // ------------------------------------------------------------------ seed data (immutable)

    /** TS: this machine's wall clock, which the app on it reads too, with the literal +05:30 suffix its parsers expect. */
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+05:30'");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static final class Airport {
        final String name;
        final double lat, lng;

        Airport(String name, double lat, double lng) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final class City {
        final String name, state;
        final double lat, lng;
        final boolean hourlyRental;
        final List<String> aliases;
        final List<Airport> airports;

        City(String name, String state, double lat, double lng, boolean hourlyRental, List<String> aliases, Airport... airports) {
            this.name = name;
            this.state = state;
            this.lat = lat;
            this.lng = lng;
            this.hourlyRental = hourlyRental;
            this.aliases = aliases;
            this.airports = List.of(airports);
        }
    }

    static final List<City> CITIES = List.of(
            new City("Bengaluru", "Karnataka", 12.9716, 77.5946, true, List.of("Bangalore"),
                    new Airport("Kempegowda International Airport", 13.1986, 77.7066)),
            new City("Mysuru", "Karnataka", 12.2958, 76.6394, false, List.of("Mysore"),
                    new Airport("Mysore Airport", 12.2300, 76.6558)),
            new City("Ooty", "Tamil Nadu", 11.4102, 76.6950, false, List.of("Udhagamandalam")),
            new City("Chennai", "Tamil Nadu", 13.0827, 80.2707, true, List.of("Madras"),
                    new Airport("Chennai International Airport", 12.9941, 80.1709)),
            new City("Hyderabad", "Telangana", 17.3850, 78.4867, true, List.of(),
                    new Airport("Rajiv Gandhi International Airport", 17.2403, 78.4294)),
            new City("Mumbai", "Maharashtra", 19.0760, 72.8777, true, List.of("Bombay"),
                    new Airport("Chhatrapati Shivaji Maharaj International Airport", 19.0896, 72.8656)),
            new City("Pune", "Maharashtra", 18.5204, 73.8567, false, List.of("Poona"),
                    new Airport("Pune Airport", 18.5822, 73.9197)),
            new City("Delhi", "Delhi", 28.6139, 77.2090, true, List.of("New Delhi"),
                    new Airport("Indira Gandhi International Airport", 28.5562, 77.1000)),
            new City("Agra", "Uttar Pradesh", 27.1767, 78.0081, false, List.of(),
                    new Airport("Agra Airport", 27.1558, 77.9609)),
            new City("Jaipur", "Rajasthan", 26.9124, 75.7873, false, List.of(),
                    new Airport("Jaipur International Airport", 26.8242, 75.8122)));

    static final class Taxi {
        final int id, seats, bags, farePerKm, hourlyRate, driverDa, nightCharges;
        final String displayName, code, desc, carModel, vehicleType;
        final boolean carrier, allInclusive;

        Taxi(int id, String displayName, String desc, String carModel, String vehicleType, int seats, int bags,
             int farePerKm, int hourlyRate, int driverDa, int nightCharges, boolean carrier, boolean allInclusive) {
            this.id = id;
            this.displayName = displayName;
            this.code = displayName.replaceAll("\\s+", ""); // the app sends taxiType as displayName without spaces
            this.desc = desc;
            this.carModel = carModel;
            this.vehicleType = vehicleType; // deal offers: OffersAdapter maps AHABusiness to "AHA Comfort"
            this.seats = seats;
            this.bags = bags;
            this.farePerKm = farePerKm;
            this.hourlyRate = hourlyRate;
            this.driverDa = driverDa;
            this.nightCharges = nightCharges;
            this.carrier = carrier;
            this.allInclusive = allInclusive;
        }
    }

    static final List<Taxi> TAXIS = List.of(
            new Taxi(1, "AHA Economy", "Hatchback", "Indica or similar", "AHAEconomy", 4, 2, 9, 200, 250, 200, false, false),
            new Taxi(2, "AHA Comfort", "Sedan", "Dzire or similar", "AHABusiness", 4, 3, 11, 250, 300, 250, true, false),
            new Taxi(3, "AHA Premium", "SUV", "Innova or similar", "AHAPremium", 6, 4, 15, 350, 350, 300, true, true));

    static final class Plan {
        final int id, fees, discountPerTrip, noOfTrips, months;
        final String name;

        Plan(int id, String name, int fees, int discountPerTrip, int noOfTrips, int months) {
            this.id = id;
            this.name = name;
            this.fees = fees;
            this.discountPerTrip = discountPerTrip;
            this.noOfTrips = noOfTrips;
            this.months = months;
        }
    }

    static final List<Plan> PLANS = List.of(
            new Plan(1, "Silver", 499, 150, 3, 3),
            new Plan(2, "Gold", 999, 200, 6, 6),
            new Plan(3, "Platinum", 1499, 250, 10, 12));

    static final String[][] DRIVERS = {
            {"Ravi Kumar", "9800000001", "KA01AB1234"},
            {"Suresh Gowda", "9800000002", "KA05MN4321"},
            {"Imran Khan", "9800000003", "KA03CD9876"}};

    // loyalty rules (coins)
    static final boolean LOYALTY_ENABLED = true;
    static final int MAX_TRIP_PERCENT = 10, MAX_ONE_WAY = 200, MAX_ROUND_TRIP = 500;
    static final int EARN_MAX = 300, EARN_PERCENT = 5, REFERRAL_NEW_USER = 100, REFERRAL_REFERRER = 150;
    static final int SERVICE_TAX_PERCENT = 5, ADVANCE_PERCENT = 20, TAT_MINUTES = 120, ZERO_ADVANCE_KM = 200;

    // ------------------------------------------------------------------ state (per instance)

    static final class User {
        final int id;
        final String mobile;
        String userName, emailId, referralCode, deviceId;

        User(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    static final class Coin {
        final String bookingCode, addedOn;
        final int points;

        Coin(String bookingCode, int points, String addedOn) {
            this.bookingCode = bookingCode;
            this.points = points;
            this.addedOn = addedOn;
        }
    }

    /** The trip parameters of a fare search; a quote keeps them, and a booking copies them. */
    static final class Trip {
        String type, airportTransferType, packageKey;
        City from, to;
        List<City> loop = new ArrayList<>(); // rtPackage visit order, starting with the origin
        LocalDate date, returnDate;
        LocalTime time;
        Airport airport;

        Trip copy() {
            Trip t = new Trip();
            t.type = type;
            t.airportTransferType = airportTransferType;
            t.packageKey = packageKey;
            t.from = from;
            t.to = to;
            t.loop = new ArrayList<>(loop);
            t.date = date;
            t.returnDate = returnDate;
            t.time = time;
            t.airport = airport;
            return t;
        }

        boolean multiDay() {
            return type.equals("roundTrip") || type.equals("rtPackage");
        }

        String visitOrder() {
            List<String> names = new ArrayList<>();
            for (City c : loop) {
                names.add(c.name);
            }
            return String.join(", ", names);
        }
    }

    static final class Fare {
        int km, days = 1, hours, base, tax, da, est, advance;
    }

    static final class Quote {
        String id, offerCode;
        Trip trip;
        Taxi taxi;
        Map<String, Object> route;
    }

    static final class Coupon {
        String code, kind, discountType, usedBy; // kind PUBLIC, MEMBERSHIP or REWARD; usedBy = booking code
        int value, maxValue;
        LocalDate validTo;
        Membership membership;
    }

    static final class Membership {
        String agmCode, owner, transactionId, gateway;
        Plan plan;
        LocalDateTime start, end;
        List<Coupon> coupons = new ArrayList<>();
    }

    static final class DealOffer {
        String code;
        City from, to;
        Taxi taxi;
        int price;
        LocalDateTime start, end;
        boolean sold;
    }

    static final class Booking {
        int id, couponValue, coins, totalCost, bookingAmt;
        String code, owner, status, advanceType, gateway, travellerName, email, mobile, pickup, drop, addReq,
                startOtp, customerLocation;
        Trip trip;
        Taxi taxi;
        Fare fare;
        Coupon coupon;
        Plan plan;
        Membership membership;
        DealOffer deal;
        LocalDateTime createdOn;
        String[] driver;
        Integer rating;
        boolean paid, coinsDebited, coinsCredited, invoiceSent;
    }

    static final class PayOrder {
        String id, kind, gateway, status = "PENDING", owner, transactionId; // kind trip or membership
        int amount;
        Booking booking;
        Plan plan;
        Membership membership;
    }

    static final class Issue {
        int id, tripId;
        String owner, issue, status = "OPEN";
        LocalDateTime createdOn;
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    /** A refusal: answered as {"statusCode":"error","message":...}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();          // by mobile number
    private final Map<String, String> tokens = new HashMap<>();             // token -> mobile
    private final Map<String, String[]> otps = new HashMap<>();             // mobile -> {otp, issued epoch ms}
    private final Map<String, String> lastOtps = new HashMap<>();           // mobile -> last OTP sent
    private final Map<String, List<Coin>> ledger = new HashMap<>();         // mobile -> coin rows
    private final Map<String, Quote> quotes = new HashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final Map<String, PayOrder> orders = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();      // by upper-case code
    private final List<Membership> memberships = new ArrayList<>();
    private final List<Issue> issues = new ArrayList<>();
    private final List<DealOffer> deals = new ArrayList<>();
    private final List<Map<String, Object>> featuredOffers = new ArrayList<>();
    private final Random random = new Random();
    private final String secret = Long.toHexString(new Random().nextLong());
    private final LocalDateTime startedAt = now();
    private int userSeq, bookingSeq, issueSeq, orderSeq, quoteSeq, memberSeq;
    private HttpServer http;

    private StandInServer() {
        LocalDate today = startedAt.toLocalDate();
        addCoupon("WELCOME100", "ABSOLUTE", 100, 100, today.plusDays(60));
        addCoupon("SAVE10", "PERCENTAGE", 10, 300, today.plusDays(30));
        addCoupon("MONSOON250", "ABSOLUTE", 250, 250, today.plusDays(45));
        addCoupon("OLD50", "ABSOLUTE", 50, 50, today.minusDays(1)); // expired: not listed, refused

        addDeal("OFFBLRMYS", "Bengaluru", "Mysuru", 0, 999, today.plusDays(1));
        addDeal("OFFCHEBLR", "Chennai", "Bengaluru", 1, 2499, today.plusDays(2));
        addDeal("OFFDELAGR", "Delhi", "Agra", 2, 3499, today.plusDays(3));
        deals.get(2).end = today.plusDays(5).atTime(22, 0); // a window over three days, for the offer date picker

        addFeatured("HEADER", "SAVE10", "10% off outstation trips", "Save 10% up to \u20b9 300 on any outstation trip",
                "Valid on one-way and round trips|Maximum discount \u20b9 300|One code per booking", "Use code SAVE10");
        addFeatured("FEATURED", "WELCOME100", "\u20b9 100 off your first ride", "Flat \u20b9 100 off",
                "Valid for all users|One code per booking", "Use code WELCOME100");
        addFeatured("DEFAULT", "MONSOON250", "Monsoon getaway", "Flat \u20b9 250 off weekend trips",
                "Valid on all trip types|One code per booking", "Use code MONSOON250");
        addFeatured("SLIDER", "", "Travel with AHA", "Outstation cabs at fixed fares",
                "Fares include driver allowance on round trips", "Book now");
    }

    private void addCoupon(String code, String type, int value, int maxValue, LocalDate validTo) {
        Coupon c = new Coupon();
        c.code = code;
        c.kind = "PUBLIC";
        c.discountType = type;
        c.value = value;
        c.maxValue = maxValue;
        c.validTo = validTo;
        coupons.put(code, c);
    }

    private void addDeal(String code, String from, String to, int taxi, int price, LocalDate day) {
        DealOffer d = new DealOffer();
        d.code = code;
        d.from = city(from);
        d.to = city(to);
        d.taxi = TAXIS.get(taxi);
        d.price = price;
        d.start = day.atTime(6, 0);
        d.end = day.atTime(22, 0);
        deals.add(d);
    }

    private void addFeatured(String display, String code, String name, String description, String details, String extra) {
        Coupon c = coupons.get(code);
        LocalDate validTo = c != null ? c.validTo : startedAt.toLocalDate().plusDays(30);
        String image = "images/offers/" + display.toLowerCase(Locale.ROOT) + ".png";
        featuredOffers.add(obj("offerDisplay", display, "offerCode", code, "offerName", name,
                "offerDescription", description, "offerDetails", details, "validTo", TS.format(validTo.atTime(23, 59, 59)),
                "responsiveImagePath", image, "imgPath", image, "extraDetailToShow", extra));
    }

    // ------------------------------------------------------------------ public API

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The OTP last "sent" to that number (the SMS stand-in), or null. */
    public synchronized String lastOtp(String mobileNo) {
        return lastOtps.get(digits(mobileNo));
    }

    /** The device id that number last logged in with, or null. */
    public synchronized String deviceId(String mobileNo) {
        User u = users.get(digits(mobileNo));
        return u == null ? null : u.deviceId;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Request {
        final String path, rawQuery, rawBody, host;
        private Map<String, Object> body;

        Request(String path, String rawQuery, String rawBody, String host) {
            this.path = path;
            this.rawQuery = rawQuery;
            this.rawBody = rawBody;
            this.host = host;
        }

        /** The JSON body, parsed leniently; an unparsable one is refused as "Invalid request". */
        @SuppressWarnings("unchecked")
        Map<String, Object> body() {
            if (body == null) {
                if (rawBody.trim().isEmpty()) {
                    body = new LinkedHashMap<>();
                } else {
                    Object v;
                    try {
                        v = Json.parse(rawBody);
                    } catch (RuntimeException e) {
                        throw new Refusal("Invalid request");
                    }
                    if (!(v instanceof Map)) {
                        throw new Refusal("Invalid request");
                    }
                    body = (Map<String, Object>) v;
                }
            }
            return body;
        }

        /** A query value as it arrived, still encoded, or null. */
        String query(String name) {
            if (rawQuery == null) {
                return null;
            }
            for (String part : rawQuery.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : part.substring(eq + 1);
                }
            }
            return null;
        }

        String base() {
            return "http://" + host;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + port();
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The raw request target, so that a leading "//" is not read as an authority.
            String target = ex.getRequestURI().toString().replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", "");
            int hash = target.indexOf('#');
            target = hash < 0 ? target : target.substring(0, hash);
            int q = target.indexOf('?');
            Request r = new Request(normalisePath(q < 0 ? target : target.substring(0, q)),
                    q < 0 ? null : target.substring(q + 1), body, host);
            synchronized (this) {
                reply = dispatch(r);
            }
            if (reply == null) {
                code = 404;
                reply = error("Unknown path " + r.path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = error("Server error: " + e);
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** URL-decodes the path, collapses repeated slashes and strips trailing spaces and slashes. */
    static String normalisePath(String rawPath) {
        String p = decode(rawPath == null ? "/" : rawPath.replace("+", "%2B"));
        p = p.replaceAll("/{2,}", "/").replaceAll("[\\s/]+$", "");
        return p.isEmpty() ? "/" : p;
    }

    private Object dispatch(Request r) {
        try {
            switch (r.path) {
                case "/travel/initCustomerApp": return initCustomerApp();
                case "/travel/getLoyaltyInfo": return getLoyaltyInfo(r.body());
                case "/travel/getCityCache": return getCityCache();
                case "/travel/getAirportCity": return getAirportCity(r);
                case "/maps/api/place/autocomplete/json": return placeAutocomplete(r);
                case "/maps/api/geocode/json": return geocode(r);
                case "/auth/sendOtpUserApp1": return sendOtp(r.body());
                case "/auth/userLoginUserApp1": return login(r.body());
                case "/auth/updateProfileUserApp": return updateProfile(r.body());
                case "/travel/startBooking": return startBooking(r.body());
                case "/auth/appCoupons": return appCoupons();
                case "/travel/applyCoupon": return applyCoupon(r.body());
                case "/auth/getMembershipCouponToAutoApply": return membershipCouponToAutoApply(r.body());
                case "/auth/userProfileUserApp": return userProfile(r.body());
                case "/auth/userCancelBookingUserApp": return cancelBooking(r.body());
                case "/travel/sendCustomerLocation": return sendCustomerLocation(r.body());
                case "/travel/requestDriverLocation": return requestDriverLocation(r.body());
                case "/vendorApp/sendInvoice": return sendInvoice(r.body());
                case "/auth/getTripIssues": return getTripIssues(r.body());
                case "/auth/postCommentOnIssue": return postCommentOnIssue(r.body());
                case "/travel/feedbackofTripPost": return feedback(r.body());
                case "/auth/getAllMembershipDetails": return allMembershipDetails();
                case "/auth/getMembershipDetailOfUser": return membershipDetailOfUser(r.body());
                case "/auth/loyaltyHistory": return loyaltyHistory(r.body());
                case "/travel/getActiveOffers": return activeOffers();
                case "/travel/checkOfferStatus": return checkOfferStatus(r.body());
                case "/analytics-service/notification/getNotification": return notifications();
                case "/travel/searchBooking": return searchBooking(r.body());
                case "/travel/amazonResponse": return amazonResponse(r.body(), "trip");
                case "/auth/amazonResponse": return amazonResponse(r.body(), "membership");
                case "/travel/confirmBookingUserApp": return confirmBookingUserApp(r.body());
                case "/travel/searchTaxis": return searchTaxis(r.body());
                case "/travel/getFeaturedOffers": return featuredOffers();
                case "/travel/createPaymentOrder": return createPaymentOrder(r.body(), r);
                case "/auth/createMembershipOrder": return createMembershipOrder(r.body(), r);
                case "/auth/confirmMembershipPayment": return confirmMembershipPayment(r.body());
                case "/auth/raiseTripIssue": return raiseTripIssue(r.body());
                default: return null;
            }
        } catch (Refusal e) {
            return error(e.getMessage());
        }
    }

    // ------------------------------------------------------------------ config, cities, places

    private Object initCustomerApp() {
        return ok("message", "standin-maps-key");
    }

    private Object getLoyaltyInfo(Map<String, Object> b) {
        User u = users.get(digits(str(b, "loginId")));
        if (u == null) {
            throw new Refusal("Unknown user");
        }
        return ok("loyaltyPoint", loyaltyInfo(u));
    }

    private Map<String, Object> loyaltyInfo(User u) {
        boolean redeemedOnActive = false;
        for (Booking bk : bookings) {
            refresh(bk);
            if (bk.owner.equals(u.mobile) && bk.coins > 0 && isUpcoming(bk.status)) {
                redeemedOnActive = true;
            }
        }
        return obj("loyaltyPoint", balance(u.mobile), "maxTripPerToBeRedeemed", MAX_TRIP_PERCENT,
                "maxAmountToBeRedeemedOneWay", MAX_ONE_WAY, "maxAmountToBeRedeemedRoundTrip", MAX_ROUND_TRIP,
                "loyaltyPointAfterCompleted", EARN_MAX, "loyaltyPointAfterCompletedInPer", EARN_PERCENT,
                "isEnabledLoyaltyPoint", LOYALTY_ENABLED, "referralUsedBy", REFERRAL_NEW_USER,
                "referralUsedOf", REFERRAL_REFERRER, "loyaltyPointRedeemVar", redeemedOnActive ? "full" : "partial");
    }

    private Object getCityCache() {
        List<Object> names = new ArrayList<>();
        for (City c : CITIES) {
            if (c.hourlyRental) {
                names.add(c.name);
            }
        }
        return ok("cityHourly", names);
    }

    /** Airports whose name or city matches the typed text. The body's input wins; the query is double-encoded. */
    private Object getAirportCity(Request r) {
        String input = null;
        try {
            input = str(r.body(), "input");
        } catch (Refusal e) {
            // a quote in the typed text breaks the hand-built body: use the query instead
        }
        if (input == null && r.query("input") != null) {
            input = decode(decode(r.query("input")));
        }
        String q = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        for (City c : CITIES) {
            for (Airport a : c.airports) {
                if (predictions.size() < 5 && (a.name.toLowerCase(Locale.ROOT).contains(q) || matchesCity(c, q))) {
                    predictions.add(obj("description", a.name + ", " + c.name + ", " + c.state + ", India"));
                }
            }
        }
        return ok("predictions", predictions);
    }

    private static boolean matchesCity(City c, String q) {
        if (c.name.toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        for (String alias : c.aliases) {
            if (alias.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static boolean cityStartsWith(City c, String q) {
        if (c.name.toLowerCase(Locale.ROOT).startsWith(q)) {
            return true;
        }
        for (String alias : c.aliases) {
            if (alias.toLowerCase(Locale.ROOT).startsWith(q)) {
                return true;
            }
        }
        return false;
    }

    /** Google Places autocomplete over the seeded cities, prefix matches first. */
    private Object placeAutocomplete(Request r) {
        // Only the input parameter is read. The key, session token and any filters are ignored
        // here, whereas Google answers REQUEST_DENIED for a missing or invalid key.
        String raw = r.query("input");
        String q = raw == null ? "" : decode(decode(raw)).trim().toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        // A missing or empty input gives ZERO_RESULTS in this stub; Google answers a request
        // without input with INVALID_REQUEST.
        if (!q.isEmpty()) {
            for (City c : CITIES) {
                if (cityStartsWith(c, q)) {
                    predictions.add(obj("description", c.name + ", " + c.state + ", India"));
                }
            }
            for (City c : CITIES) {
                if (!cityStartsWith(c, q) && matchesCity(c, q)) {
                    predictions.add(obj("description", c.name + ", " + c.state + ", India"));
                }
            }
        }
        // Predictions carry only description, without the place_id, terms, types and
        // structured_formatting that Google returns. They are not capped at Google's five: input
        // "a" gives eight here, Agra first as the only prefix match, then Bengaluru, Ooty,
        // Chennai, Hyderabad, Mumbai, Pune and Jaipur by name or alias.
        return obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /** Google Geocoding of a picked description; an airport resolves to its city. */
    private Object geocode(Request r) {
        // Only the address parameter is read; key, region, language and components are ignored. A
        // missing address gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
        String raw = r.query("address");
        String address = raw == null ? "" : decode(raw);
        String lower = address.toLowerCase(Locale.ROOT);
        Airport airport = null;
        City city = null;
        for (City c : CITIES) {
            for (Airport a : c.airports) {
                if (airport == null && lower.contains(a.name.toLowerCase(Locale.ROOT))) {
                    airport = a;
                    city = c;
                }
            }
        }
        if (city == null) {
            city = cityIn(address);
        }
        if (city == null) {
            return obj("status", "ZERO_RESULTS", "results", List.of());
        }
        List<Object> components = List.of(
                obj("long_name", city.name, "short_name", city.name, "types", List.of("locality", "political")),
                obj("long_name", city.state, "short_name", city.state, "types", List.of("administrative_area_level_1", "political")),
                obj("long_name", "India", "short_name", "IN", "types", List.of("country", "political")));
        String formatted = (airport != null ? airport.name + ", " : "") + city.name + ", " + city.state + ", India";
        Map<String, Object> location = obj("lat", airport != null ? airport.lat : city.lat, "lng", airport != null ? airport.lng : city.lng);
        // At most one result is given, holding only address_components, formatted_address and
        // geometry.location. Google results also carry place_id and types, and their geometry has
        // location_type and viewport.
        return obj("status", "OK", "results", List.of(obj("address_components", components,
                "formatted_address", formatted, "geometry", obj("location", location))));
    }

    // ------------------------------------------------------------------ login and profile

    private Object sendOtp(Map<String, Object> b) {
        String mobile = digits(str(b, "mobileNo"));
        if (mobile == null || mobile.length() < 10) {
            throw new Refusal("Please enter a valid mobile number");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, new String[]{otp, String.valueOf(System.currentTimeMillis())});
        lastOtps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return ok("isNewUser", !users.containsKey(mobile), "isEnabledLoyaltyPoint", LOYALTY_ENABLED,
                "message", "OTP sent to " + mobile);
    }

    private Object login(Map<String, Object> b) {
        String mobile = digits(str(b, "mobileNo"));
        String otp = str(b, "otp");
        String[] sent = mobile == null ? null : otps.get(mobile);
        boolean fresh = sent != null && System.currentTimeMillis() - Long.parseLong(sent[1]) < 10 * 60 * 1000;
        if (!fresh || !sent[0].equals(otp)) {
            throw new Refusal("Invalid OTP");
        }
        User u = users.get(mobile);
        if (u == null) {
            String referral = str(b, "referralCode");
            User referrer = null;
            if (referral != null) {
                for (User other : users.values()) {
                    if (other.referralCode.equalsIgnoreCase(referral)) {
                        referrer = other;
                    }
                }
                if (referrer == null) {
                    throw new Refusal("Invalid referral code");
                }
            }
            u = new User(++userSeq, mobile);
            u.userName = mobile; // until the profile is updated (FragmentAhaPrimeOtp tells new users this way)
            u.referralCode = "REF" + u.id;
            users.put(mobile, u);
            if (referrer != null) {
                addCoins(u.mobile, "REFERRAL", REFERRAL_NEW_USER);
                addCoins(referrer.mobile, "REFERRAL", REFERRAL_REFERRER);
            }
        }
        otps.remove(mobile);
        u.deviceId = str(b, "deviceId");
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, mobile);
        return ok("token", token, "userdetail", userJson(u));
    }

    private static Map<String, Object> userJson(User u) {
        return obj("id", u.id, "loginId", u.mobile, "userName", u.userName, "mobileNo", u.mobile,
                "emailId", u.emailId, "referralCode", u.referralCode);
    }

    private Object updateProfile(Map<String, Object> b) {
        User u = user(b);
        String name = str(b, "userName");
        String email = str(b, "emailId");
        if (name == null) {
            throw new Refusal("Please enter your name");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            throw new Refusal("Please enter a valid email");
        }
        u.userName = name;
        u.emailId = email;
        return ok("userinfo", obj("loginId", u.mobile, "emailId", u.emailId, "userName", u.userName, "mobileNo", u.mobile));
    }

    /** The user of the body's token; a missing or unknown token is refused as "Session expired". */
    private User user(Map<String, Object> b) {
        String mobile = tokens.get(str(b, "token"));
        if (mobile == null) {
            throw new Refusal("Session expired");
        }
        return users.get(mobile);
    }

    // ------------------------------------------------------------------ fare search, pricing

    private Object searchTaxis(Map<String, Object> b) {
        Trip t = tripFrom(b);
        List<Object> routes = new ArrayList<>();
        for (Taxi x : TAXIS) {
            routes.add(newQuote(t, x, null).route);
        }
        boolean zeroAdvance = fare(t, TAXIS.get(0), null).km <= ZERO_ADVANCE_KM;
        return ok("routeArray", routes, "rtPackageCities", t.type.equals("rtPackage") ? t.visitOrder() : "",
                "fullPay", true, "partialPay", !zeroAdvance, "zeroAdvancePay", zeroAdvance, "pickupDropCharge", 250, "isAssuredTaxi", false);
    }

    private Quote newQuote(Trip t, Taxi x, DealOffer deal) {
        Quote q = new Quote();
        q.id = "Q" + (++quoteSeq);
        q.trip = t;
        q.taxi = x;
        Fare f = fare(t, x, deal);
        q.route = obj("quoteId", q.id, "displayName", x.displayName,
                "taxiType", taxiTypeJson(x), "cabCategory", x.code, "carModel", x.carModel,
                "noOfSeats", x.seats, "bags", x.bags, "imgUrl", "images/appIcon/" + x.code + ".png", "availability", "Available",
                "isCarrierAvailable", x.carrier, "isAllInclusive", x.allInclusive, "tat", TAT_MINUTES,
                "approxDistance", f.km, "minKmPerDay", t.multiDay() ? 250 : 0, "farePerKm", x.farePerKm,
                "driverDa", x.driverDa, "nightCharges", x.nightCharges, "baseFare", f.base, "serviceTax", f.tax,
                "serviceTaxPercent", SERVICE_TAX_PERCENT, "estimatedTotalCost", f.est, "advance", f.advance,
                "fromCity", t.from.name, "toCity", t.to.name);
        if (deal != null) {
            q.offerCode = deal.code;
            q.route.put("offerCode", deal.code);
        }
        quotes.put(q.id, q);
        return q;
    }

    private static Map<String, Object> taxiTypeJson(Taxi x) {
        return obj("id", x.id, "displayName", x.displayName, "taxiDesc", x.desc, "farePerKm", x.farePerKm, "taxiCode", x.code);
    }

    /**
     * Stand-in pricing: road km = ceil(straight-line km x 1.25). oneWay bills max(km, 80); roundTrip bills
     * max(2 km, 250 per day) plus the driver allowance per day; rtPackage the same over the loop;
     * airportTransfer bills max(km, 20) between the airport and the other city; hourlyRental "H_K" bills
     * H hours. Tax 5 %, advance 20 % (rounded up). A deal offer's price is the whole fare.
     */
    static Fare fare(Trip t, Taxi x, DealOffer deal) {
        Fare f = new Fare();
        switch (t.type) {
            case "oneWay":
                f.km = Math.max(roadKm(t.from.lat, t.from.lng, t.to.lat, t.to.lng), 80);
                break;
            case "roundTrip":
                f.days = days(t);
                f.km = Math.max(2 * roadKm(t.from.lat, t.from.lng, t.to.lat, t.to.lng), 250 * f.days);
                break;
            case "rtPackage": {
                f.days = days(t);
                double straight = 0;
                for (int i = 0; i < t.loop.size(); i++) {
                    City a = t.loop.get(i);
                    City c = t.loop.get((i + 1) % t.loop.size());
                    straight += haversine(a.lat, a.lng, c.lat, c.lng);
                }
                f.km = Math.max((int) Math.ceil(straight * 1.25), 250 * f.days);
                break;
            }
            case "airportTransfer": {
                City other = "pickup".equalsIgnoreCase(t.airportTransferType) ? t.to : t.from;
                f.km = Math.max(roadKm(t.airport.lat, t.airport.lng, other.lat, other.lng), 20);
                break;
            }
            default: { // hourlyRental
                String[] hk = t.packageKey.split("_");
                f.hours = Integer.parseInt(hk[0].trim());
                f.km = Integer.parseInt(hk[1].trim());
            }
        }
        if (deal != null) {
            f.base = deal.price;
            f.est = deal.price;
            f.advance = deal.price;
            return f;
        }
        f.base = t.type.equals("hourlyRental") ? f.hours * x.hourlyRate : f.km * x.farePerKm;
        f.da = t.multiDay() ? x.driverDa * f.days : 0;
        f.tax = (f.base * SERVICE_TAX_PERCENT + 50) / 100;
        f.est = f.base + f.tax + f.da;
        f.advance = (f.est * ADVANCE_PERCENT + 99) / 100;
        return f;
    }

    static int days(Trip t) {
        if (t.returnDate == null || t.date == null) {
            return 1;
        }
        return (int) Math.max(1, ChronoUnit.DAYS.between(t.date, t.returnDate) + 1);
    }

    static int roadKm(double lat1, double lng1, double lat2, double lng2) {
        return (int) Math.ceil(haversine(lat1, lng1, lat2, lng2) * 1.25);
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Reads the trip keys of a fare search (also a booking's, which reuse the names). */
    private Trip tripFrom(Map<String, Object> b) {
        Trip t = new Trip();
        t.type = tripType(str(b, "tripType"));
        if (t.type == null) {
            throw new Refusal("Please choose a trip type");
        }
        t.from = city(str(b, "fromCity"));
        String toName = str(b, "toCity");
        t.to = toName == null ? null : city(toName);
        if (t.from == null || (toName != null && t.to == null)) {
            throw new Refusal("No cabs for this route");
        }
        t.date = date(str(b, "tripDate", "travelDate"));
        t.time = time(str(b, "pickupTime"));
        t.returnDate = date(str(b, "returnDate"));
        t.airportTransferType = str(b, "airportTransferType");
        t.packageKey = str(b, "packageKey");
        if (t.date == null) {
            throw new Refusal("Please choose a trip date");
        }
        switch (t.type) {
            case "oneWay":
                if (t.to == null) {
                    throw new Refusal("Please choose a destination");
                }
                t.returnDate = null;
                break;
            case "roundTrip":
            case "rtPackage":
                if (t.returnDate == null) {
                    t.returnDate = t.date;
                }
                if (t.returnDate.isBefore(t.date)) {
                    throw new Refusal("Return date is before the trip date");
                }
                t.loop.add(t.from);
                String via = str(b, "rtPackageCities");
                if (t.type.equals("rtPackage") && via != null) {
                    for (String name : via.split(",")) {
                        City c = city(name);
                        if (name.trim().isEmpty()) {
                            continue;
                        }
                        if (c == null) {
                            throw new Refusal("No cabs for this route");
                        }
                        if (!(t.loop.size() == 1 && c == t.from)) { // the list may or may not start with the origin
                            t.loop.add(c);
                        }
                    }
                } else if (t.to != null) {
                    t.loop.add(t.to);
                }
                if (t.loop.size() < 2) {
                    throw new Refusal("Please choose a destination");
                }
                if (t.to == null) {
                    t.to = t.loop.get(t.loop.size() - 1);
                }
                break;
            case "airportTransfer": {
                if (t.to == null) {
                    t.to = t.from;
                }
                String kind = t.airportTransferType;
                if (!"pickup".equalsIgnoreCase(kind) && !"drop".equalsIgnoreCase(kind)) {
                    throw new Refusal("Please choose airport pickup or drop");
                }
                t.airport = airport(str(b, "airportName"));
                if (t.airport == null) {
                    List<Airport> list = ("pickup".equalsIgnoreCase(kind) ? t.from : t.to).airports;
                    if (list.isEmpty()) {
                        throw new Refusal("No airport transfers in this city");
                    }
                    t.airport = list.get(0);
                }
                t.returnDate = null;
                break;
            }
            default: // hourlyRental
                t.to = t.from;
                t.returnDate = null;
                if (t.packageKey == null) {
                    t.packageKey = "2_20";
                }
                if (!t.packageKey.matches("\\s*\\d+\\s*_\\s*\\d+\\s*")) {
                    throw new Refusal("Unknown rental package");
                }
        }
        return t;
    }

    static String tripType(String s) {
        if (s == null) {
            return null;
        }
        String k = s.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
        switch (k) {
            case "oneway": return "oneWay"; // the offer flow sends "one-way"
            case "roundtrip": return "roundTrip";
            case "rtpackage": return "rtPackage";
            case "airporttransfer": return "airportTransfer";
            case "hourlyrental": return "hourlyRental";
            default: return null;
        }
    }

    /** A seeded city by name or alias, also from a description such as "Mysuru, Karnataka, India". */
    static City city(String s) {
        if (s == null) {
            return null;
        }
        String first = s.split(",")[0].trim();
        for (City c : CITIES) {
            if (c.name.equalsIgnoreCase(first)) {
                return c;
            }
            for (String alias : c.aliases) {
                if (alias.equalsIgnoreCase(first)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The first seeded city whose name or alias appears as a word in the text. */
    static City cityIn(String text) {
        City c = city(text);
        if (c != null) {
            return c;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (City each : CITIES) {
            List<String> names = new ArrayList<>(each.aliases);
            names.add(each.name);
            for (String n : names) {
                if (Pattern.compile("\\b" + Pattern.quote(n.toLowerCase(Locale.ROOT)) + "\\b").matcher(lower).find()) {
                    return each;
                }
            }
        }
        return null;
    }

    static Airport airport(String s) {
        if (s == null) {
            return null;
        }
        String lower = s.toLowerCase(Locale.ROOT);
        for (City c : CITIES) {
            for (Airport a : c.airports) {
                String name = a.name.toLowerCase(Locale.ROOT);
                if (lower.contains(name) || name.contains(lower)) {
                    return a;
                }
            }
        }
        return null;
    }

    static LocalDate date(String s) {
        if (s == null) {
            return null;
        }
        try {
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return LocalDate.parse(s.substring(0, 10), DAY);
            }
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (DateTimeParseException e) {
            throw new Refusal("Invalid date " + s);
        }
    }

    /** HH:mm (FragmentConfirmBooking, LoginRegisterActivity) or hh:mm a (OtpActivity). */
    static LocalTime time(String s) {
        if (s == null) {
            return null;
        }
        String[] patterns = {"H:mm", "H:mm:ss", "h:mm a"};
        for (String p : patterns) {
            try {
                return LocalTime.parse(s.trim(), new DateTimeFormatterBuilder().parseCaseInsensitive()
                        .appendPattern(p).toFormatter(Locale.US));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        throw new Refusal("Invalid pickup time " + s);
    }

    // ------------------------------------------------------------------ bookings and payment orders

    private Object startBooking(Map<String, Object> b) {
        Booking bk = newBooking(b, "ZERO");
        bk.bookingAmt = 0;
        save(bk);
        confirm(bk);
        return ok("booking", bookingJson(bk));
    }

    /**
     * Builds a booking from any of the three body shapes (FragmentConfirmBooking,
     * LoginRegisterActivity, OtpActivity) plus a payment order's keys. The fare
     * comes from the route's quote (trip keys the body lost are taken from it), else from the body.
     */
    private Booking newBooking(Map<String, Object> b, String advanceType) {
        String owner;
        String token = str(b, "token");
        if (token != null) {
            owner = tokens.get(token);
            if (owner == null) {
                throw new Refusal("Session expired");
            }
        } else {
            owner = digits(str(b, "mobile", "mobileNo"));
            if (owner == null || owner.length() < 10) {
                throw new Refusal("Please enter a valid mobile number");
            }
        }
        Map<String, Object> route = map(b.get("route"));
        Quote q = route == null ? null : quotes.get(str(route, "quoteId"));
        Trip t;
        Taxi x;
        if (q != null) {
            t = q.trip.copy();
            x = q.taxi;
            LocalDate d = date(str(b, "tripDate", "travelDate"));
            LocalTime tm = time(str(b, "pickupTime"));
            LocalDate rd = date(str(b, "returnDate"));
            t.date = d != null ? d : t.date;
            t.time = tm != null ? tm : t.time;
            if (rd != null && t.multiDay()) {
                t.returnDate = rd;
            }
        } else {
            t = tripFrom(b);
            x = taxi(str(b, "taxiType"));
            if (x == null && route != null) {
                x = taxi(str(route, "displayName"));
            }
            if (x == null) {
                throw new Refusal("Please choose a cab");
            }
        }
        if (t.time == null) {
            throw new Refusal("Please choose a pickup time");
        }
        if (t.returnDate != null && t.returnDate.isBefore(t.date)) {
            throw new Refusal("Return date is before the trip date");
        }
        String offerCode = str(b, "offerCode");
        if (offerCode == null && q != null) {
            offerCode = q.offerCode;
        }
        DealOffer deal = null;
        if (offerCode != null) {
            deal = deal(offerCode);
            if (deal == null || deal.sold || !deal.end.isAfter(now())) {
                throw new Refusal("Offer no longer available");
            }
        }
        Booking bk = new Booking();
        bk.owner = owner;
        bk.advanceType = advanceType;
        bk.trip = t;
        bk.taxi = x;
        bk.deal = deal;
        bk.fare = fare(t, x, deal);
        String couponCode = str(b, "couponCode");
        if (couponCode == null && route != null) {
            couponCode = str(route, "couponCode");
        }
        if (couponCode != null) {
            bk.coupon = usableCoupon(couponCode);
            bk.couponValue = discount(bk.coupon, bk.fare);
        }
        Integer coins = route == null ? null : intOf(route.get("loyaltyApplicableAmount"));
        if (coins != null && coins > 0) {
            if (token == null) {
                throw new Refusal("Please log in to use AHA Coins");
            }
            int cap = Math.min(balance(owner), Math.min(bk.fare.est * MAX_TRIP_PERCENT / 100,
                    t.type.equals("oneWay") ? MAX_ONE_WAY : MAX_ROUND_TRIP));
            if (coins > cap) {
                throw new Refusal("You can use at most " + cap + " AHA Coins on this trip");
            }
            bk.coins = coins;
        }
        Integer agmId = intOf(b.get("agmId"));
        if (agmId != null) {
            bk.plan = plan(agmId);
            if (bk.plan == null) {
                throw new Refusal("Unknown membership plan");
            }
        }
        bk.totalCost = Math.max(0, bk.fare.est - bk.couponValue - bk.coins
                + (bk.plan == null ? 0 : bk.plan.fees - bk.plan.discountPerTrip));
        bk.travellerName = str(b, "travellerName");
        bk.email = str(b, "email");
        bk.mobile = digits(str(b, "mobileNo", "mobile"));
        bk.pickup = str(b, "pickUpAddress", "pickupAdd", "sourceAdd");
        bk.drop = str(b, "destinationAddress", "dropAdd", "DestinationAddress", "destAdd");
        bk.addReq = str(b, "addReq");
        return bk;
    }

    private void save(Booking bk) {
        bk.id = ++bookingSeq;
        bk.code = "AB" + (1000100 + bk.id);
        bk.createdOn = now();
        bk.startOtp = String.valueOf(1000 + random.nextInt(9000));
        if (bk.status == null) {
            bk.status = "PAYMENT_PENDING";
        }
        bookings.add(bk);
    }

    /** Confirms a booking: consumes its coupon, debits coins, sells the deal. */
    private void confirm(Booking bk) {
        bk.status = "CONFIRMED";
        if (bk.coupon != null && !bk.coupon.kind.equals("PUBLIC")) {
            bk.coupon.usedBy = bk.code;
        }
        if (bk.coins > 0 && !bk.coinsDebited) {
            addCoins(bk.owner, bk.code, -bk.coins);
            bk.coinsDebited = true;
        }
        if (bk.deal != null) {
            bk.deal.sold = true;
        }
    }

    private Object createPaymentOrder(Map<String, Object> b, Request r) {
        String advanceType = upper(str(b, "advanceType"));
        if ("ZERO".equals(advanceType)) {
            return startBooking(b);
        }
        if (!"FULL".equals(advanceType) && !"PART".equals(advanceType) && !"PRIME_ZERO".equals(advanceType)) {
            throw new Refusal("Unknown advance type");
        }
        String gateway = gateway(str(b, "paymentGateway"));
        Booking bk = newBooking(b, advanceType);
        int fee = bk.plan == null ? 0 : bk.plan.fees;
        int amount;
        if (advanceType.equals("FULL")) {
            amount = bk.totalCost;
        } else if (advanceType.equals("PART")) {
            amount = Math.max(0, bk.fare.advance - bk.coins) + fee;
        } else {
            if (bk.plan == null) {
                throw new Refusal("Please choose a membership plan");
            }
            amount = fee;
        }
        bk.status = gateway.equals("BANK_TRANSFER") ? "BANK_TRANSFER_PENDING" : "PAYMENT_PENDING";
        bk.bookingAmt = amount;
        bk.gateway = gateway;
        save(bk);
        PayOrder o = newOrder("trip", gateway, amount, bk.owner);
        o.booking = bk;
        String gatewayCode = bk.plan == null ? bk.code : bk.code + "COMBO" + o.id;
        return ok("booking", bookingJson(bk), "payment", gatewayFields(o, gatewayCode, bk.fare.tax, r));
    }

    private PayOrder newOrder(String kind, String gateway, int amount, String owner) {
        PayOrder o = new PayOrder();
        o.id = "ORD" + (100000 + (++orderSeq));
        o.kind = kind;
        o.gateway = gateway;
        o.amount = amount;
        o.owner = owner;
        orders.put(o.id, o);
        return o;
    }

    static String gateway(String s) {
        String k = s == null ? "" : s.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        switch (k) {
            case "MOBIKWIK": case "MBK": return "MOBIKWIK";
            case "EPAYLATER": return "EPAYLATER";
            case "AMAZON": case "AMAZONPAY": return "AMAZON";
            case "PAYPAL": return "PAYPAL";
            case "BANKTRANSFER": return "BANK_TRANSFER";
            default: throw new Refusal("Unknown payment gateway");
        }
    }

    /** What the app needs to start each gateway. None of these steps marks the order paid. */
    private Map<String, Object> gatewayFields(PayOrder o, String gatewayCode, int serviceTax, Request r) {
        Map<String, Object> m = obj("orderId", o.id, "amount", o.amount, "bookingCode", gatewayCode, "gateway", o.gateway);
        String checksum = hmac(o.id + "|" + o.amount);
        switch (o.gateway) {
            case "MOBIKWIK":
                m.put("mid", "STANDINMBK");
                m.put("orderid", o.id);
                m.put("checksum", checksum);
                m.put("redirecturl", r.base() + "/standin/mobikwik-return");
                break;
            case "EPAYLATER":
                m.put("mCode", "STANDINEPL");
                m.put("checksum", checksum);
                m.put("encdata", Base64.getEncoder().encodeToString(
                        Json.write(obj("orderId", o.id, "amount", o.amount)).getBytes(StandardCharsets.UTF_8)));
                m.put("serviceTax", serviceTax);
                break;
            case "AMAZON":
                // The SDK stand-in decodes payload (JSON) and reports sellerOrderId and amount back.
                m.put("payload", URLEncoder.encode(Json.write(obj("sellerOrderId", o.id,
                        "orderTotalAmount", o.amount + ".00", "orderTotalCurrencyCode", "INR")), StandardCharsets.UTF_8));
                m.put("key", URLEncoder.encode(checksum.substring(0, 16), StandardCharsets.UTF_8));
                m.put("iv", URLEncoder.encode(checksum.substring(16, 32), StandardCharsets.UTF_8));
                break;
            case "PAYPAL":
                m.put("redirectUrl", r.base() + "/standin/paypal?orderId=" + o.id);
                break;
            default: // BANK_TRANSFER
                m.put("bankTransferAmount", o.amount);
        }
        return m;
    }

    /** Marks an order paid once the payment step reported it paid; idempotent. */
    private void markPaid(PayOrder o, String transactionId) {
        if (o.status.equals("PAID")) {
            return;
        }
        o.status = "PAID";
        o.transactionId = transactionId != null ? transactionId : o.id;
        if (o.kind.equals("trip")) {
            Booking bk = o.booking;
            bk.paid = true;
            bk.bookingAmt = o.amount;
            if (bk.plan != null && bk.membership == null) {
                bk.membership = newMembership(bk.owner, bk.plan, o.gateway, o.transactionId);
                bk.membership.coupons.get(0).usedBy = bk.code; // the plan's discount on this trip
            }
            confirm(bk);
        } else {
            o.membership = newMembership(o.owner, o.plan, o.gateway, o.transactionId);
        }
    }

    private Membership newMembership(String owner, Plan p, String gateway, String transactionId) {
        Membership m = new Membership();
        m.agmCode = "AGM" + (5000 + (++memberSeq));
        m.owner = owner;
        m.plan = p;
        m.gateway = gateway;
        m.transactionId = transactionId;
        m.start = now();
        m.end = m.start.plusMonths(p.months);
        for (int i = 1; i <= p.noOfTrips; i++) {
            Coupon c = new Coupon();
            c.code = m.agmCode + "T" + i;
            c.kind = "MEMBERSHIP";
            c.discountType = "ABSOLUTE";
            c.value = p.discountPerTrip;
            c.maxValue = p.discountPerTrip;
            c.validTo = m.end.toLocalDate();
            c.membership = m;
            m.coupons.add(c);
            coupons.put(c.code, c);
        }
        memberships.add(m);
        return m;
    }

    static String gatewayLabel(String gateway) {
        switch (gateway == null ? "" : gateway) {
            case "MOBIKWIK": return "mbk";
            case "EPAYLATER": return "ePayLater";
            case "AMAZON": return "Amazon Pay";
            case "PAYPAL": return "PayPal";
            case "BANK_TRANSFER": return "Bank transfer";
            default: return "";
        }
    }

    // ------------------------------------------------------------------ payment results

    private Object searchBooking(Map<String, Object> b) {
        Booking bk = bookingByRef(str(b, "bookingId"));
        if (bk == null) {
            throw new Refusal("Booking not found");
        }
        if (!bk.paid) {
            throw new Refusal("Payment not received yet");
        }
        return ok("message", bookingJson(bk));
    }

    /** Trip and membership: the Amazon Pay SDK reported a payment. */
    private Object amazonResponse(Map<String, Object> b, String kind) {
        PayOrder o = orderByRef(str(b, "sellerOrderId"));
        if (o == null || !o.kind.equals(kind)) {
            throw new Refusal("Order not found");
        }
        if (!o.status.equals("PAID")) {
            if (!"SUCCESS".equalsIgnoreCase(str(b, "status"))) {
                throw new Refusal("Payment not successful");
            }
            if (!amountMatches(str(b, "orderTotalAmount"), o.amount)) {
                throw new Refusal("Paid amount does not match the order");
            }
            markPaid(o, str(b, "amazonOrderId"));
        }
        return ok("message", kind.equals("trip") ? bookingJson(o.booking) : membershipDoneJson(o));
    }

    private static boolean amountMatches(String text, int amount) {
        if (text == null) {
            return false;
        }
        try {
            return Math.round(Double.parseDouble(text) * 100) == amount * 100L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Back from PayPal with a payer id, which the stand-in cannot check with PayPal: nothing is paid. */
    private Object confirmBookingUserApp(Map<String, Object> b) {
        if (bookingByRef(str(b, "bookingCode")) == null) {
            throw new Refusal("Booking not found");
        }
        throw new Refusal("PayPal payment could not be confirmed; the booking is not paid");
    }

    private Object createMembershipOrder(Map<String, Object> b, Request r) {
        User u = user(b);
        Integer id = intOf(b.get("membershipId"));
        Plan p = id == null ? null : plan(id);
        if (p == null) {
            throw new Refusal("Unknown membership plan");
        }
        PayOrder o = newOrder("membership", gateway(str(b, "paymentGateway")), p.fees, u.mobile);
        o.plan = p;
        Map<String, Object> reply = ok();
        reply.putAll(gatewayFields(o, o.id, (p.fees * SERVICE_TAX_PERCENT + 50) / 100, r));
        return reply;
    }

    private Object confirmMembershipPayment(Map<String, Object> b) {
        PayOrder o = orderByRef(str(b, "bookingId"));
        if (o == null || !o.kind.equals("membership")) {
            throw new Refusal("Order not found");
        }
        if (!o.status.equals("PAID")) {
            throw new Refusal("Payment not received yet");
        }
        return ok("message", membershipDoneJson(o));
    }

    private static Map<String, Object> membershipDoneJson(PayOrder o) {
        Membership m = o.membership;
        return obj("plan", m.plan.name, "fees", m.plan.fees, "transactionId", m.transactionId, "agmCode", m.agmCode,
                "planStartDate", TS.format(m.start), "planEndDate", TS.format(m.end), "noOfTrips", m.plan.noOfTrips,
                "discountPerTrip", m.plan.discountPerTrip, "paymentGateway", gatewayLabel(m.gateway));
    }

    /** A booking by code (a gateway's "…COMBO…" suffix dropped), by numeric id, or by payment order id. */
    private Booking bookingByRef(String ref) {
        if (ref == null) {
            return null;
        }
        int combo = ref.toUpperCase(Locale.ROOT).indexOf("COMBO");
        String code = combo > 0 ? ref.substring(0, combo) : ref;
        for (Booking bk : bookings) {
            if (bk.code.equalsIgnoreCase(code) || String.valueOf(bk.id).equals(code)) {
                return bk;
            }
        }
        PayOrder o = orders.get(ref);
        return o == null ? null : o.booking;
    }

    /** A payment order by id, or the latest order of a booking given by its code. */
    private PayOrder orderByRef(String ref) {
        if (ref == null) {
            return null;
        }
        PayOrder o = orders.get(ref);
        if (o != null) {
            return o;
        }
        Booking bk = bookingByRef(ref);
        for (PayOrder each : orders.values()) {
            if (bk != null && each.booking == bk) {
                o = each;
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ coupons

    private Object appCoupons() {
        List<Object> list = new ArrayList<>();
        LocalDate today = now().toLocalDate();
        for (Coupon c : coupons.values()) {
            if (c.kind.equals("PUBLIC") && c.validTo.isAfter(today)) {
                list.add(obj("couponCode", c.code, "discountType", c.discountType, "value", c.value,
                        "maxValue", c.maxValue, "validTo", DAY.format(c.validTo)));
            }
        }
        return ok("coupons", list);
    }

    private Object applyCoupon(Map<String, Object> b) {
        Map<String, Object> route = map(b.get("route"));
        if (route == null) {
            throw new Refusal("Please choose a cab first");
        }
        Coupon c = usableCoupon(str(b, "couponCode"));
        Quote q = quotes.get(str(route, "quoteId"));
        Map<String, Object> out = new LinkedHashMap<>(q != null ? q.route : route);
        Fare f = new Fare();
        f.est = intOr(out.get("estimatedTotalCost"));
        f.base = intOr(out.get("baseFare"));
        int value = discount(c, f);
        out.put("couponCode", c.code);
        out.put("couponValue", value);
        return ok("message", c.code + " applied, \u20b9 " + value + " off", "route", out);
    }

    private Coupon usableCoupon(String code) {
        Coupon c = code == null ? null : coupons.get(code.toUpperCase(Locale.ROOT));
        if (c == null) {
            throw new Refusal("Invalid coupon");
        }
        if (now().toLocalDate().isAfter(c.validTo)) {
            throw new Refusal("Coupon expired");
        }
        if (!c.kind.equals("PUBLIC") && c.usedBy != null) {
            throw new Refusal("Coupon already used");
        }
        return c;
    }

    static int discount(Coupon c, Fare f) {
        if (c.discountType.equals("PERCENTAGE")) {
            return Math.min((f.base * c.value + 50) / 100, c.maxValue);
        }
        return Math.min(c.value, f.est);
    }

    private Object membershipCouponToAutoApply(Map<String, Object> b) {
        String mobile = tokens.get(str(b, "token"));
        for (Membership m : memberships) {
            if (m.owner.equals(mobile) && m.end.isAfter(now())) {
                for (Coupon c : m.coupons) {
                    if (c.usedBy == null) {
                        return ok("couponCode", c.code);
                    }
                }
            }
        }
        return ok("couponCode", ""); // nothing to auto-apply
    }

    // ------------------------------------------------------------------ booking history and trip actions

    /**
     * Lifecycle, evaluated on each read (stand-in rule): a confirmed booking is ACCEPTED from 12 h before
     * its pickup, ONTRIP from the pickup, and COMPLETED once the trip is over (pickup + 1 h per 50 km, or
     * the end of the return date, or the rental hours). So a booking whose trip date is in the past counts
     * as completed. A driver from the seed list is assigned when the booking is accepted. Coins are earned
     * once on completion. Pending payments and bank transfers do not move.
     */
    private void refresh(Booking bk) {
        if (!isUpcoming(bk.status) || bk.status.equals("BANK_TRANSFER_PENDING")) {
            return;
        }
        LocalDateTime now = now();
        LocalDateTime start = LocalDateTime.of(bk.trip.date, bk.trip.time);
        LocalDateTime end;
        if (bk.trip.type.equals("hourlyRental")) {
            end = start.plusHours(bk.fare.hours);
        } else if (bk.trip.multiDay() && bk.trip.returnDate != null && bk.trip.returnDate.isAfter(bk.trip.date)) {
            end = bk.trip.returnDate.atTime(23, 59, 59);
        } else {
            end = start.plusHours(Math.max(1, (bk.fare.km + 49) / 50));
        }
        if (!now.isBefore(end)) {
            bk.status = "COMPLETED";
            if (!bk.coinsCredited && users.containsKey(bk.owner)) {
                bk.coinsCredited = true;
                addCoins(bk.owner, bk.code, Math.min(EARN_MAX, bk.totalCost * EARN_PERCENT / 100));
            }
        } else if (!now.isBefore(start)) {
            bk.status = "ONTRIP";
        } else if (!now.isBefore(start.minusHours(12))) {
            bk.status = "ACCEPTED";
        } else {
            bk.status = "CONFIRMED";
        }
        if (!bk.status.equals("CONFIRMED") && bk.driver == null) {
            bk.driver = DRIVERS[(bk.id - 1) % DRIVERS.length];
        }
    }

    static boolean isUpcoming(String status) {
        return status.equals("CONFIRMED") || status.equals("ACCEPTED") || status.equals("ONTRIP")
                || status.equals("BANK_TRANSFER_PENDING");
    }

    private Map<String, Object> bookingJson(Booking bk) {
        refresh(bk);
        Trip t = bk.trip;
        Map<String, Object> trips = obj("id", bk.id, "tripType", t.type,
                "tripDate", TS.format(LocalDateTime.of(t.date, t.time)),
                "returnDate", t.multiDay() && t.returnDate != null ? TS.format(t.returnDate.atTime(23, 59, 59)) : null,
                "rtPackageCities", t.type.equals("rtPackage") ? t.visitOrder() : null,
                "actualDistance", bk.fare.km, "tripCost", bk.fare.est,
                "sourceAddress", bk.pickup != null ? bk.pickup : t.from.name,
                "destinationAddress", bk.drop != null ? bk.drop : t.to.name,
                "driverName", bk.driver == null ? null : bk.driver[0],
                "driverContact", bk.driver == null ? null : bk.driver[1],
                "taxiRc", bk.driver == null ? null : bk.driver[2],
                "taxiModel", bk.driver == null ? null : bk.taxi.carModel,
                "rating", bk.rating == null ? null : String.valueOf(bk.rating),
                "route", obj("fromCity", t.from.name, "toCity", t.to.name, "taxiType", taxiTypeJson(bk.taxi)));
        Map<String, Object> agm = null;
        if (bk.plan != null) {
            agm = obj("plan", bk.plan.name, "fees", bk.plan.fees, "paymentGateway", gatewayLabel(bk.gateway),
                    "agmCode", bk.membership == null ? null : bk.membership.agmCode);
        }
        return obj("id", bk.id, "bookingCode", bk.code, "bookingStatus", bk.status, "bookingAmt", bk.bookingAmt,
                "totalCost", bk.totalCost, "baseFare", bk.fare.base, "actualFarePerKm", bk.taxi.farePerKm,
                "tripStartOtp", bk.startOtp, "isAllInclusiveFare", bk.taxi.allInclusive,
                "advanceType", bk.advanceType, "couponCode", bk.coupon == null ? null : bk.coupon.code,
                "travellerName", bk.travellerName, "email", bk.email, "mobileNo", bk.mobile,
                "createdOn", TS.format(bk.createdOn), "agmDetails", agm, "trips", trips);
    }

    private Object userProfile(Map<String, Object> b) {
        User u = user(b);
        List<Booking> upcoming = new ArrayList<>(), completed = new ArrayList<>(), cancelled = new ArrayList<>();
        for (Booking bk : bookings) {
            refresh(bk);
            if (!bk.owner.equals(u.mobile)) {
                continue;
            }
            if (isUpcoming(bk.status)) {
                upcoming.add(bk);
            } else if (bk.status.equals("COMPLETED")) {
                completed.add(bk);
            } else if (bk.status.equals("CANCELLED")) {
                cancelled.add(bk);
            }
        }
        Comparator<Booking> byTrip = Comparator.comparing(bk -> LocalDateTime.of(bk.trip.date, bk.trip.time));
        upcoming.sort(byTrip);
        completed.sort(byTrip.reversed());
        cancelled.sort(byTrip.reversed());
        return ok("upcomingBooking", jsonList(upcoming), "completedBooking", jsonList(completed),
                "cancelledBooking", jsonList(cancelled));
    }

    private List<Object> jsonList(List<Booking> list) {
        List<Object> out = new ArrayList<>();
        for (Booking bk : list) {
            out.add(bookingJson(bk));
        }
        return out;
    }

    private Object cancelBooking(Map<String, Object> b) {
        User u = user(b);
        Booking bk = bookingByRef(str(b, "bookingId"));
        if (bk == null || !bk.owner.equals(u.mobile)) {
            throw new Refusal("Booking not found");
        }
        refresh(bk);
        if (!bk.status.equals("CONFIRMED") && !bk.status.equals("ACCEPTED") && !bk.status.equals("BANK_TRANSFER_PENDING")) {
            throw new Refusal("A booking in status " + bk.status + " cannot be cancelled");
        }
        bk.status = "CANCELLED";
        if (bk.coinsDebited) {
            addCoins(bk.owner, bk.code, bk.coins);
            bk.coinsDebited = false;
        }
        if (bk.coupon != null && bk.code.equals(bk.coupon.usedBy)) {
            bk.coupon.usedBy = null;
        }
        if (bk.membership != null) {
            for (Coupon c : bk.membership.coupons) {
                if (bk.code.equals(c.usedBy)) {
                    c.usedBy = null;
                }
            }
        }
        if (bk.deal != null) {
            bk.deal.sold = false;
        }
        return ok("message", "Booking " + bk.code + " cancelled");
    }

    private Booking tripInProgress(Map<String, Object> b) {
        Booking bk = bookingByRef(str(b, "bookingCode"));
        if (bk == null) {
            throw new Refusal("Booking not found");
        }
        refresh(bk);
        return bk;
    }

    private Object sendCustomerLocation(Map<String, Object> b) {
        Booking bk = tripInProgress(b);
        if (!bk.status.equals("ACCEPTED") && !bk.status.equals("ONTRIP")) {
            throw new Refusal("Location can be shared once a driver is assigned");
        }
        Matcher m = Pattern.compile("daddr=([-0-9.]+),([-0-9.]+)").matcher(String.valueOf(str(b, "url")));
        if (!m.find()) {
            throw new Refusal("Location not found");
        }
        bk.customerLocation = m.group(1) + "," + m.group(2);
        return ok("message", "Location shared with " + bk.driver[0]);
    }

    private Object requestDriverLocation(Map<String, Object> b) {
        Booking bk = tripInProgress(b);
        if (!bk.status.equals("ACCEPTED") && !bk.status.equals("ONTRIP")) {
            throw new Refusal("Driver not assigned yet");
        }
        return ok("message", "We have asked " + bk.driver[0] + " to share the location");
    }

    private Object sendInvoice(Map<String, Object> b) {
        Booking bk = tripInProgress(b);
        bk.invoiceSent = true;
        return ok("message", "invoice sent successfully");
    }

    // ------------------------------------------------------------------ trip issues

    private Booking ownTrip(User u, Object tripId) {
        Integer id = intOf(tripId);
        for (Booking bk : bookings) {
            if (id != null && bk.id == id && bk.owner.equals(u.mobile)) {
                return bk;
            }
        }
        throw new Refusal("Trip not found");
    }

    private Object getTripIssues(Map<String, Object> b) {
        User u = user(b);
        Booking bk = ownTrip(u, b.get("tripId"));
        List<Object> list = issuesOf(bk.id, false);
        if (list.isEmpty()) {
            throw new Refusal("No issues raised");
        }
        return ok("tripCommunication", list);
    }

    private List<Object> issuesOf(int tripId, boolean alwaysComments) {
        List<Object> list = new ArrayList<>();
        for (Issue i : issues) {
            if (i.tripId == tripId) {
                list.add(issueJson(i, alwaysComments));
            }
        }
        return list;
    }

    private static Map<String, Object> issueJson(Issue i, boolean alwaysComments) {
        return obj("id", i.id, "issue", i.issue, "status", i.status, "tripId", i.tripId, "createdOn", TS.format(i.createdOn),
                "tripCommunicationComments", i.comments.isEmpty() && !alwaysComments ? null : i.comments);
    }

    private Object raiseTripIssue(Map<String, Object> b) {
        User u = user(b);
        Booking bk = ownTrip(u, b.get("tripId"));
        String text = str(b, "issue");
        if (text == null) {
            throw new Refusal("Please choose an issue");
        }
        Issue i = new Issue();
        i.id = ++issueSeq;
        i.tripId = bk.id;
        i.owner = u.mobile;
        i.issue = text;
        i.createdOn = now();
        String comment = str(b, "comment");
        if (comment != null) {
            i.comments.add(comment(comment));
        }
        issues.add(i);
        return ok("tripCommunication", issuesOf(bk.id, false));
    }

    private Map<String, Object> comment(String text) {
        return obj("comment", text, "createdBy", "CUSTOMER", "visibleTo", "CUSTOMER", "createdOn", TS.format(now()));
    }

    private Object postCommentOnIssue(Map<String, Object> b) {
        User u = user(b);
        Integer id = intOf(b.get("issueId"));
        String text = str(b, "comment");
        for (Issue i : issues) {
            if (id != null && i.id == id && i.owner.equals(u.mobile)) {
                if (text == null) {
                    throw new Refusal("Please add some comment");
                }
                i.comments.add(comment(text));
                return ok("tripCommunication", List.of(issueJson(i, true)));
            }
        }
        throw new Refusal("Issue not found");
    }

    // ------------------------------------------------------------------ feedback

    private Object feedback(Map<String, Object> b) {
        Integer tripId = intOf(b.get("tripId"));
        Booking bk = null;
        for (Booking each : bookings) {
            if (tripId != null && each.id == tripId) {
                bk = each;
            }
        }
        if (bk == null) {
            throw new Refusal("Trip not found");
        }
        refresh(bk);
        if (!bk.status.equals("COMPLETED")) {
            throw new Refusal("Feedback can be given once the trip is completed");
        }
        if (bk.rating != null) {
            throw new Refusal("Feedback already submitted");
        }
        Integer rating = intOf(b.get("rating"));
        if (rating == null || rating < 1 || rating > 5) {
            throw new Refusal("Please enter your rating");
        }
        bk.rating = rating;
        Coupon c = new Coupon();
        c.code = "THANKS" + bk.id + (100 + random.nextInt(900));
        c.kind = "REWARD";
        c.discountType = "ABSOLUTE";
        c.value = 100;
        c.maxValue = 100;
        c.validTo = now().toLocalDate().plusDays(90);
        coupons.put(c.code, c);
        User u = users.get(bk.owner);
        String name = bk.travellerName != null ? bk.travellerName : u != null ? u.userName : bk.owner;
        return ok("name", name, "couponcode", c.code);
    }

    // ------------------------------------------------------------------ membership and coins

    private Object allMembershipDetails() {
        List<Object> list = new ArrayList<>();
        for (Plan p : PLANS) {
            list.add(obj("id", p.id, "plan", p.name, "fees", p.fees, "discountPerTrip", p.discountPerTrip,
                    "noOfTrips", p.noOfTrips, "planDurationInMonth", p.months));
        }
        return ok("ahaGold", list);
    }

    private Object membershipDetailOfUser(Map<String, Object> b) {
        User u = user(b);
        List<Object> list = new ArrayList<>();
        for (Membership m : memberships) {
            if (m.owner.equals(u.mobile)) {
                List<Object> entries = new ArrayList<>();
                for (Coupon c : m.coupons) {
                    entries.add(obj("couponCode", c.code, "bookingCode", c.usedBy));
                }
                list.add(obj("plan", m.plan.name, "agmCode", m.agmCode, "planStartDate", TS.format(m.start),
                        "planEndDate", TS.format(m.end), "couponEntry", entries));
            }
        }
        if (list.isEmpty()) {
            throw new Refusal("No membership purchased yet");
        }
        return ok("ahaGoldMembershipDetails", list);
    }

    private Object loyaltyHistory(Map<String, Object> b) {
        User u = users.get(digits(str(b, "loginId")));
        if (u == null) {
            throw new Refusal("Unknown user");
        }
        for (Booking bk : bookings) {
            refresh(bk); // completions credit coins
        }
        List<Object> list = new ArrayList<>();
        List<Coin> rows = ledger.getOrDefault(u.mobile, List.of());
        for (int i = rows.size() - 1; i >= 0; i--) {
            Coin c = rows.get(i);
            list.add(obj("bookingCode", c.bookingCode, "loyaltyPoint", c.points, "pointsAddedOn", c.addedOn));
        }
        return ok("loyalty", list);
    }

    private void addCoins(String mobile, String bookingCode, int points) {
        ledger.computeIfAbsent(mobile, k -> new ArrayList<>()).add(new Coin(bookingCode, points, TS.format(now())));
    }

    private int balance(String mobile) {
        int sum = 0;
        for (Coin c : ledger.getOrDefault(mobile, List.of())) {
            sum += c.points;
        }
        return sum;
    }

    // ------------------------------------------------------------------ offers and notifications

    private Object featuredOffers() {
        return ok("featuredOffers", featuredOffers, "bufferTime", "3", "callThroughExotel", "NO");
    }

    private Object activeOffers() {
        List<Object> list = new ArrayList<>();
        for (DealOffer d : deals) {
            if (!d.sold && d.end.isAfter(now())) {
                list.add(obj("offerCode", d.code, "fromCity", d.from.name, "toCity", d.to.name, "price", d.price,
                        "startTime", TS.format(d.start), "endTime", TS.format(d.end), "vehicleType", d.taxi.vehicleType));
            }
        }
        return ok("offers", list);
    }

    private Object checkOfferStatus(Map<String, Object> b) {
        DealOffer d = deal(str(b, "offerCode"));
        if (d == null || d.sold || !d.end.isAfter(now())) {
            throw new Refusal("Offer no longer available");
        }
        Trip t = new Trip();
        t.type = "oneWay";
        t.from = d.from;
        t.to = d.to;
        t.date = d.start.toLocalDate();
        t.time = d.start.toLocalTime();
        Quote q = newQuote(t, d.taxi, d);
        return ok("route", q.route, "data", obj("fromCity", d.from.name, "toCity", d.to.name,
                "startTime", TS.format(d.start), "endTime", TS.format(d.end)));
    }

    private DealOffer deal(String code) {
        for (DealOffer d : deals) {
            if (d.code.equalsIgnoreCase(code)) {
                return d;
            }
        }
        return null;
    }

    private Object notifications() {
        List<Map<String, Object>> list = new ArrayList<>();
        long started = startedAt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        list.add(obj("heading", "Five weekend getaways by road", "detail", "Short drives for a long weekend",
                "notificationType", "BLOG", "blogUrl", "https://blog.example/weekend-getaways",
                "createdOn", String.valueOf(started - 2L * 24 * 3600 * 1000)));
        long n = 0;
        for (DealOffer d : deals) {
            if (!d.sold && d.end.isAfter(now())) {
                list.add(obj("heading", d.from.name + " to " + d.to.name + " for \u20b9 " + d.price,
                        "detail", d.taxi.displayName + " on " + DAY.format(d.start), "notificationType", "OFFERS",
                        "createdOn", String.valueOf(started - (++n) * 60 * 1000)));
            }
        }
        for (Map<String, Object> f : featuredOffers) {
            if (!"".equals(f.get("offerCode"))) {
                list.add(obj("heading", f.get("offerName"), "detail", f.get("offerDescription"), "notificationType", "OFFERS",
                        "imgUrl", "https://www.rideapp.example/" + f.get("responsiveImagePath"), "createdOn", String.valueOf(started - (++n) * 60 * 1000)));
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong((String) m.get("createdOn"))).reversed());
        return obj("status", obj("status", "SUCCESS"), "data", list);
    }

    // ------------------------------------------------------------------ small helpers

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneId.systemDefault()).withNano(0);
    }

    static Taxi taxi(String s) {
        if (s == null) {
            return null;
        }
        String k = s.replaceAll("\\s+", "");
        for (Taxi x : TAXIS) {
            if (x.code.equalsIgnoreCase(k)) {
                return x;
            }
        }
        return null;
    }

    static Plan plan(int id) {
        for (Plan p : PLANS) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String digits(String s) {
        if (s == null) {
            return null;
        }
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? null : d;
    }

    static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }

    /** A map with the given key/value pairs in order; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", "ok");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> error(String message) {
        return obj("statusCode", "error", "message", message);
    }

    /** The first of the keys with a value, as trimmed text; empty text and the text "null" count as absent. */
    static String str(Map<String, Object> m, String... keys) {
        for (String k : keys) {
            Object v = m.get(k);
            if (v == null || v instanceof Map || v instanceof List) {
                continue;
            }
            String s = text(v).trim();
            if (!s.isEmpty() && !s.equals("null")) {
                return s;
            }
        }
        return null;
    }

    static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    static Integer intOf(Object v) {
        if (v instanceof Number) {
            return (int) Math.round(((Number) v).doubleValue());
        }
        if (v instanceof String) {
            try {
                return (int) Math.round(Double.parseDouble(((String) v).trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static int intOr(Object v) {
        Integer i = intOf(v);
        return i == null ? 0 : i;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    // ------------------------------------------------------------------ JSON

    /**
     * A small JSON reader and writer. The reader is lenient the way the app's hand-built bodies need:
     * a missing value ("route":}) reads as null, and bare digits with a leading 0 read as text.
     */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i < p.s.length()) {
                throw new IllegalArgumentException("unexpected text at " + p.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '}' || c == ']' || c == ',') {
                return null;
            }
            if (c == '{') {
                return object();
            }
            if (c == '[') {
                return array();
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            if (c == '-' || (c >= '0' && c <= '9')) {
                return number();
            }
            throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
        }

        private Map<String, Object> object() {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (peek() == '}') {
                i++;
                return m;
            }
            while (true) {
                ws();
                if (peek() != '"') {
                    throw new IllegalArgumentException("expected a key at " + i);
                }
                String key = string();
                ws();
                if (peek() != ':') {
                    throw new IllegalArgumentException("expected ':' at " + i);
                }
                i++;
                m.put(key, value());
                ws();
                char c = peek();
                i++;
                if (c == '}') {
                    return m;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("expected ',' or '}' at " + (i - 1));
                }
                ws();
                if (peek() == '}') { // a trailing comma
                    i++;
                    return m;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++;
            ws();
            if (peek() == ']') {
                i++;
                return list;
            }
            while (true) {
                list.add(value());
                ws();
                char c = peek();
                i++;
                if (c == ']') {
                    return list;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("expected ',' or ']' at " + (i - 1));
                }
            }
        }

        private char peek() {
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            return s.charAt(i);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            while (true) {
                char c = peek();
                i++;
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = peek();
                i++;
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw new IllegalArgumentException("bad escape");
                        }
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e); // \" \\ \/
                }
            }
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String t = s.substring(start, i);
            if (t.matches("-?0\\d+")) {
                return t; // e.g. a mobile number with a leading 0, sent unquoted
            }
            try {
                if (t.contains(".") || t.contains("e") || t.contains("E")) {
                    return Double.parseDouble(t);
                }
                return Long.parseLong(t);
            } catch (NumberFormatException e) {
                if (t.matches("-?\\d+")) {
                    return t;
                }
                throw new IllegalArgumentException("bad number " + t);
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object o : (Collection<?>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof Double || v instanceof Float) {
                b.append(text(((Number) v).doubleValue()));
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, String.valueOf(v));
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c == '\n') {
                    b.append("\\n");
                } else if (c == '\r') {
                    b.append("\\r");
                } else if (c == '\t') {
                    b.append("\\t");
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
