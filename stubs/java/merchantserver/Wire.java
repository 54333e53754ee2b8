// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// What the server shares with the app on the wire: the JSON shape, the date formats, the
// app's AES cipher and password hash, and a tiny PNG writer for the receipt logos.
package merchantserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Wire {

    private Wire() {
    }

    /** Marks a seed field that the server keeps for itself and never sends to the app. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Internal {
    }

    /** Reads the seed file: every field, internal ones included. */
    public static final Gson SEED = new GsonBuilder().create();

    /** Writes answers like the app's Gson: field names as keys, nulls written out, no internal fields. */
    public static final Gson OUT = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Internal.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    // ---- dates (server local time) ----------------------------------------------------------

    /** Dates in answers, as the app parses them. */
    public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Dates in report queries, and dates shown raw by the last-transactions report. */
    public static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static String iso(LocalDateTime t) {
        return t == null ? null : ISO.format(t);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (a 'T' instead of the space is accepted too). A bare date
     * means the start of that day, or its last second when {@code endOfDay}. Null or empty
     * gives null (no bound).
     */
    public static LocalDateTime parseDate(String text, boolean endOfDay) {
        if (text == null || text.trim().isEmpty() || text.equals("null")) {
            return null;
        }
        String s = text.trim().replace('T', ' ');
        try {
            if (s.length() <= 10) {
                LocalDate d = LocalDate.parse(s);
                return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
            }
            if (s.length() == 16) {
                s = s + ":00";
            }
            return LocalDateTime.parse(s.substring(0, 19), SPACED);
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            throw ApiError.badRequest("Bad date '" + text + "', expected yyyy-MM-dd HH:mm:ss");
        }
    }

    // ---- the app's cipher --------------------------------------------------------------------

    private static final SecretKeySpec KEY =
            new SecretKeySpec("VivaMerchantKey1".getBytes(StandardCharsets.UTF_8), "AES");

    /** AES/ECB/PKCS5Padding under the app's key, as standard Base64 without line breaks. */
    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of {@link #encrypt}; null when the text is not such a cipher text. */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            // A '+' that went through a query string undecoded arrives as a space.
            byte[] raw = Base64.getDecoder().decode(cipherText.trim().replace(' ', '+'));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, KEY);
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The token call's password: Base64(SHA-256(UTF-8 bytes of encrypt(plain password))). */
    public static String passwordHash(String plainPassword) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(encrypt(plainPassword).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ---- reading request JSON ----------------------------------------------------------------

    static JsonElement get(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = get(o, key);
        try {
            return e == null ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            throw ApiError.badRequest("'" + key + "' must be a number");
        }
    }

    static int integer(JsonObject o, String key) {
        return (int) num(o, key);
    }

    static long along(JsonObject o, String key) {
        return (long) num(o, key);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e != null && !e.isJsonObject()) {
            throw ApiError.badRequest("'" + key + "' must be an object");
        }
        return e == null ? null : e.getAsJsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e != null && !e.isJsonArray()) {
            throw ApiError.badRequest("'" + key + "' must be an array");
        }
        return e == null ? null : e.getAsJsonArray();
    }

    // ---- a solid-colour PNG -------------------------------------------------------------------

    /** A small RGB PNG of one colour, so each logo id gets its own recognisable image. */
    public static byte[] solidPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    z.write((rgb >> 16) & 0xff);
                    z.write((rgb >> 8) & 0xff);
                    z.write(rgb & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter, no interlace
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
