// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// Everything the server knows, loaded from the seed file and changed only by the calls it
// answers (or by a test, through the public fields and helpers below). Callers hold the lock
// on this object while they read or change it; the server does so for every request.
package merchantserver;

import com.google.gson.JsonParseException;

import merchantserver.Model.BillRules;
import merchantserver.Model.Card;
import merchantserver.Model.LedgerEntry;
import merchantserver.Model.Logo;
import merchantserver.Model.Merchant;
import merchantserver.Model.PaymentCodeEntry;
import merchantserver.Model.PointsAccount;
import merchantserver.Model.Product;
import merchantserver.Model.Provider;
import merchantserver.Model.Store;
import merchantserver.Model.StorePayment;
import merchantserver.Model.Terminal;
import merchantserver.Model.Token;
import merchantserver.Model.Txn;
import merchantserver.Model.Verification;
import merchantserver.Model.Voucher;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class State {

    /** The seed file's shape. */
    static final class Seed {
        int MinVersionId;
        int TokenLifetimeSeconds;
        Merchant Merchant;
        Terminal Terminal;
        Store Store;
        BillRules BillPayment;
        List<Provider> Providers;
        List<Product> Products;
        List<Logo> Logos;
        List<Card> Cards;
        List<Voucher> Vouchers;
        List<PaymentCodeEntry> PaymentCodes;
        List<StorePayment> StorePayments;
    }

    /** What one terminal has acknowledged, for the delta sync of providers, products and logos. */
    public static final class SyncAcks {
        /** id → version the terminal acknowledged having. */
        public final Map<Long, Integer> providers = new HashMap<Long, Integer>();
        public final Map<Long, Integer> products = new HashMap<Long, Integer>();
        public final Map<Long, Integer> logos = new HashMap<Long, Integer>();
        /** id → version last sent (-1 = sent as deleted); an acknowledgement applies this. */
        public final Map<Long, Integer> providersSent = new HashMap<Long, Integer>();
        public final Map<Long, Integer> productsSent = new HashMap<Long, Integer>();
        public final Map<Long, Integer> logosSent = new HashMap<Long, Integer>();
    }

    /** Requests below this VersionId header get error 182. */
    public int minVersionId;
    public int tokenLifetimeSeconds;
    /** Time source for every date the server writes; a test may replace it. */
    public Clock clock = Clock.systemDefaultZone();

    public Merchant merchant;
    public Terminal terminal;
    public Store store;
    public BillRules billRules;
    public boolean terminalActivated;

    public final Map<Long, Provider> providers = new LinkedHashMap<Long, Provider>();
    public final Map<Long, Product> products = new LinkedHashMap<Long, Product>();
    public final Map<Integer, Logo> logos = new LinkedHashMap<Integer, Logo>();
    /** By plain card number. */
    public final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    public final List<Voucher> vouchers = new ArrayList<Voucher>();
    /** By lower-case guid. */
    public final Map<String, PaymentCodeEntry> paymentCodes = new LinkedHashMap<String, PaymentCodeEntry>();
    public final List<StorePayment> storePayments = new ArrayList<StorePayment>();

    public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    /** By reference. */
    public final Map<String, Verification> verifications = new LinkedHashMap<String, Verification>();
    /** Every message "sent" to a phone, newest last: "00961… : text". */
    public final List<String> smsOutbox = new ArrayList<String>();
    /** By terminal id. */
    public final Map<Long, SyncAcks> syncAcks = new HashMap<Long, SyncAcks>();

    /** Every recorded transaction, oldest first. */
    public final List<Txn> transactions = new ArrayList<Txn>();
    /** Every movement of the store's wallet, oldest first. */
    public final List<LedgerEntry> ledger = new ArrayList<LedgerEntry>();
    /** "METHOD path status" of every request answered, oldest first. */
    public final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    private long nextTransSeq = 1;
    private long nextLedgerId = 1;
    private long nextRef = 1;
    private final SecureRandom random = new SecureRandom();

    public static State load(String seedPath) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = Wire.SEED.fromJson(r, Seed.class);
        } catch (JsonParseException e) {
            throw new IOException("Bad seed file " + seedPath + ": " + e.getMessage(), e);
        }
        if (seed == null || seed.Merchant == null || seed.Terminal == null) {
            throw new IOException("Seed file " + seedPath + " lacks Merchant or Terminal");
        }
        State s = new State();
        LocalDateTime now = s.now();
        s.minVersionId = seed.MinVersionId;
        s.tokenLifetimeSeconds = seed.TokenLifetimeSeconds > 0 ? seed.TokenLifetimeSeconds : 3600;
        s.merchant = seed.Merchant;
        s.terminal = seed.Terminal;
        s.store = seed.Store != null ? seed.Store : new Store();
        s.billRules = seed.BillPayment != null ? seed.BillPayment : new BillRules();
        for (Provider p : nz(seed.Providers)) {
            s.providers.put(p.ProviderId, p);
        }
        for (Product p : nz(seed.Products)) {
            s.products.put(p.ProductId, p);
        }
        for (Logo l : nz(seed.Logos)) {
            s.logos.put(l.LogoId, l);
        }
        for (Card c : nz(seed.Cards)) {
            s.cards.put(c.CardNumber, c);
        }
        for (Voucher v : nz(seed.Vouchers)) {
            if (v.ExpiryDate == null && v.ExpiresInDays != null) {
                v.ExpiryDate = Wire.iso(now.toLocalDate().plusDays(v.ExpiresInDays).atTime(23, 59, 59));
            }
            s.vouchers.add(v);
        }
        for (PaymentCodeEntry p : nz(seed.PaymentCodes)) {
            s.paymentCodes.put(p.Guid.toLowerCase(Locale.ROOT), p);
        }
        // Seed payments are history: the seed's balances already include them.
        for (StorePayment p : nz(seed.StorePayments)) {
            if (p.PaymentDate == null) {
                p.PaymentDate = Wire.iso(now.minusDays(p.DaysAgo == null ? 0 : p.DaysAgo).withHour(9).withMinute(0).withSecond(0));
            }
            s.storePayments.add(p);
            s.ledgerEntry(Wire.parseDate(p.PaymentDate, false), p);
        }
        return s;
    }

    private static <T> List<T> nz(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    // ---- helpers for tests ---------------------------------------------------------------------

    /** The code last sent to this phone (as the app sends it, e.g. "00961…"), or null. */
    public synchronized String verificationCodeFor(String phone) {
        String code = null;
        for (Verification v : verifications.values()) {
            if (v.Phone.equals(phone)) {
                code = v.Code;
            }
        }
        return code;
    }

    /** The code of the last verification created, or null. */
    public synchronized String lastVerificationCode() {
        String code = null;
        for (Verification v : verifications.values()) {
            code = v.Code;
        }
        return code;
    }

    /** Makes every issued token expired, so the next call answers 401. */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.ExpiresAt = now().minusSeconds(1);
        }
    }

    /** Raises the minimum VersionId (e.g. to 6 so the app's 5 gets error 182). */
    public synchronized void setMinVersionId(int v) {
        minVersionId = v;
    }

    /** Marks a provider changed, so the next sync sends it with Status "U". */
    public synchronized void touchProvider(long id) {
        providers.get(id).Version++;
    }

    public synchronized void deleteProvider(long id) {
        providers.get(id).Deleted = true;
    }

    /** Adds (or replaces) a provider; it is sent with Status "A" (or "U"). */
    public synchronized void putProvider(Provider p) {
        Provider old = providers.get(p.ProviderId);
        if (old != null) {
            p.Version = old.Version + 1;
        }
        providers.put(p.ProviderId, p);
    }

    public synchronized void touchProduct(long id) {
        products.get(id).Version++;
    }

    public synchronized void deleteProduct(long id) {
        products.get(id).Deleted = true;
    }

    public synchronized void putProduct(Product p) {
        Product old = products.get(p.ProductId);
        if (old != null) {
            p.Version = old.Version + 1;
        }
        products.put(p.ProductId, p);
    }

    public synchronized void touchLogo(int id) {
        logos.get(id).Version++;
    }

    public synchronized void deleteLogo(int id) {
        logos.get(id).Deleted = true;
    }

    public synchronized Card card(String plainNumber) {
        return cards.get(plainNumber);
    }

    /** Vouchers of this product that can still be sold (unsold, not expired). */
    public synchronized int stockOf(long productId) {
        return availableVouchers(productId).size();
    }

    /** The transaction with this number (full "PXB-…" form or just its sequence number), or null. */
    public synchronized Txn transaction(String number) {
        return findTxn(number);
    }

    public synchronized Txn lastTransaction() {
        return transactions.isEmpty() ? null : transactions.get(transactions.size() - 1);
    }

    /** Records a payment to (or, IsBackPayment, from) the store's wallet and moves the balance. */
    public synchronized void addStorePayment(StorePayment p) {
        if (p.PaymentDate == null) {
            p.PaymentDate = Wire.iso(now());
        }
        storePayments.add(p);
        double signed = p.IsBackPayment ? -p.PaymentAmount : p.PaymentAmount;
        store.StoreBalance = Wire.round2(store.StoreBalance + signed);
        store.AvailableBalance = Wire.round2(store.AvailableBalance + signed);
        ledgerEntry(Wire.parseDate(p.PaymentDate, false), p);
    }

    // ---- used by the routes ------------------------------------------------------------------

    SyncAcks acks() {
        SyncAcks a = syncAcks.get(terminal.TerminalId);
        if (a == null) {
            a = new SyncAcks();
            syncAcks.put(terminal.TerminalId, a);
        }
        return a;
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A new transaction with the next number, dated now; the caller fills it and calls record(). */
    Txn newTxn(String kind, int serviceId, int paymentMethod, String deviceSerial) {
        Txn t = new Txn();
        t.Seq = nextTransSeq++;
        t.Number = formatNumber(terminal.StoreId, t.Seq);
        t.Kind = kind;
        t.ServiceId = serviceId;
        t.PaymentMethod = paymentMethod;
        t.Date = now();
        t.DeviceSerial = deviceSerial;
        t.RefPaymentNumber = String.format(Locale.US, "REF%08d", nextRef++);
        return t;
    }

    void record(Txn t) {
        transactions.add(t);
    }

    /** "PXB-" + 6-digit store id + 9-digit number, the form the app's void screen builds. */
    static String formatNumber(long storeId, long seq) {
        return "PXB-" + String.format(Locale.US, "%06d", storeId) + String.format(Locale.US, "%09d", seq);
    }

    /** Accepts "PXB-SSSSSSNNNNNNNNN" (this store's only) or the bare sequence number. */
    Txn findTxn(String number) {
        if (number == null) {
            return null;
        }
        String n = number.trim();
        long seq;
        try {
            if (n.regionMatches(true, 0, "PXB-", 0, 4)) {
                String digits = n.substring(4);
                if (digits.length() < 10) {
                    return null;
                }
                long storeId = Long.parseLong(digits.substring(0, digits.length() - 9));
                if (storeId != terminal.StoreId) {
                    return null;
                }
                seq = Long.parseLong(digits.substring(digits.length() - 9));
            } else {
                seq = Long.parseLong(n);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        for (Txn t : transactions) {
            if (t.Seq == seq) {
                return t;
            }
        }
        return null;
    }

    Product product(long id) {
        Product p = products.get(id);
        if (p == null || p.Deleted) {
            throw ApiError.of(ApiError.UNKNOWN_PRODUCT, "Unknown product " + id);
        }
        return p;
    }

    String providerName(long providerId) {
        Provider p = providers.get(providerId);
        return p == null ? "" : p.ProviderName;
    }

    /** Unsold, unexpired vouchers of a product, those expiring first first. */
    List<Voucher> availableVouchers(long productId) {
        LocalDateTime now = now();
        List<Voucher> out = new ArrayList<Voucher>();
        for (Voucher v : vouchers) {
            if (v.ProductId == productId && v.SoldIn == null
                    && (v.ExpiryDate == null || Wire.parseDate(v.ExpiryDate, true).isAfter(now))) {
                out.add(v);
            }
        }
        Collections.sort(out, (a, b) -> String.valueOf(a.ExpiryDate).compareTo(String.valueOf(b.ExpiryDate)));
        return out;
    }

    /** Takes {@code count} vouchers of a product for the transaction, or fails with no change. */
    void takeVouchers(Txn t, Product p, int count) {
        if (count <= 0) {
            return;
        }
        List<Voucher> free = availableVouchers(p.ProductId);
        if (free.size() < count) {
            throw ApiError.of(ApiError.OUT_OF_STOCK, "Not enough stock for " + p.ProductName + ": "
                    + free.size() + " left, " + count + " asked");
        }
        for (Voucher v : free.subList(0, count)) {
            v.SoldIn = t.Number;
            v.SoldAt = t.Date;
            t.Vouchers.add(v);
        }
    }

    /** Resolves a card from its encrypted number (a plain number is accepted as well). */
    Card cardFromEncrypted(String identity1) {
        if (identity1 == null || identity1.trim().isEmpty()) {
            throw ApiError.of(ApiError.UNKNOWN_CARD, "Card number missing");
        }
        String plain = Wire.decrypt(identity1);
        if (plain == null) {
            plain = identity1.trim();
        }
        Card c = cards.get(plain.trim());
        if (c == null) {
            throw ApiError.of(ApiError.UNKNOWN_CARD, "Unknown card");
        }
        return c;
    }

    /** "0000" (or nothing) means the app sent no PIN; any other value must be the card's PIN. */
    static void checkPin(Card c, String pin, boolean required) {
        boolean none = pin == null || pin.isEmpty() || pin.equals("0000");
        if (none && !required) {
            return;
        }
        if (!c.Pin.equals(pin)) {
            throw ApiError.of(ApiError.WRONG_PIN, "Wrong PIN");
        }
    }

    static void checkActivated(Card c) {
        if (!c.Activated) {
            throw ApiError.of(ApiError.CARD_NOT_ACTIVATED, "Card is not activated");
        }
    }

    PointsAccount pointsAccount(Card c) {
        if (c.PointsAccounts.isEmpty()) {
            PointsAccount p = new PointsAccount();
            p.Points_Account_Name = "Points";
            p.Points_Account_Id = 1;
            c.PointsAccounts.add(p);
        }
        return c.PointsAccounts.get(0);
    }

    // ---- moving money --------------------------------------------------------------------------

    /** Takes an amount from the store's wallet (fails with no change if it is short). */
    void debitStore(Txn t, double amount, String description) {
        if (store.AvailableBalance + 0.005 < amount) {
            throw ApiError.of(ApiError.STORE_NO_FUNDS, "Not enough balance in the store's wallet: "
                    + Wire.round2(store.AvailableBalance) + " available, " + Wire.round2(amount) + " needed");
        }
        moveStore(t, -amount, description);
    }

    /** Adds a signed amount to the store's wallet and writes it to the ledger. */
    void moveStore(Txn t, double signed, String description) {
        if (Math.abs(signed) < 0.005) {
            return;
        }
        store.StoreBalance = Wire.round2(store.StoreBalance + signed);
        store.AvailableBalance = Wire.round2(store.AvailableBalance + signed);
        t.StoreDelta = Wire.round2(t.StoreDelta + signed);
        LedgerEntry e = new LedgerEntry();
        e.Id = nextLedgerId++;
        e.Date = t.Date;
        e.Description = description;
        e.DataType = t.Kind;
        e.IsDebit = signed < 0;
        e.TransactionNumber = t.Number;
        e.Amount = Math.abs(Wire.round2(signed));
        e.Txn = t;
        ledger.add(e);
    }

    private void ledgerEntry(LocalDateTime date, StorePayment p) {
        LedgerEntry e = new LedgerEntry();
        e.Id = nextLedgerId++;
        e.Date = date;
        e.Description = p.PaymentDescription != null ? p.PaymentDescription : p.Type;
        e.DataType = "PAYMENT";
        e.IsDebit = p.IsBackPayment;
        e.TransactionNumber = p.PaymentNumber;
        e.Amount = p.PaymentAmount;
        e.Payment = p;
        ledger.add(e);
    }

    /** Takes an amount from a card (fails with no change if it is short). */
    void debitCard(Txn t, Card c, double amount) {
        if (c.Balance + 0.005 < amount) {
            throw ApiError.of(ApiError.CARD_NO_FUNDS, "Not enough balance on the card: "
                    + Wire.round2(c.Balance) + " available, " + Wire.round2(amount) + " needed");
        }
        c.Balance = Wire.round2(c.Balance - amount);
        t.CardDelta = Wire.round2(t.CardDelta - amount);
        t.CardNumber = c.CardNumber;
        t.BalanceAfter = c.Balance;
        t.PointsAfter = c.totalPoints();
    }

    /** Adds (or, negative, takes) points on the card's first points account. */
    void movePoints(Txn t, Card c, double points) {
        PointsAccount a = pointsAccount(c);
        if (points < 0 && a.Balance + 1e-9 < -points) {
            throw ApiError.of(ApiError.CARD_NO_POINTS, "Not enough points on the card: "
                    + (long) a.Balance + " available, " + (long) -points + " needed");
        }
        a.Balance += points;
        t.PointsDelta += points;
        t.PointsAccountId = a.Points_Account_Id;
        t.CardNumber = c.CardNumber;
        t.BalanceAfter = c.Balance;
        t.PointsAfter = c.totalPoints();
    }

    /** "Sends" a text message the way an SMS gateway would: kept in smsOutbox and printed. */
    void sms(String phone, String text) {
        smsOutbox.add(phone + " : " + text);
        System.out.println("[merchant-server] SMS to " + phone + ": " + text);
    }
}
