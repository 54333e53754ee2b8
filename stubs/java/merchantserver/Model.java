// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// The records the server keeps. Field names are the seed file's keys; where a record is sent to
// the app as is (Terminal, Provider, Product, StorePayment), they are also the app's wire names,
// and fields marked @Internal stay on the server.
package merchantserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class Model {

    private Model() {
    }

    /** The demo merchant's sign-in: activation code (dashes optional), user name, plain password. */
    public static class Merchant {
        public String ActivationCode;
        public String UserName;
        public String Password;
    }

    /** Sent as is by GET api/Terminal. */
    public static class Terminal {
        public long TerminalId;
        public String TerminalName;
        public long StoreId;
        public String StoreName;
        public String StoreTel;
        public String StoreStreet;
        public String CompanyName;
        public String CurrencyId;
        public int TicketLogoId;
        public String HasClientDTU;
        public String HasClientTransfer;
        public String HasClientVoucher;
        public String HasStoreDTU;
        public String HasStoreOffline;
        public String HasStoreTransfer;
        public String HasStoreVoucher;
        public String PinCodeSpacing;
        public String SyncStatus;
        public String SyncTime;
        public int TerminalFont;
        public int TerminalLanguageId;
        public String TerminalLanguageName;
    }

    /** The store's wallet. Every wallet movement changes both numbers by the same amount. */
    public static class Store {
        public double StoreBalance;
        public double AvailableBalance;
    }

    /** Rules for card bill payments (api/PartnerPayBill and its preview). */
    public static class BillRules {
        /** Who the bill is paid to; shown as product and partner names. */
        public String PartnerName;
        /** Fee added to the amount, in percent. */
        public double FeePercent;
        /** Discount taken off the amount, in percent. */
        public double DiscountPercent;
        /** Points earned per currency unit of the total, on card payments in money. */
        public double PointsPerUnit;
        /** What one point is worth in currency when paying with points. */
        public double PointValue;
    }

    /** Sent by GET api/Provider with a Status added. */
    public static class Provider {
        public long ProviderId;
        public String ProviderName;
        public String LogoUrl;
        public String LogoLastModified;
        public int LogoId;
        public String HasScratch;
        public int TicketLogoId;
        @Wire.Internal
        public int Version = 1;
        @Wire.Internal
        public boolean Deleted;
    }

    /** Sent by GET api/Product with a Status added. */
    public static class Product {
        public long Product_Owner_Id;
        public String VATType;
        public double SalesPrice;
        public String Currency;
        public String ProductFacePrice;
        public int ServiceId;
        public long ProviderId;
        public int TicketId;
        public long ProductId;
        public String ProductName;
        public String GenCode;
        public String TaxIncluded;
        public String LogoUrl;
        public String LogoLastModified;
        public int DefaultQuantity;
        public String HasPrice;
        public String HasQuantity;
        public String HasItems;
        public String HasTransfer;
        public String HasSMS;
        public String HasDTU;
        public String UnitName;
        public String UnitSymbol;
        public long TicketLogoId;
        /** Printed with an online voucher. */
        @Wire.Internal
        public String UsageInstructions;
        @Wire.Internal
        public int Version = 1;
        @Wire.Internal
        public boolean Deleted;
    }

    /** A receipt logo; GET api/logo draws it as a solid colour picked from its id. */
    public static class Logo {
        public int LogoId;
        public int Version = 1;
        public boolean Deleted;
    }

    public static class PointsAccount {
        public String Points_Account_Name;
        public long Points_Account_Id;
        public double Balance;
    }

    /** A customer card; CardNumber and Pin are plain here. */
    public static class Card {
        public String CardNumber;
        public String Pin;
        public boolean Activated;
        public String AccountName;
        public String ClientName;
        public String CardTypeName;
        /** yyyy-MM-dd'T'HH:mm:ss */
        public String Expiration;
        public double Balance;
        /** The phone validated when the card was activated. */
        public String Phone;
        public List<PointsAccount> PointsAccounts = new ArrayList<PointsAccount>();

        public double totalPoints() {
            double t = 0;
            for (PointsAccount p : PointsAccounts) {
                t += p.Balance;
            }
            return t;
        }
    }

    /** One voucher of a product's stock. SoldIn is the number of the sale that took it. */
    public static class Voucher {
        public long ProductId;
        public String SerialNb;
        public String Pin;
        /** yyyy-MM-dd'T'HH:mm:ss; expired vouchers are never sold. */
        public String ExpiryDate;
        /** In the seed, instead of ExpiryDate: the last second of the day this many days from now. */
        public Integer ExpiresInDays;
        public String SoldIn;
        /** transient: not read from the seed (Gson cannot reflect java.time on Java 17). */
        public transient LocalDateTime SoldAt;
    }

    /** A bill the customer brings as a payment code (api/partner/bill/paymentCode). */
    public static class PaymentCodeEntry {
        public String Guid;
        public String Description;
        public double AmountDue;
        public double AmountPaid;

        public double open() {
            return Wire.round2(AmountDue - AmountPaid);
        }

        public boolean paid() {
            return open() <= 0.005;
        }
    }

    /**
     * A payment to or from the store's wallet, sent as is by GET /api/store/payment. In the seed,
     * DaysAgo stands in for PaymentDate (now minus that many days).
     */
    public static class StorePayment {
        public long Id;
        public String Vendor;
        public long StoreIdFrom;
        public String StoreFrom;
        public String StoreTo;
        public String PaymentNumber;
        public String PaymentReference;
        public String PaymentDate;
        public double PaymentAmount;
        public int PaymentStatusId;
        public int PaymentTypeId;
        public String Type;
        public String Status;
        public boolean IsBackPayment;
        public String PaymentDescription;
        public String CheckNumber;
        public String CheckIssuer;
        public int IssuedBank;
        public String CheckIssueDate;
        public String CheckDueDate;
        public String BankName;
        public int CreditCardTypeId;
        public String CreditCardNumber;
        public String CreditCardExpiry;
        public String CreditCardHolder;
        @Wire.Internal
        public Integer DaysAgo;
    }

    /** One line of a sale. */
    public static class Line {
        public long ProductId;
        public String ProductName;
        public int Quantity;
        public double Price;
        public double Total;
    }

    /** Kinds of recorded transaction. */
    public static final String SALE = "SALE";
    public static final String TRANSFER = "TRANSFER";
    public static final String BILL = "BILL";
    public static final String ONLINE_VOUCHER = "ONLINE_VOUCHER";
    public static final String PAYMENT_CODE = "PAYMENT_CODE";
    public static final String VOID = "VOID";

    /**
     * A recorded transaction. The *Delta fields are what it moved (negative = taken), so a void
     * can give it all back.
     */
    public static class Txn {
        public String Number;
        public long Seq;
        public String Kind;
        public int ServiceId;
        public int PaymentMethod;
        public LocalDateTime Date;
        public List<Line> Lines = new ArrayList<Line>();
        public double Total;
        public double Discount;
        public double Fees;
        public String Phone;
        public boolean Dtu;
        public boolean Sms;
        public String RefPaymentNumber;
        public String DeviceSerial;
        /** Plain card number, or null when the store's wallet paid. */
        public String CardNumber;
        public List<Voucher> Vouchers = new ArrayList<Voucher>();
        public double StoreDelta;
        public double CardDelta;
        public double PointsDelta;
        public long PointsAccountId;
        /** The card's balance and points right after the transaction (card payments only). */
        public double BalanceAfter;
        public double PointsAfter;
        public String PaymentCodeGuid;
        /** Set on a voided transaction: the void's number. */
        public String VoidedBy;
        /** Set on a void: the voided transaction's number. */
        public String VoidOf;
        public int Confirmations;

        public String productName() {
            return Lines.isEmpty() ? null : Lines.get(0).ProductName;
        }

        public boolean voided() {
            return VoidedBy != null;
        }
    }

    /** One movement of the store's wallet, as the statement lists it. */
    public static class LedgerEntry {
        public long Id;
        public LocalDateTime Date;
        public String Description;
        public String DataType;
        public boolean IsDebit;
        public String TransactionNumber;
        public double Amount;
        /** The transaction behind it, or null for a store payment. */
        public Txn Txn;
        public StorePayment Payment;
    }

    /** A verification code sent to a phone (api/Identity/VerificationCode). */
    public static class Verification {
        public String Reference;
        public String Phone;
        public String Code;
        public boolean Validated;
        public boolean Used;
        public LocalDateTime CreatedAt;
    }

    public static class Token {
        public String AccessToken;
        public String UserName;
        public long TerminalId;
        public LocalDateTime ExpiresAt;
        public boolean SessionOpen;
    }
}
