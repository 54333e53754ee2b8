// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// A small in-memory HTTP server on 127.0.0.1 that answers every endpoint the app calls,
// computing each answer from the request and its state (State), seeded from a JSON file.
// Routes are split by area: AccountRoutes, CatalogRoutes, SaleRoutes, CardRoutes, ReportRoutes.
package merchantserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MerchantServer {

    /** The seed file, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_SEED = "stubs/merchant-seed.json";

    /** One endpoint's work: returns the answer (serialized as JSON, or a Call.Raw) or throws ApiError. */
    interface Route {
        Object handle(Call call);
    }

    private static final class Entry {
        final boolean needsToken;
        final Route route;

        Entry(boolean needsToken, Route route) {
            this.needsToken = needsToken;
            this.route = route;
        }
    }

    /** Every answer is computed from this; tests may read and change it (hold its lock). */
    public final State state;
    /** Print one line per request to stdout. */
    public volatile boolean verbose = true;

    private final Map<String, Entry> routes = new LinkedHashMap<String, Entry>();
    private HttpServer http;
    private ExecutorService pool;

    private MerchantServer(State state) {
        this.state = state;
        new AccountRoutes(state).register(this);
        new CatalogRoutes(state).register(this);
        new SaleRoutes(state).register(this);
        new CardRoutes(state).register(this);
        new ReportRoutes(state).register(this);
    }

    /** Starts on 127.0.0.1 and an ephemeral port, seeded from the given file. */
    public static MerchantServer start(String seedPath) throws IOException {
        return start(seedPath, 0);
    }

    /** Starts with the default seed file, stubs/merchant-seed.json. */
    public static MerchantServer start() throws IOException {
        return start(DEFAULT_SEED, 0);
    }

    public static MerchantServer start(String seedPath, int port) throws IOException {
        MerchantServer s = new MerchantServer(State.load(seedPath));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "merchant-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** Usage: MerchantServer [port [seedPath]]. Prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        MerchantServer s = start(seed, port);
        System.out.println("Merchant server stand-in listening on " + s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- routing -------------------------------------------------------------------------------

    /** Registers a route; the path is matched without regard to case or leading slash. */
    void on(String method, String path, boolean needsToken, Route route) {
        routes.put(method + " " + normalize(path), new Entry(needsToken, route));
    }

    private static String normalize(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        String path = normalize(rawPath);
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Call call = new Call(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            synchronized (state) {
                // Serialized under the lock too, since answers may hold the state's own records.
                Object result = dispatch(call);
                if (result instanceof Call.Raw) {
                    contentType = ((Call.Raw) result).contentType;
                    out = ((Call.Raw) result).bytes;
                } else {
                    out = Wire.OUT.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            }
            status = 200;
        } catch (ApiError e) {
            status = e.status;
            out = errorBody(e.id, e.getMessage(), e.extra);
        } catch (IllegalStateException | UnsupportedOperationException | ClassCastException
                | NumberFormatException | com.google.gson.JsonParseException e) {
            // A JSON value of the wrong shape (e.g. an object where a number was expected).
            status = 400;
            out = errorBody(ApiError.BAD_REQUEST, "Malformed request: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = errorBody(500, "Internal error: " + e, null);
        }
        String line = method + " " + rawPath + " " + status;
        state.requestLog.add(line);
        if (verbose) {
            System.out.println("[merchant-server] " + line);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Object dispatch(Call call) {
        Entry e = routes.get(call.method + " " + call.path);
        if (e == null) {
            for (String key : routes.keySet()) {
                if (key.substring(key.indexOf(' ') + 1).equals(call.path)) {
                    throw new ApiError(405, 405, "Method " + call.method + " not allowed on /" + call.path);
                }
            }
            throw new ApiError(404, ApiError.NOT_FOUND, "No such endpoint: " + call.method + " /" + call.path);
        }
        checkVersion(call);
        if (e.needsToken) {
            call.token = AccountRoutes.requireToken(state, call);
        }
        return e.route.handle(call);
    }

    /** Error 182 on every endpoint when the VersionId header is below the seed's minimum. */
    private void checkVersion(Call call) {
        int version;
        try {
            String v = call.header("VersionId");
            version = v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version < state.minVersionId) {
            throw ApiError.of(ApiError.OUTDATED_VERSION, "Outdated version: please update the application (version "
                    + state.minVersionId + " or later is required)");
        }
    }

    private static byte[] errorBody(int id, String message, Map<String, Object> extra) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Id", id);
        m.put("Message", message);
        if (extra != null) {
            m.putAll(extra);
        }
        return Wire.OUT.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
