package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One request as the backend stand-in received it; handlers read it and tests assert on it. */
public final class Received {
    public final String method;
    /** The raw path as sent, e.g. "/api/transaction/T1001". */
    public final String path;
    /** First value of each header; names are matched case-insensitively. */
    public final Map<String, String> headers;
    public final Map<String, String> query;
    /** Fields of an application/x-www-form-urlencoded body (empty for other bodies). */
    public final Map<String, String> form;
    /** Values of the route's {param} segments, filled in by the router. */
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final String body;

    Received(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
        Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            if (!e.getValue().isEmpty()) h.put(e.getKey(), e.getValue().get(0));
        headers = Collections.unmodifiableMap(h);
        query = Collections.unmodifiableMap(parseForm(ex.getRequestURI().getRawQuery()));
        body = readAll(ex.getRequestBody());
        String type = h.get("Content-Type");
        form = Collections.unmodifiableMap(type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(body) : new LinkedHashMap<String, String>());
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** A form field, or else a query parameter, or null. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    public JsonElement json() {
        return body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
    }

    @Override
    public String toString() {
        return method + " " + path + " query=" + query + " form=" + form + (form.isEmpty() && !body.isEmpty() ? " body=" + body : "");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) m.put(decode(pair), "");
            else m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
