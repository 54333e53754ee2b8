// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Customer cards: status, balance, and activation after the customer's phone is verified with
// a code the server "texts" to it (kept in State.verifications and State.smsOutbox, and printed).
package merchantserver;

import com.google.gson.JsonObject;

import merchantserver.Model.Card;
import merchantserver.Model.PointsAccount;
import merchantserver.Model.Verification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CardRoutes {

    private final State state;

    CardRoutes(State state) {
        this.state = state;
    }

    void register(MerchantServer s) {
        s.on("GET", "api/Card/Status", true, this::status);
        s.on("POST", "api/Identity/VerificationCode", true, this::sendCode);
        s.on("POST", "api/Identity/Validation", true, this::validate);
        s.on("POST", "api/Card/Activation", true, this::activate);
        s.on("GET", "api/Store/MagneticCard", true, this::balance);
    }

    /** ?CardNb=<encrypted>&PinCode=0000 → Card {isActivated, AccountPoints}. */
    private Object status(Call c) {
        Card card = state.cardFromEncrypted(c.requireQ("CardNb"));
        State.checkPin(card, c.q("PinCode"), false);
        List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
        for (PointsAccount a : card.PointsAccounts) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("Points_Account_Name", a.Points_Account_Name);
            p.put("Points_Account_Id", a.Points_Account_Id);
            p.put("Balance", a.Balance);
            points.add(p);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("isActivated", card.Activated);
        m.put("AccountPoints", points);
        return m;
    }

    private static String phoneOf(JsonObject identity) {
        if (identity == null) {
            throw ApiError.badRequest("The phone identity is missing");
        }
        if (Wire.get(identity, "TypeId") != null && Wire.integer(identity, "TypeId") != 2) {
            throw ApiError.badRequest("Only phone identities (TypeId 2) are handled");
        }
        String phone = Wire.str(identity, "Value");
        if (phone == null || !phone.trim().matches("\\+?[0-9]{6,20}")) {
            throw ApiError.badRequest("Invalid phone number '" + phone + "'");
        }
        return phone.trim();
    }

    /** PhoneIdentity {TypeId 2, Value "00961…"} → Verification {Reference}; the code goes out by "SMS". */
    private Object sendCode(Call c) {
        String phone = phoneOf(c.json());
        Verification v = new Verification();
        v.Reference = UUID.randomUUID().toString();
        v.Phone = phone;
        v.Code = state.randomDigits(6);
        v.CreatedAt = state.now();
        state.verifications.put(v.Reference, v);
        state.sms(phone, "Your verification code is " + v.Code);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Reference", v.Reference);
        return m;
    }

    /** PhoneIdentityValidation {ValidationTypeId 108, Identity, Property1 = Reference, Property2 = code}. */
    private Object validate(Call c) {
        JsonObject b = c.json();
        String phone = phoneOf(Wire.obj(b, "Identity"));
        String reference = Wire.str(b, "Property1");
        String code = Wire.str(b, "Property2");
        Verification v = reference == null ? null : state.verifications.get(reference.trim());
        if (v == null) {
            throw ApiError.of(ApiError.UNKNOWN_REFERENCE, "Unknown verification reference: request a new code");
        }
        if (!v.Phone.equals(phone)) {
            throw ApiError.of(ApiError.PHONE_MISMATCH, "The code was sent to another phone number");
        }
        if (v.Used) {
            throw ApiError.of(ApiError.CODE_USED, "This code was already used: request a new code");
        }
        if (code == null || !v.Code.equals(code.trim())) {
            throw ApiError.of(ApiError.WRONG_CODE, "Wrong verification code");
        }
        v.Validated = true;
        return new LinkedHashMap<String, Object>();
    }

    /**
     * ?CardNb=<encrypted>&PinCode=0000 → activates the card using the latest validated, unused
     * phone verification (which is then used up) → ClientBalance.
     */
    private Object activate(Call c) {
        Card card = state.cardFromEncrypted(c.requireQ("CardNb"));
        State.checkPin(card, c.q("PinCode"), false);
        if (card.Activated) {
            throw ApiError.of(ApiError.CARD_ALREADY_ACTIVATED, "This card is already activated");
        }
        Verification found = null;
        for (Verification v : state.verifications.values()) {
            if (v.Validated && !v.Used) {
                found = v;
            }
        }
        if (found == null) {
            throw ApiError.of(ApiError.PHONE_NOT_VALIDATED, "Validate the customer's phone number first");
        }
        found.Used = true;
        card.Activated = true;
        card.Phone = found.Phone;
        return SaleRoutes.clientBalance(state, card);
    }

    /** ?auth=2&identity1=<encrypted card>&identity2=<PIN or 0000> → ClientBalance. */
    private Object balance(Call c) {
        String auth = c.q("auth");
        if (auth != null && !auth.trim().equals("2")) {
            throw ApiError.badRequest("auth must be 2 (card)");
        }
        Card card = state.cardFromEncrypted(c.requireQ("identity1"));
        State.checkPin(card, c.q("identity2"), false);
        State.checkActivated(card);
        return SaleRoutes.clientBalance(state, card);
    }
}
