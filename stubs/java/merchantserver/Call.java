// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// One request as the routes see it: method, path, query, headers, body; and what to answer.
package merchantserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    /** Raw bytes to answer with, for the logo image. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Lower case, no leading or trailing slash, e.g. "api/store/balance". */
    public final String path;
    public final Map<String, String> query;
    private final Map<String, java.util.List<String>> headers;
    public final String body;
    public final String contentType;
    /** The token's record once the route's Authorization check passed. */
    public Model.Token token;

    Call(String method, String path, String rawQuery, Map<String, java.util.List<String>> headers, String body) {
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.body = body == null ? "" : body;
        String ct = header("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase(java.util.Locale.ROOT);
    }

    /** First value of a header, any case. */
    public String header(String name) {
        for (Map.Entry<String, java.util.List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** Every value of a header, any case (the app may send Authorization twice). */
    public java.util.List<String> headers(String name) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (Map.Entry<String, java.util.List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                out.addAll(e.getValue());
            }
        }
        return out;
    }

    /** A query parameter; the name is matched without regard to case. */
    public String q(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String requireQ(String name) {
        String v = q(name);
        if (v == null || v.isEmpty()) {
            throw ApiError.badRequest("Query parameter '" + name + "' is missing");
        }
        return v;
    }

    public long qLong(String name) {
        String v = requireQ(name);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Query parameter '" + name + "' must be a number");
        }
    }

    /** The body as a JSON object (an empty body reads as an empty object). */
    public JsonObject json() {
        JsonElement e = jsonElement();
        if (e == null) {
            return new JsonObject();
        }
        if (!e.isJsonObject()) {
            throw ApiError.badRequest("The body must be a JSON object");
        }
        return e.getAsJsonObject();
    }

    /** The body as any JSON value, or null when empty. */
    public JsonElement jsonElement() {
        if (body.trim().isEmpty()) {
            return null;
        }
        try {
            return new JsonParser().parse(body);
        } catch (JsonSyntaxException e) {
            throw ApiError.badRequest("The body is not valid JSON: " + e.getMessage());
        }
    }

    /** The body's fields: a form (application/x-www-form-urlencoded) or a flat JSON object. */
    public Map<String, String> fields() {
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            Map<String, String> out = new LinkedHashMap<String, String>();
            for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                out.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            return out;
        }
        return parseForm(body);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
