// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Sign-in and account: terminal activation, the password-grant token, the session, the
// terminal's settings and the store's balance.
package merchantserver;

import merchantserver.Model.Token;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountRoutes {

    private final State state;

    AccountRoutes(State state) {
        this.state = state;
    }

    void register(MerchantServer s) {
        s.on("POST", "api/AccountVersion", false, this::activate);
        s.on("POST", "api/Token", false, this::token);
        s.on("POST", "api/Session", true, this::session);
        s.on("GET", "api/Terminal", true, c -> state.terminal);
        s.on("GET", "api/Store/Balance", true, this::balance);
    }

    /** Activation {ActivationCode (no dashes), passwordEncrypted = encrypt(password), username}. */
    private Object activate(Call c) {
        com.google.gson.JsonObject b = c.json();
        String code = Wire.str(b, "ActivationCode");
        String user = Wire.str(b, "username");
        String encrypted = Wire.str(b, "passwordEncrypted");
        boolean ok = code != null && squash(code).equals(squash(state.merchant.ActivationCode))
                && user != null && user.trim().equalsIgnoreCase(state.merchant.UserName)
                && encrypted != null && state.merchant.Password.equals(Wire.decrypt(encrypted));
        if (!ok) {
            throw new ApiError(401, ApiError.INVALID_CREDENTIALS, "Invalid activation code, username or password");
        }
        state.terminalActivated = true;
        return new LinkedHashMap<String, Object>();
    }

    private static String squash(String code) {
        return code.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /** Form fields grant_type=password, username, password = Base64(SHA-256(encrypt(password))). */
    private Object token(Call c) {
        Map<String, String> f = c.fields();
        if (!"password".equals(f.get("grant_type"))) {
            throw ApiError.badRequest("grant_type must be 'password'")
                    .with("error", "unsupported_grant_type")
                    .with("error_description", "grant_type must be 'password'");
        }
        String user = f.get("username");
        String hash = f.get("password");
        if (user == null || !user.trim().equalsIgnoreCase(state.merchant.UserName)
                || hash == null || !hash.trim().equals(Wire.passwordHash(state.merchant.Password))) {
            throw ApiError.of(ApiError.INVALID_CREDENTIALS, "Invalid username or password")
                    .with("error", "invalid_grant")
                    .with("error_description", "Invalid username or password");
        }
        Token t = new Token();
        t.AccessToken = state.randomToken();
        t.UserName = state.merchant.UserName;
        t.TerminalId = state.terminal.TerminalId;
        t.ExpiresAt = state.now().plusSeconds(state.tokenLifetimeSeconds);
        state.tokens.put(t.AccessToken, t);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("access_token", t.AccessToken);
        m.put("expires_in", state.tokenLifetimeSeconds);
        m.put("token_type", "bearer");
        return m;
    }

    private Object session(Call c) {
        c.token.SessionOpen = true;
        return new LinkedHashMap<String, Object>();
    }

    private Object balance(Call c) {
        String storeId = c.q("storeId");
        if (storeId != null && !storeId.isEmpty()) {
            requireStore(state, c.qLong("storeId"));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("StoreBalance", state.store.StoreBalance);
        m.put("AvailableBalance", state.store.AvailableBalance);
        return m;
    }

    static void requireStore(State state, long storeId) {
        if (storeId != state.terminal.StoreId) {
            throw ApiError.of(ApiError.UNKNOWN_STORE, "Unknown store " + storeId);
        }
    }

    /** The token named by an Authorization header ("Bearer <token>"), if it is known and unexpired. */
    static Token requireToken(State state, Call c) {
        List<String> values = c.headers("Authorization");
        boolean any = false;
        for (String v : values) {
            String t = v.trim();
            if (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
                t = t.substring(7).trim();
            }
            if (t.isEmpty() || t.equalsIgnoreCase("null")) {
                continue;
            }
            any = true;
            Token token = state.tokens.get(t);
            if (token != null && token.ExpiresAt.isAfter(state.now())) {
                return token;
            }
        }
        throw new ApiError(401, ApiError.UNAUTHORIZED, any ? "Session expired, please sign in again"
                : "Authorization required");
    }
}
