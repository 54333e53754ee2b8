// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Catalogue delta sync: providers, products and receipt logos. The server remembers, per
// terminal, which version of each record the terminal acknowledged, and sends only what is new
// ("A"), changed ("U") or deleted ("D") since.
package merchantserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import merchantserver.Model.Logo;
import merchantserver.Model.Product;
import merchantserver.Model.Provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogRoutes {

    private final State state;

    CatalogRoutes(State state) {
        this.state = state;
    }

    void register(MerchantServer s) {
        s.on("GET", "api/Provider", true, this::providers);
        s.on("POST", "api/Provider", true, c -> acknowledge(c, state.acks().providers, state.acks().providersSent));
        s.on("GET", "api/Product", true, this::products);
        s.on("POST", "api/Product", true, c -> acknowledge(c, state.acks().products, state.acks().productsSent));
        s.on("GET", "api/logos", true, this::logos);
        s.on("GET", "api/logo", true, this::logo);
        s.on("POST", "api/logo", true, this::logosFeedback);
    }

    /** "A" new to the terminal, "U" changed since acknowledged, "D" deleted, null nothing to send. */
    private static String status(Map<Long, Integer> acked, long id, int version, boolean deleted) {
        Integer a = acked.get(id);
        if (deleted) {
            return a != null ? "D" : null;
        }
        if (a == null) {
            return "A";
        }
        return a < version ? "U" : null;
    }

    private static void sent(Map<Long, Integer> sent, long id, String status, int version) {
        sent.put(id, "D".equals(status) ? -1 : version);
    }

    /** Applies an acknowledgement of what was last sent for this id (unknown ids are ignored). */
    private static void ack(Map<Long, Integer> acked, Map<Long, Integer> sent, long id) {
        Integer v = sent.remove(id);
        if (v == null) {
            return;
        }
        if (v < 0) {
            acked.remove(id);
        } else {
            acked.put(id, v);
        }
    }

    private Object providers(Call c) {
        State.SyncAcks a = state.acks();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Provider p : state.providers.values()) {
            String st = status(a.providers, p.ProviderId, p.Version, p.Deleted);
            if (st != null) {
                JsonObject o = Wire.OUT.toJsonTree(p).getAsJsonObject();
                o.addProperty("Status", st);
                out.add(o);
                sent(a.providersSent, p.ProviderId, st, p.Version);
            }
        }
        return out;
    }

    private Object products(Call c) {
        State.SyncAcks a = state.acks();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Product p : state.products.values()) {
            String st = status(a.products, p.ProductId, p.Version, p.Deleted);
            if (st != null) {
                JsonObject o = Wire.OUT.toJsonTree(p).getAsJsonObject();
                o.addProperty("Status", st);
                out.add(o);
                sent(a.productsSent, p.ProductId, st, p.Version);
            }
        }
        return out;
    }

    /** ProviderFeedback / ProductFeedback {Ids: [long]}. */
    private Object acknowledge(Call c, Map<Long, Integer> acked, Map<Long, Integer> sent) {
        JsonArray ids = Wire.arr(c.json(), "Ids");
        if (ids == null) {
            throw ApiError.badRequest("'Ids' is missing");
        }
        for (JsonElement e : ids) {
            ack(acked, sent, e.getAsLong());
        }
        return new LinkedHashMap<String, Object>();
    }

    private Object logos(Call c) {
        State.SyncAcks a = state.acks();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Logo l : state.logos.values()) {
            String st = status(a.logos, l.LogoId, l.Version, l.Deleted);
            if (st != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("logoId", l.LogoId);
                m.put("syncStatus", st);
                out.add(m);
                sent(a.logosSent, l.LogoId, st, l.Version);
            }
        }
        return out;
    }

    /** The logo as a 48×48 PNG whose colour depends on the logo's id and version. */
    private Object logo(Call c) {
        int id = (int) c.qLong("logoId");
        Logo l = state.logos.get(id);
        if (l == null || l.Deleted) {
            throw new ApiError(404, ApiError.NOT_FOUND, "Unknown logo " + id);
        }
        int rgb = ((id * 31 + l.Version) * 0x9E3779B1) >>> 8;
        return new Call.Raw("image/png", Wire.solidPng(48, 48, rgb & 0xFFFFFF));
    }

    /** [SyncLogo {logoId, syncStatus "C" cached / "X" deleted}]. */
    private Object logosFeedback(Call c) {
        JsonElement body = c.jsonElement();
        if (body == null || !body.isJsonArray()) {
            throw ApiError.badRequest("The body must be an array of {logoId, syncStatus}");
        }
        State.SyncAcks a = state.acks();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            long id = Wire.along(o, "logoId");
            String st = Wire.str(o, "syncStatus");
            Integer sentVersion = a.logosSent.get(id);
            if ("X".equalsIgnoreCase(st)) {
                a.logosSent.remove(id);
                a.logos.remove(id);
            } else if ("C".equalsIgnoreCase(st) && sentVersion != null && sentVersion >= 0) {
                ack(a.logos, a.logosSent, id);
            }
        }
        return new LinkedHashMap<String, Object>();
    }
}
