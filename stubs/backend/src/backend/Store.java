package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The backend stand-in's in-memory data, loaded from the seed files in stubs/backend/data. Handlers run one at a time
 * (BackendServer locks the store around each request), so nothing here needs its own locking.
 */
public final class Store {

    public static final class User {
        public String id;
        public String phone;
        /** Null for a number that is known (blocked, or invited with an identifierCode) but not registered. */
        public String password;
        public String name = "";
        /** The user's own id, which others give as referrerId when they register. */
        public String referrerId;
        /** The referrer id of whoever invited this user. */
        public String identifierCode;
        public String verificationStatus = "unverified";
        public long creditToman;
        public long blockedRial;
        public boolean blocked;
        public JsonArray ibans = new JsonArray();
        public JsonArray favoriteNumbers = new JsonArray();
        public JsonArray billsInfo = new JsonArray();

        public boolean registered() {
            return password != null;
        }
    }

    /** The latest app release, and the oldest one still supported. */
    public static final class Version {
        public int latestBuildNumber;
        public String latestVersion;
        public int minBuildNumber;
        public String minVersion;
        public String message;
        public String url;
        public String uri;
    }

    /** A registration waiting for its code (POST auth/register, then auth/register/verify). */
    static final class Pending {
        String phone, password, referrerId, token;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, User> users = new LinkedHashMap<>();
    public Version version;
    private final Map<String, String> seedCodes;
    private final Map<String, String> codes = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, List<JsonObject>> transactions = new HashMap<>();
    final Map<String, JsonArray> markups = new HashMap<>();
    /** The push id of each device (uniqueId -> notificationId), from POST notification/id. */
    public final Map<String, String> notificationIds = new HashMap<>();
    private int nextId = 5000;
    /** The server's own "http://127.0.0.1:<port>", that the links to its files (the insurers' logos) start with. */
    public String address = "";

    Store() {
        for (User u : GSON.fromJson(load("users.json"), User[].class)) users.put(u.phone, u);
        version = GSON.fromJson(load("version.json"), Version.class);
        seedCodes = GSON.fromJson(load("otp.json"), new TypeToken<Map<String, String>>() {}.getType());
        perPhone(load("messages.json"), messages);
        perPhone(load("transactions.json"), transactions);
        for (Map.Entry<String, JsonElement> e : load("markups.json").getAsJsonObject().entrySet())
            markups.put(e.getKey(), e.getValue().getAsJsonArray());
    }

    /**
     * Reads a seed file from stubs/backend/data (or data/, when run from stubs/backend), or else from the class path
     * under backend/data/.
     */
    public static JsonElement load(String file) {
        Path p = dataFile(file);
        if (p != null) {
            try (Reader in = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in);
            } catch (IOException e) {
                throw new IllegalStateException("Can't read " + p, e);
            }
        }
        InputStream in = Store.class.getResourceAsStream("/backend/data/" + file);
        if (in == null) throw new IllegalStateException("Seed file not found: " + file);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** A file of stubs/backend/data (or data/, when run from stubs/backend), such as an insurer's logo, or a 404 answer. */
    static byte[] file(String name) throws IOException {
        Path p = dataFile(name);
        if (p == null) throw new Router.ApiError(404, "No file " + name);
        return Files.readAllBytes(p);
    }

    /** The file's path in stubs/backend/data (or data/, when run from stubs/backend), or null where neither has it. */
    private static Path dataFile(String name) {
        for (String dir : new String[]{"stubs/backend/data", "data"}) {
            Path p = Paths.get(dir, name);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    private static void perPhone(JsonElement seed, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
            into.put(e.getKey(), list);
        }
    }

    public User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    /** The user whose token the "Authorization: <tokenType> <accessToken>" header carries, or null. */
    public User userByToken(String authorization) {
        if (authorization == null) return null;
        String token = authorization.trim();
        return tokens.get(token.substring(token.lastIndexOf(' ') + 1));
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    void revokeToken(String authorization) {
        String token = authorization.trim();
        tokens.remove(token.substring(token.lastIndexOf(' ') + 1));
    }

    /** Sends a code to the phone by SMS: the seed's code for that phone (otp.json), or else a random one. */
    String sendCode(String phone) {
        String code = seedCodes.containsKey(phone) ? seedCodes.get(phone) : String.format("%05d", RANDOM.nextInt(100000));
        codes.put(phone, code);
        System.out.println("backend: SMS to " + phone + ": your code is " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one last sent to the phone; a matched code is used up. */
    boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    public List<JsonObject> messages(String phone) {
        return list(messages, phone);
    }

    /** The user's transactions, as the Transaction JSON the app reads. */
    public List<JsonObject> transactions(String phone) {
        return list(transactions, phone);
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> m, String phone) {
        List<JsonObject> l = m.get(phone);
        if (l == null) m.put(phone, l = new ArrayList<>());
        return l;
    }

    public JsonObject transaction(String phone, String identifier) {
        for (JsonObject t : transactions(phone))
            if (identifier.equals(t.get("identifier").getAsString())) return t;
        return null;
    }

    /** A new id with the given prefix, e.g. "T5001". */
    String newId(String prefix) {
        return prefix + (++nextId);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
