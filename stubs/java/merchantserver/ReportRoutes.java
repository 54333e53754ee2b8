// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Store reports, all computed from the recorded transactions, the wallet's ledger and the store
// payments. Query dates are "yyyy-MM-dd HH:mm:ss" and both ends are inclusive; a missing end
// means no bound.
package merchantserver;

import merchantserver.Model.Card;
import merchantserver.Model.LedgerEntry;
import merchantserver.Model.Line;
import merchantserver.Model.Product;
import merchantserver.Model.StorePayment;
import merchantserver.Model.Txn;
import merchantserver.Model.Voucher;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ReportRoutes {

    private final State state;

    ReportRoutes(State state) {
        this.state = state;
    }

    void register(MerchantServer s) {
        s.on("GET", "api/store/statement", true, this::statement);
        s.on("GET", "api/store/stockout", true, this::stockOut);
        s.on("GET", "api/store/payment", true, this::payments);
        s.on("GET", "api/partner/transaction", true, this::partnerTransactions);
        s.on("GET", "api/partner/LastTransactions", true, this::lastTransactions);
    }

    private static boolean inRange(LocalDateTime t, LocalDateTime from, LocalDateTime to) {
        return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to));
    }

    private static String status(Txn t) {
        return t.voided() ? "Voided" : "Completed";
    }

    private static String statusId(Txn t) {
        return t.voided() ? "2" : "1";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * ?nextStoreId=&from=&to=&storeId= → StoreStatement: the wallet's movements in the range
     * (sales and payment codes as debits, voids and top-ups as credits, refunds to the vendor as
     * debits), their totals, and the totals before the range. The store is storeId when given,
     * else nextStoreId.
     */
    private Object statement(Call c) {
        String storeParam = c.q("storeId");
        long storeId = storeParam != null && !storeParam.isEmpty() && !storeParam.equals("null")
                ? c.qLong("storeId") : c.qLong("nextStoreId");
        AccountRoutes.requireStore(state, storeId);
        LocalDateTime from = Wire.parseDate(c.q("from"), false);
        LocalDateTime to = Wire.parseDate(c.q("to"), true);
        List<LedgerEntry> entries = new ArrayList<LedgerEntry>(state.ledger);
        Collections.sort(entries, (a, b) -> a.Date.equals(b.Date) ? Long.compare(a.Id, b.Id) : a.Date.compareTo(b.Date));
        double credit = 0;
        double debit = 0;
        double previousCredit = 0;
        double previousDebit = 0;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (LedgerEntry e : entries) {
            if (from != null && e.Date.isBefore(from)) {
                if (e.IsDebit) {
                    previousDebit += e.Amount;
                } else {
                    previousCredit += e.Amount;
                }
                continue;
            }
            if (!inRange(e.Date, from, to)) {
                continue;
            }
            if (e.IsDebit) {
                debit += e.Amount;
            } else {
                credit += e.Amount;
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("Id", e.Id);
            r.put("TransactionDate", Wire.iso(e.Date));
            r.put("Description", e.Description);
            r.put("TransactionStatus", e.Txn != null ? status(e.Txn) : e.Payment.Status);
            r.put("TransactionStatusId", e.Txn != null ? statusId(e.Txn) : String.valueOf(e.Payment.PaymentStatusId));
            r.put("DataType", e.DataType);
            r.put("IsDebit", e.IsDebit);
            r.put("TransactionNumber", e.TransactionNumber);
            r.put("Total", e.Amount);
            r.put("StoreId", state.terminal.StoreId);
            rows.add(r);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Transactions", rows);
        m.put("Credit", Wire.round2(credit));
        m.put("Debit", Wire.round2(debit));
        m.put("PreviousCredit", Wire.round2(previousCredit));
        m.put("PreviousDebit", Wire.round2(previousDebit));
        return m;
    }

    /** ?storeId=&from=&to= → [StockOut]: what was sold per product in the range, voided sales left out. */
    private Object stockOut(Call c) {
        AccountRoutes.requireStore(state, c.qLong("storeId"));
        LocalDateTime from = Wire.parseDate(c.q("from"), false);
        LocalDateTime to = Wire.parseDate(c.q("to"), true);
        Map<Long, Map<String, Object>> rows = new TreeMap<Long, Map<String, Object>>();
        for (Txn t : state.transactions) {
            boolean sale = t.Kind.equals(Model.SALE) || t.Kind.equals(Model.TRANSFER) || t.Kind.equals(Model.ONLINE_VOUCHER);
            if (!sale || t.voided() || !inRange(t.Date, from, to)) {
                continue;
            }
            for (Line l : t.Lines) {
                Map<String, Object> r = rows.get(l.ProductId);
                if (r == null) {
                    Product p = state.products.get(l.ProductId);
                    r = new LinkedHashMap<String, Object>();
                    r.put("ProductId", l.ProductId);
                    r.put("ProductName", nz(p != null ? p.ProductName : l.ProductName));
                    r.put("ProviderId", p == null ? 0L : p.ProviderId);
                    r.put("ProviderName", nz(p == null ? null : state.providerName(p.ProviderId)));
                    r.put("ProductQuantity", 0L);
                    r.put("ServiceId", t.ServiceId);
                    r.put("ProductPrice", l.Price);
                    r.put("ProductDiscount", 0.0);
                    r.put("Total", 0.0);
                    rows.put(l.ProductId, r);
                }
                r.put("ProductQuantity", (Long) r.get("ProductQuantity") + l.Quantity);
                r.put("ProductDiscount", Wire.round2((Double) r.get("ProductDiscount") + t.Discount));
                r.put("Total", Wire.round2((Double) r.get("Total") + l.Total));
            }
        }
        return new ArrayList<Map<String, Object>>(rows.values());
    }

    /** ?storeId=&from=&to= → [StorePayment] in the range, then the store's payment-code payments. */
    private Object payments(Call c) {
        AccountRoutes.requireStore(state, c.qLong("storeId"));
        LocalDateTime from = Wire.parseDate(c.q("from"), false);
        LocalDateTime to = Wire.parseDate(c.q("to"), true);
        List<StorePayment> out = new ArrayList<StorePayment>();
        for (StorePayment p : state.storePayments) {
            if (inRange(Wire.parseDate(p.PaymentDate, false), from, to)) {
                out.add(p);
            }
        }
        for (Txn t : state.transactions) {
            if (t.Kind.equals(Model.PAYMENT_CODE) && inRange(t.Date, from, to)) {
                StorePayment p = new StorePayment();
                p.Id = t.Seq;
                p.Vendor = nz(state.billRules.PartnerName);
                p.StoreIdFrom = state.terminal.StoreId;
                p.StoreFrom = nz(state.terminal.StoreName);
                p.StoreTo = nz(state.billRules.PartnerName);
                p.PaymentNumber = t.Number;
                p.PaymentReference = t.PaymentCodeGuid;
                p.PaymentDate = Wire.iso(t.Date);
                p.PaymentAmount = t.Total;
                p.PaymentStatusId = Integer.parseInt(statusId(t));
                p.Status = status(t);
                p.PaymentTypeId = 13;
                p.Type = "Payment code";
                p.PaymentDescription = t.productName();
                out.add(p);
            }
        }
        return out;
    }

    /** ?storeId=&from=&to= → [PartnerTransaction]: card bill payments and payment-code payments. */
    private Object partnerTransactions(Call c) {
        AccountRoutes.requireStore(state, c.qLong("storeId"));
        LocalDateTime from = Wire.parseDate(c.q("from"), false);
        LocalDateTime to = Wire.parseDate(c.q("to"), true);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Txn t : state.transactions) {
            boolean bill = t.Kind.equals(Model.BILL);
            if (!(bill || t.Kind.equals(Model.PAYMENT_CODE)) || !inRange(t.Date, from, to)) {
                continue;
            }
            Card card = t.CardNumber == null ? null : state.cards.get(t.CardNumber);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("AccountHolder", card == null ? "" : nz(card.ClientName));
            r.put("Amount", t.Lines.isEmpty() ? t.Total : t.Lines.get(0).Price);
            r.put("ClientOwner", nz(state.billRules.PartnerName));
            r.put("ExtraCharge", 0.0);
            r.put("Merchant", nz(state.terminal.StoreName));
            r.put("Net", Wire.round2(t.Total - t.Fees));
            r.put("PaymentMethodName", !bill ? "Wallet" : t.PaymentMethod == SaleRoutes.POINTS ? "Points" : "Cash");
            r.put("ProductDiscount", t.Discount);
            r.put("ProductOwner", nz(state.billRules.PartnerName));
            r.put("RefDeviceSerial", nz(t.DeviceSerial));
            r.put("ServiceNumber", bill ? mask(t.CardNumber) : nz(t.PaymentCodeGuid));
            r.put("StoreId", state.terminal.StoreId);
            r.put("TotalFees", t.Fees);
            r.put("TransactionDate", Wire.iso(t.Date));
            r.put("TransactionNumber", t.Number);
            r.put("TransactionStatus", status(t));
            r.put("TransactionStatusId", statusId(t));
            r.put("TransactionTypeId", bill ? 12 : 13);
            out.add(r);
        }
        return out;
    }

    private static String mask(String card) {
        if (card == null || card.length() < 10) {
            return nz(card);
        }
        StringBuilder sb = new StringBuilder(card.substring(0, 6));
        for (int i = 6; i < card.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(card.substring(card.length() - 4)).toString();
    }

    /** ?storeId=&count=10 → the last `count` vouchers sold (and not voided), newest first, PINs plain. */
    private Object lastTransactions(Call c) {
        AccountRoutes.requireStore(state, c.qLong("storeId"));
        String countParam = c.q("count");
        int count;
        try {
            count = countParam == null || countParam.isEmpty() ? 10 : Integer.parseInt(countParam.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("count must be a number");
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = state.transactions.size() - 1; i >= 0 && out.size() < count; i--) {
            Txn t = state.transactions.get(i);
            if (t.voided()) {
                continue;
            }
            for (Voucher v : t.Vouchers) {
                if (out.size() >= count) {
                    break;
                }
                Product p = state.products.get(v.ProductId);
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("SerialNumber", v.SerialNb);
                r.put("ProductName", p == null ? "" : nz(p.ProductName));
                r.put("PinCode", v.Pin);
                r.put("ExpiryDate", v.ExpiryDate == null ? "" : Wire.SPACED.format(Wire.parseDate(v.ExpiryDate, true)));
                r.put("SoldDate", Wire.SPACED.format(t.Date));
                out.add(r);
            }
        }
        return out;
    }
}
