// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Sales and payments: voucher / direct top-up sales, airtime and dollar transfers, online
// vouchers, card bill payments (with their preview), payment codes, the confirmation of a
// transaction and the void that reverses one.
//
// Money rules (see also stubs/README.md):
//  - PaymentMethod 0 (cash / wallet): the store's wallet pays; PaymentMethod 1 (card): the
//    customer's card pays, with its PIN, and earns floor(total x PointsPerUnit) points.
//  - Card bill payments: 0 takes the total from the card's balance (and earns points), 7 takes
//    ceil(total / PointValue) points; the total is amount + FeePercent - DiscountPercent.
//  - Payment codes are paid from the store's wallet.
//  - Every check happens before anything changes, so a refused call leaves no trace.
package merchantserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import merchantserver.Model.BillRules;
import merchantserver.Model.Card;
import merchantserver.Model.Line;
import merchantserver.Model.PaymentCodeEntry;
import merchantserver.Model.PointsAccount;
import merchantserver.Model.Product;
import merchantserver.Model.Txn;
import merchantserver.Model.Voucher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SaleRoutes {

    static final int CASH = 0;
    static final int CARD = 1;
    static final int POINTS = 7;

    private final State state;

    SaleRoutes(State state) {
        this.state = state;
    }

    void register(MerchantServer s) {
        s.on("POST", "api/NewVersionSale", true, this::sale);
        s.on("POST", "api/GSMTransfer", true, this::transfer);
        s.on("POST", "api/Sale/Confirmation", true, this::confirmation);
        s.on("POST", "api/PartnerPayBill/Preview", true, this::billPreview);
        s.on("POST", "api/PartnerPayBill", true, this::billPay);
        s.on("POST", "api/Electronic/Vouchers", true, this::onlineVoucher);
        s.on("POST", "api/partner/bill/paymentCode", true, this::paymentCode);
        s.on("GET", "api/VoidTransaction/Submit", true, this::voidTransaction);
    }

    // ---- payer and money -----------------------------------------------------------------------

    /** The card that pays (PaymentMethod 1, encrypted PIN checked), or null when the store's wallet pays (0). */
    private Card payer(int paymentMethod, int authType, String identity1, String identity2) {
        if (paymentMethod == CASH) {
            return null;
        }
        if (paymentMethod != CARD) {
            throw ApiError.of(ApiError.BAD_PAYMENT_METHOD, "Payment method " + paymentMethod
                    + " is not accepted here (0 cash, 1 card)");
        }
        if (authType != 2) {
            throw ApiError.badRequest("A card payment needs AuthenticationType 2 and the encrypted card number");
        }
        Card card = state.cardFromEncrypted(identity1);
        State.checkActivated(card);
        State.checkPin(card, Wire.decrypt(identity2), true);
        return card;
    }

    private Card payer(int paymentMethod, JsonObject identification) {
        if (paymentMethod == CARD && identification == null) {
            throw ApiError.badRequest("Identification is required to pay by card");
        }
        return payer(paymentMethod, Wire.integer(identification, "AuthenticationType"),
                Wire.str(identification, "Identity1"), Wire.str(identification, "Identity2"));
    }

    private void checkFunds(Card card, double total) {
        if (card == null && state.store.AvailableBalance + 0.005 < total) {
            throw ApiError.of(ApiError.STORE_NO_FUNDS, "Not enough balance in the store's wallet: "
                    + state.store.AvailableBalance + " available, " + total + " needed");
        }
        if (card != null && card.Balance + 0.005 < total) {
            throw ApiError.of(ApiError.CARD_NO_FUNDS, "Not enough balance on the card: "
                    + card.Balance + " available, " + total + " needed");
        }
    }

    /** Takes the total from the payer; a card also earns points. */
    private void pay(Txn t, Card card, double total, String description) {
        if (card == null) {
            state.debitStore(t, total, description);
            return;
        }
        state.debitCard(t, card, total);
        double points = Math.floor(total * state.billRules.PointsPerUnit + 1e-9);
        if (points > 0) {
            state.movePoints(t, card, points);
        }
    }

    private static Map<String, Object> payment(Txn t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("RefPaymentNumber", t.RefPaymentNumber);
        m.put("StoreTransNumber", t.Number);
        m.put("TotalToPayOnline", t.Total);
        return m;
    }

    private static Line line(Product p, String name, int qty, double price, double total) {
        Line l = new Line();
        l.ProductId = p == null ? 0 : p.ProductId;
        l.ProductName = p == null ? name : p.ProductName;
        l.Quantity = qty;
        l.Price = price;
        l.Total = total;
        return l;
    }

    private static String trimToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static boolean hasFeature(JsonArray features, long productId, int featureId) {
        if (features == null) {
            return false;
        }
        for (JsonElement e : features) {
            JsonObject f = e.getAsJsonObject();
            if (Wire.along(f, "ProductId") == productId && Wire.integer(f, "FeatureId") == featureId) {
                return true;
            }
        }
        return false;
    }

    // ---- api/NewVersionSale ----------------------------------------------------------------------

    /**
     * Transaction {ServiceId 1 voucher / DTU, 18 top-up; PaymentMethod; Identification; GSMNumber;
     * ProductsXML [{ProductId, Quantity, Price, Total}]; ProductFeatures [{ProductId, FeatureId
     * 1 DTU / 2 SMS}]}. A voucher line takes Quantity vouchers; DTU and top-up lines take none and
     * need GSMNumber. Prices are the server's (SalesPrice), not the request's.
     */
    private Object sale(Call c) {
        JsonObject b = c.json();
        int serviceId = Wire.integer(b, "ServiceId");
        if (serviceId != 1 && serviceId != 18) {
            throw ApiError.of(ApiError.NOT_AVAILABLE, "Service " + serviceId
                    + " is not sold through NewVersionSale (1 e-voucher, 18 top-up)");
        }
        int method = Wire.integer(b, "PaymentMethod");
        String gsm = trimToNull(Wire.str(b, "GSMNumber"));
        JsonArray items = Wire.arr(b, "ProductsXML");
        JsonArray features = Wire.arr(b, "ProductFeatures");
        if (items == null || items.size() == 0) {
            throw ApiError.badRequest("ProductsXML is empty");
        }
        Card card = payer(method, Wire.obj(b, "Identification"));

        List<Product> products = new ArrayList<Product>();
        List<Integer> quantities = new ArrayList<Integer>();
        List<Integer> voucherCounts = new ArrayList<Integer>();
        Map<Long, Integer> needed = new LinkedHashMap<Long, Integer>();
        boolean dtuAny = false;
        boolean smsAny = false;
        double total = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Product p = state.product(Wire.along(item, "ProductId"));
            int qty = Wire.integer(item, "Quantity");
            if (qty < 1) {
                throw ApiError.of(ApiError.BAD_AMOUNT, "Quantity must be at least 1");
            }
            if (p.ServiceId != serviceId) {
                throw ApiError.of(ApiError.NOT_AVAILABLE, p.ProductName + " is not sold under service " + serviceId);
            }
            boolean dtu = hasFeature(features, p.ProductId, 1);
            boolean sms = hasFeature(features, p.ProductId, 2);
            if (dtu && !"T".equals(p.HasDTU)) {
                throw ApiError.of(ApiError.NOT_AVAILABLE, "Direct top-up is not available for " + p.ProductName);
            }
            if (sms && !"T".equals(p.HasSMS)) {
                throw ApiError.of(ApiError.NOT_AVAILABLE, "SMS is not available for " + p.ProductName);
            }
            if ((dtu || serviceId == 18) && gsm == null) {
                throw ApiError.of(ApiError.PHONE_REQUIRED, "A phone number is required for " + p.ProductName);
            }
            int vouchers = dtu || serviceId == 18 ? 0 : qty;
            Integer before = needed.get(p.ProductId);
            needed.put(p.ProductId, (before == null ? 0 : before) + vouchers);
            dtuAny |= dtu;
            smsAny |= sms;
            total += Wire.round2(p.SalesPrice * qty);
            products.add(p);
            quantities.add(qty);
            voucherCounts.add(vouchers);
        }
        total = Wire.round2(total);
        for (Map.Entry<Long, Integer> n : needed.entrySet()) {
            int left = state.availableVouchers(n.getKey()).size();
            if (left < n.getValue()) {
                throw ApiError.of(ApiError.OUT_OF_STOCK, "Not enough stock for " + state.products.get(n.getKey()).ProductName
                        + ": " + left + " left, " + n.getValue() + " asked");
            }
        }
        checkFunds(card, total);

        Txn t = state.newTxn(Model.SALE, serviceId, method, c.header("dSerial"));
        t.Phone = gsm;
        t.Dtu = dtuAny;
        t.Sms = smsAny;
        t.Total = total;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            int qty = quantities.get(i);
            t.Lines.add(line(p, null, qty, p.SalesPrice, Wire.round2(p.SalesPrice * qty)));
            state.takeVouchers(t, p, voucherCounts.get(i));
            names.append(names.length() == 0 ? "" : ", ").append(qty).append(" x ").append(p.ProductName);
        }
        pay(t, card, total, (dtuAny ? "Direct top-up " : serviceId == 18 ? "Top-up " : "Sale ") + names);
        if (smsAny) {
            state.sms(gsm, "Your line was topped up with " + names + " (ref " + t.Number + ")");
        }
        state.record(t);
        return payment(t);
    }

    // ---- api/GSMTransfer -------------------------------------------------------------------------

    /**
     * Transfer {CellNbTo, ProductId (service 3 dollar transfer or 18 top-up), Quantity, Amount,
     * PaymentMethod, Identification}. Sends Amount units of credit; costs Amount x SalesPrice.
     */
    private Object transfer(Call c) {
        JsonObject b = c.json();
        Product p = state.product(Wire.along(b, "ProductId"));
        if (p.ServiceId != 3 && p.ServiceId != 18) {
            throw ApiError.of(ApiError.NOT_AVAILABLE, p.ProductName + " cannot be transferred");
        }
        double amount = Wire.num(b, "Amount");
        if (amount <= 0) {
            throw ApiError.of(ApiError.BAD_AMOUNT, "The amount to transfer must be above 0");
        }
        String to = trimToNull(Wire.str(b, "CellNbTo"));
        if (to == null) {
            throw ApiError.of(ApiError.PHONE_REQUIRED, "A phone number is required for " + p.ProductName);
        }
        if (trimToNull(Wire.str(b, "CouponPinCode")) != null) {
            throw ApiError.of(ApiError.NOT_AVAILABLE, "Coupons are not accepted");
        }
        int method = Wire.integer(b, "PaymentMethod");
        Card card = payer(method, Wire.obj(b, "Identification"));
        double total = Wire.round2(amount * p.SalesPrice);
        checkFunds(card, total);

        Txn t = state.newTxn(Model.TRANSFER, p.ServiceId, method, c.header("dSerial"));
        t.Phone = to;
        t.Total = total;
        int qty = Wire.integer(b, "Quantity");
        t.Lines.add(line(p, null, qty > 0 ? qty : (int) Math.ceil(amount), p.SalesPrice, total));
        pay(t, card, total, "Transfer of " + amount + " (" + p.ProductName + ") to " + to);
        state.sms(to, "You received " + String.format(Locale.US, "%.2f", amount) + " " + (p.UnitName == null ? "" : p.UnitName)
                + " from " + state.terminal.StoreName + " (ref " + t.Number + ")");
        state.record(t);
        return payment(t);
    }

    // ---- api/Sale/Confirmation -------------------------------------------------------------------

    private Object confirmation(Call c) {
        String nb = c.requireQ("transNb");
        Txn t = state.findTxn(nb);
        if (t == null) {
            throw ApiError.of(ApiError.UNKNOWN_TRANSACTION, "Unknown transaction " + nb);
        }
        if (t.voided()) {
            throw ApiError.of(ApiError.TRANSACTION_VOIDED, "Transaction " + t.Number + " was voided by " + t.VoidedBy);
        }
        t.Confirmations++;
        return feedback(t);
    }

    /** ConfirmationFeedback for a recorded transaction: one item per voucher, PINs encrypted. */
    private Map<String, Object> feedback(Txn t) {
        Card card = t.CardNumber == null ? null : state.cards.get(t.CardNumber);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Voucher v : t.Vouchers) {
            Product p = state.products.get(v.ProductId);
            Map<String, Object> i = new LinkedHashMap<String, Object>();
            i.put("ProductId", v.ProductId);
            i.put("PinCode", Wire.encrypt(v.Pin));
            i.put("SerialNb", v.SerialNb);
            i.put("ExpiryDate", v.ExpiryDate);
            i.put("Logo", p == null ? 0 : (int) p.TicketLogoId);
            i.put("FooterLogo", state.terminal.TicketLogoId);
            i.put("Ticket", p == null ? 0 : p.TicketId);
            items.add(i);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ErrorId", 0);
        m.put("ErrorMessage", null);
        m.put("TotalPointsAmount", card == null ? 0 : (int) Math.round(t.PointsAfter));
        m.put("AccountBalance", card == null ? 0.0 : t.BalanceAfter);
        m.put("AccountName", card == null ? null : card.AccountName);
        m.put("ClientName", card == null ? null : card.ClientName);
        m.put("ProductName", t.Kind.equals(Model.BILL) ? state.billRules.PartnerName : t.productName());
        m.put("PointsAmount", Math.abs(t.PointsDelta));
        m.put("item", items);
        m.put("CellNbTo", t.Phone);
        m.put("TransDate", Wire.iso(t.Date));
        m.put("TransTotal", t.Total);
        m.put("TransDiscount", t.Discount);
        m.put("TransFees", t.Fees);
        m.put("HasTicket", !t.Kind.equals(Model.VOID));
        m.put("AlreadyReserved", t.Confirmations > 1);
        return m;
    }

    // ---- card bill payments ----------------------------------------------------------------------

    /** What a bill payment would do, computed without changing anything. */
    private static final class Quote {
        Card card;
        int method;
        double amount;
        double fees;
        double discount;
        double total;
        /** Points earned (cash) or used (points). */
        double points;
        double balanceAfter;
        double pointsAfter;
    }

    private Quote quote(int method, double amount, JsonObject identification) {
        if (method != CASH && method != POINTS) {
            throw ApiError.of(ApiError.BAD_PAYMENT_METHOD, "A bill is paid in cash (0) or with points (7), not "
                    + method);
        }
        if (amount <= 0) {
            throw ApiError.of(ApiError.BAD_AMOUNT, "The amount must be above 0");
        }
        if (identification == null || Wire.integer(identification, "AuthenticationType") != 2) {
            throw ApiError.badRequest("A bill payment needs Identification with AuthenticationType 2");
        }
        Quote q = new Quote();
        q.card = state.cardFromEncrypted(Wire.str(identification, "Identity1"));
        State.checkActivated(q.card);
        State.checkPin(q.card, Wire.str(identification, "Identity2"), false);
        BillRules r = state.billRules;
        q.method = method;
        q.amount = Wire.round2(amount);
        q.fees = Wire.round2(amount * r.FeePercent / 100.0);
        q.discount = Wire.round2(amount * r.DiscountPercent / 100.0);
        q.total = Wire.round2(q.amount + q.fees - q.discount);
        double pointsNow = q.card.totalPoints();
        if (method == CASH) {
            checkFunds(q.card, q.total);
            q.points = Math.floor(q.total * r.PointsPerUnit + 1e-9);
            q.balanceAfter = Wire.round2(q.card.Balance - q.total);
            q.pointsAfter = pointsNow + q.points;
        } else {
            if (r.PointValue <= 0) {
                throw ApiError.of(ApiError.NOT_AVAILABLE, "Paying with points is not available");
            }
            q.points = Math.ceil(q.total / r.PointValue - 1e-9);
            PointsAccount a = state.pointsAccount(q.card);
            if (a.Balance + 1e-9 < q.points) {
                throw ApiError.of(ApiError.CARD_NO_POINTS, "Not enough points on the card: " + (long) a.Balance
                        + " available, " + (long) q.points + " needed");
            }
            q.balanceAfter = q.card.Balance;
            q.pointsAfter = pointsNow - q.points;
        }
        return q;
    }

    /** Transaction {ServiceId 12, PaymentMethod 0 / 7, Amount, Identification} → a preview. */
    private Object billPreview(Call c) {
        JsonObject b = c.json();
        int serviceId = Wire.integer(b, "ServiceId");
        if (serviceId != 12) {
            throw ApiError.of(ApiError.NOT_AVAILABLE, "Previews are for bill payments (service 12), not " + serviceId);
        }
        Quote q = quote(Wire.integer(b, "PaymentMethod"), Wire.num(b, "Amount"), Wire.obj(b, "Identification"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ErrorId", 0);
        m.put("ErrorMessage", null);
        m.put("TotalPointsAmount", (int) Math.round(q.pointsAfter));
        m.put("AccountBalance", q.balanceAfter);
        m.put("AccountName", q.card.AccountName);
        m.put("ClientName", q.card.ClientName);
        m.put("ProductName", state.billRules.PartnerName);
        m.put("PointsAmount", q.points);
        m.put("item", new ArrayList<Object>());
        m.put("CellNbTo", null);
        m.put("TransDate", Wire.iso(state.now()));
        m.put("TransTotal", q.total);
        m.put("TransDiscount", q.discount);
        m.put("TransFees", q.fees);
        m.put("HasTicket", false);
        m.put("AlreadyReserved", false);
        return m;
    }

    /** Transfer {Identification, PaymentMethod 0 / 7, Amount, BillTotal = the preview's TransTotal}. */
    private Object billPay(Call c) {
        JsonObject b = c.json();
        Quote q = quote(Wire.integer(b, "PaymentMethod"), Wire.num(b, "Amount"), Wire.obj(b, "Identification"));
        double billTotal = Wire.num(b, "BillTotal");
        if (billTotal != 0 && Math.abs(billTotal - q.total) > 0.005) {
            throw ApiError.of(ApiError.BILL_TOTAL_CHANGED, "The bill total is now " + q.total + ", not " + billTotal
                    + ": preview the payment again");
        }
        Txn t = state.newTxn(Model.BILL, 12, q.method, c.header("dSerial"));
        t.Total = q.total;
        t.Fees = q.fees;
        t.Discount = q.discount;
        t.Lines.add(line(null, state.billRules.PartnerName, 1, q.amount, q.total));
        if (q.method == CASH) {
            state.debitCard(t, q.card, q.total);
            if (q.points > 0) {
                state.movePoints(t, q.card, q.points);
            }
        } else {
            state.movePoints(t, q.card, -q.points);
        }
        state.record(t);
        Map<String, Object> m = clientBalance(state, q.card);
        m.put("StoreTransNb", t.Number);
        m.put("TransactionAmount", t.Total);
        return m;
    }

    /** ClientBalance for a card (CardNumber encrypted); StoreTransNb and TransactionAmount left empty. */
    static Map<String, Object> clientBalance(State state, Card card) {
        List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
        for (PointsAccount a : card.PointsAccounts) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("Points_Account_Name", a.Points_Account_Name);
            p.put("Points_Account_Id", a.Points_Account_Id);
            p.put("Balance", a.Balance);
            points.add(p);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("AccountName", card.AccountName);
        m.put("CardExpiration", card.Expiration);
        m.put("CardNumber", Wire.encrypt(card.CardNumber));
        m.put("CardTypeName", card.CardTypeName);
        m.put("ClientName", card.ClientName);
        m.put("DateTimeFormat", "yyyy-MM-dd'T'HH:mm:ss");
        m.put("StoreTransNb", null);
        m.put("UnitName", state.terminal.CurrencyId);
        m.put("TransactionAmount", 0.0);
        m.put("AvailableBalance", card.Balance);
        m.put("Balance", card.Balance);
        m.put("AccountPoints", points);
        return m;
    }

    // ---- api/Electronic/Vouchers -----------------------------------------------------------------

    /**
     * JawalTransaction {productId (service 42), quantity, paymentMethod, auth_type, auth_value1,
     * auth_value2, ...} → JawalPayment with the (first) voucher's PIN in plain text.
     */
    private Object onlineVoucher(Call c) {
        JsonObject b = c.json();
        Product p = state.product(Wire.along(b, "productId"));
        if (p.ServiceId != 42) {
            throw ApiError.of(ApiError.NOT_AVAILABLE, p.ProductName + " is not an online voucher");
        }
        int qty = Wire.get(b, "quantity") == null ? 1 : Wire.integer(b, "quantity");
        if (qty < 1) {
            throw ApiError.of(ApiError.BAD_AMOUNT, "Quantity must be at least 1");
        }
        int method = Wire.integer(b, "paymentMethod");
        Card card = payer(method, Wire.integer(b, "auth_type"), Wire.str(b, "auth_value1"), Wire.str(b, "auth_value2"));
        double total = Wire.round2(p.SalesPrice * qty);
        int left = state.availableVouchers(p.ProductId).size();
        if (left < qty) {
            throw ApiError.of(ApiError.OUT_OF_STOCK, "Not enough stock for " + p.ProductName + ": " + left
                    + " left, " + qty + " asked");
        }
        checkFunds(card, total);

        Txn t = state.newTxn(Model.ONLINE_VOUCHER, 42, method, c.header("dSerial"));
        t.Total = total;
        t.Lines.add(line(p, null, qty, p.SalesPrice, total));
        state.takeVouchers(t, p, qty);
        pay(t, card, total, "Online voucher " + qty + " x " + p.ProductName);
        state.record(t);

        Voucher v = t.Vouchers.get(0);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("serialNb", v.SerialNb);
        m.put("pincode", v.Pin);
        m.put("expiryDate", v.ExpiryDate);
        m.put("transactionDateTime", Wire.iso(t.Date));
        m.put("StoreTransNumber", t.Number);
        m.put("RefPaymentNumber", t.RefPaymentNumber);
        m.put("cellNumber", null);
        m.put("clientName", card == null ? null : card.ClientName);
        m.put("pointsAmount", t.PointsDelta);
        m.put("productName", p.ProductName);
        m.put("productPrice", total);
        m.put("productGenCode", p.GenCode);
        m.put("transFees", 0.0);
        m.put("transDiscount", 0.0);
        m.put("TotalToPayOnline", total);
        m.put("cardBalance", card == null ? 0.0 : card.Balance);
        m.put("totalPointsAmount", card == null ? 0.0 : card.totalPoints());
        m.put("code", "0");
        m.put("message", "Success");
        m.put("usageInstructions", p.UsageInstructions);
        return m;
    }

    // ---- api/partner/bill/paymentCode ------------------------------------------------------------

    /** PaymentCode {paymentCodeGuid, paymentAmount} → {StoreTransNb}; the store's wallet pays. */
    private Object paymentCode(Call c) {
        JsonObject b = c.json();
        String guid = trimToNull(Wire.str(b, "paymentCodeGuid"));
        PaymentCodeEntry code = guid == null ? null : state.paymentCodes.get(guid.toLowerCase(Locale.ROOT));
        if (code == null) {
            throw ApiError.of(ApiError.UNKNOWN_PAYMENT_CODE, "Unknown payment code");
        }
        if (code.paid()) {
            throw ApiError.of(ApiError.PAYMENT_CODE_PAID, "This payment code is already paid");
        }
        double amount = Wire.round2(Wire.num(b, "paymentAmount"));
        if (amount <= 0 || amount > code.open() + 0.005) {
            throw ApiError.of(ApiError.PAYMENT_CODE_AMOUNT, "The amount must be above 0 and at most the open amount "
                    + code.open());
        }
        checkFunds(null, amount);
        Txn t = state.newTxn(Model.PAYMENT_CODE, 12, CASH, c.header("dSerial"));
        t.Total = amount;
        t.PaymentCodeGuid = code.Guid;
        t.Lines.add(line(null, code.Description, 1, amount, amount));
        state.debitStore(t, amount, "Payment code: " + code.Description);
        code.AmountPaid = Wire.round2(code.AmountPaid + amount);
        state.record(t);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("StoreTransNb", t.Number);
        return m;
    }

    // ---- api/VoidTransaction/Submit --------------------------------------------------------------

    /**
     * Voids the transaction TransNb ("PXB-" + 6-digit store id + 9-digit number): its vouchers go
     * back to stock and what it moved (wallet, card balance, points, payment code) goes back. The
     * answer is a ClientBalance plus Amount (= TransactionAmount, the voided total) and the void's
     * own StoreTransNb. LogType "null" (what the app sends to preview) only answers with the amount
     * that would be voided; any other LogType makes the void.
     */
    private Object voidTransaction(Call c) {
        String nb = c.requireQ("TransNb");
        Txn t = state.findTxn(nb);
        if (t == null) {
            throw ApiError.of(ApiError.UNKNOWN_TRANSACTION, "Unknown transaction " + nb);
        }
        if (t.Kind.equals(Model.VOID)) {
            throw ApiError.of(ApiError.NOT_VOIDABLE, t.Number + " is itself a void and cannot be voided");
        }
        if (t.voided()) {
            throw ApiError.of(ApiError.ALREADY_VOIDED, "Transaction " + t.Number + " was already voided by " + t.VoidedBy);
        }
        if ("null".equals(c.q("LogType"))) {
            Map<String, Object> preview = new LinkedHashMap<String, Object>();
            preview.put("TransactionAmount", t.Total);
            preview.put("Amount", t.Total);
            preview.put("VoidedTransNb", t.Number);
            return preview;
        }
        Txn v = state.newTxn(Model.VOID, t.ServiceId, t.PaymentMethod, c.header("dSerial"));
        v.VoidOf = t.Number;
        v.Total = t.Total;
        v.Phone = t.Phone;
        v.Lines.addAll(t.Lines);
        for (Voucher voucher : t.Vouchers) {
            voucher.SoldIn = null;
            voucher.SoldAt = null;
        }
        state.moveStore(v, -t.StoreDelta, "Void of " + t.Number);
        Card card = t.CardNumber == null ? null : state.cards.get(t.CardNumber);
        if (card != null) {
            card.Balance = Wire.round2(card.Balance - t.CardDelta);
            v.CardDelta = -t.CardDelta;
            for (PointsAccount a : card.PointsAccounts) {
                if (a.Points_Account_Id == t.PointsAccountId) {
                    a.Balance -= t.PointsDelta;
                }
            }
            v.PointsDelta = -t.PointsDelta;
            v.PointsAccountId = t.PointsAccountId;
            v.CardNumber = card.CardNumber;
            v.BalanceAfter = card.Balance;
            v.PointsAfter = card.totalPoints();
        }
        if (t.PaymentCodeGuid != null) {
            PaymentCodeEntry code = state.paymentCodes.get(t.PaymentCodeGuid.toLowerCase(Locale.ROOT));
            code.AmountPaid = Wire.round2(code.AmountPaid - t.Total);
        }
        t.VoidedBy = v.Number;
        state.record(v);

        Map<String, Object> m;
        if (card != null) {
            m = clientBalance(state, card);
        } else {
            m = new LinkedHashMap<String, Object>();
            m.put("AccountName", state.terminal.StoreName);
            m.put("CardExpiration", null);
            m.put("CardNumber", null);
            m.put("CardTypeName", null);
            m.put("ClientName", null);
            m.put("DateTimeFormat", "yyyy-MM-dd'T'HH:mm:ss");
            m.put("UnitName", state.terminal.CurrencyId);
            m.put("AvailableBalance", state.store.AvailableBalance);
            m.put("Balance", state.store.StoreBalance);
            m.put("AccountPoints", new ArrayList<Object>());
        }
        m.put("StoreTransNb", v.Number);
        m.put("TransactionAmount", t.Total);
        m.put("Amount", t.Total);
        m.put("VoidedTransNb", t.Number);
        return m;
    }
}
