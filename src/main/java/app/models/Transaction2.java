/*
 * Holds one transaction record, built from a ConfirmationFeedback or JawalPayment response or
 * rebuilt from a Parcel, and renders it as receipt text. typeCode links the record to the nested
 * TransactionType enum through getTransactionType, and that type decides which sections
 * buildReceiptText emits. Receipt building draws on DateParser for the transaction, card and
 * expiry dates, on MerchantPrefs for store details and on Encryptor for item pins. writeToParcel
 * and the Parcel constructor must read and write the fields in the same order.
 */
package app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.Item;
import com.quadatro.vivamerchant.models.JawalPayment;
import com.quadatro.vivamerchant.models.Terminal;

import app.actions.DateFormats;
import app.actions.Encryptor;
import app.actions.MerchantPrefs;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Transaction2 implements Parcelable {
    /**
     * Neither response constructor sets this, so it stays 0 unless it is restored from a Parcel.
     */
    public long transactionId;
    public String transNumber;
    public double totalAmount;
    public double discount;
    public double fees;
    /**
     * buildReceiptText passes this to DateParser(Long), which reads it as epoch milliseconds.
     */
    public long transDate;
    /**
     * Matched against TransactionType.code, not the enum ordinal.
     */
    public int typeCode;
    public int status;
    public String productName;
    /**
     * For PARTNER_PAY_BILL and VOID_TRANSACTION receipts, this is split on DateFormats.delimiter
     * into a card number and optional expiry text.
     */
    public String cardNumber;
    public double pointsAmount;
    public int totalPoints;
    public double accountBalance;
    /**
     * Stays false after the no-argument constructor; both response constructors set it to true.
     */
    public boolean active = false;
    public String usageInstructions;
    public int productTicketLogoId;
    public int providerTicketLogoId;
    public ArrayList<Item> items;

    public Transaction2() {
    }

    public Transaction2(String transNumber, int transType, ConfirmationFeedback confirmFeedback) {
        this.transNumber = transNumber;
        this.totalAmount = confirmFeedback.getTransTotal();
        this.discount = confirmFeedback.getTransDiscount();
        this.fees = confirmFeedback.getTransFees();
        this.transDate = AppUtils.parseDateTime(confirmFeedback.getTransDate());
        this.typeCode = transType;
        this.status = 0;
        this.productName = confirmFeedback.getProductName();
        this.items = null;
        // items ends up null when the feedback has no list, and empty when the list is empty.
        ArrayList<Item> feedbackItems = confirmFeedback.getItem();
        if (feedbackItems != null) {
            this.items = new ArrayList<>();
            if (feedbackItems.size() > 0) {
                for (Item srcItem : feedbackItems) {
                    Item item = new Item(srcItem);
                    // Each copied item's expiry is replaced with the numeric text of the parsed
                    // time, which the receipt later reads back with Long.parseLong.
                    String parsedDateTimeStr = String.valueOf(AppUtils.parseDateTime(item.getExpiryDate()));
                    item.setExpiryDate(parsedDateTimeStr);
                    this.items.add(item);
                }
            }
        }
        this.cardNumber = confirmFeedback.getCellNbTo();
        this.pointsAmount = confirmFeedback.getPointsAmount();
        this.totalPoints = confirmFeedback.getTotalPointsAmount();
        this.accountBalance = confirmFeedback.getAccountBalance();
        active = true;
    }
    /**
     * Builds a record with a single item from the payment's pin, serial and expiry. cardNumber and
     * accountBalance keep their defaults.
     */
    public Transaction2(String transNumber, int transType, JawalPayment jawalPayment) {
        this.transNumber = transNumber;
        this.totalAmount = jawalPayment.getProductPrice();
        this.discount = jawalPayment.getTransDiscount();
        this.fees = jawalPayment.getTransFees();
        this.transDate = AppUtils.parseDateTime(jawalPayment.getTransactionDateTime());
        this.typeCode = transType;
        this.status = 0;
        this.productName = jawalPayment.getProductName();
        this.items = new ArrayList<>();
        Item item = new Item();
        item.setPinCode(jawalPayment.getPinCode());
        item.setSerialNb(jawalPayment.getSerialNb());
        // The expiry is kept as the response text, unlike the feedback constructor, which converts
        // it to numeric text.
        item.setExpiryDate(jawalPayment.getExpiryDate());
        items.add(item);
        pointsAmount = jawalPayment.getPointsAmount();
        // The cast drops any fractional part, so a value of 12.9 becomes 12.
        totalPoints = (int)jawalPayment.getTotalPointsAmount();
        usageInstructions = jawalPayment.getUsageInstructions();
        active = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering on either side
     * shifts every following value.
     */
    public Transaction2(Parcel in) {
        transactionId = in.readLong();
        transNumber = in.readString();
        totalAmount = in.readDouble();
        discount = in.readDouble();
        fees = in.readDouble();
        transDate = in.readLong();
        typeCode = in.readInt();
        status = in.readInt();
        productName = in.readString();
        // readList fills the fresh list in place, so items is non-null after unparceling even when
        // it was written as null.
        items = new ArrayList<>();
        in.readList(items, Item.class.getClassLoader());
        cardNumber = in.readString();
        pointsAmount = in.readDouble();
        totalPoints = in.readInt();
        accountBalance = in.readDouble();
        usageInstructions = in.readString();
        active = in.readByte() != 0;
        productTicketLogoId = in.readInt();
        providerTicketLogoId = in.readInt();
    }

    public static final Creator<Transaction2> CREATOR = new Creator<Transaction2>() {
        @Override
        public Transaction2 createFromParcel(Parcel in) {
            return new Transaction2(in);
        }

        @Override
        public Transaction2[] newArray(int size) {
            return new Transaction2[size];
        }
    };

    /**
     * Finds the constant by its code with a linear scan and returns null when no constant has
     * typeCode.
     */
    public TransactionType getTransactionType(){
        int transType = this.typeCode;
        TransactionType transactionType = null;
        for (TransactionType type : TransactionType.values()){
            if (type.code == transType){
                transactionType = type;
                break;
            }
        }
        return transactionType;
    }

    /**
     * Assembles the header, date, store and transaction number, then either the product and cell
     * number for sale types or card and amount lines for the other types. It then adds the item
     * serial, expiry and pin lines for sale types, followed by any usage instructions.
     */
    public String buildReceiptText(Context context) {
        String NEW_LINE = System.getProperty("line.separator");
        // Store lines are added only when MerchantPrefs holds a terminal.
        final Terminal terminal = MerchantPrefs.getInstance(context).getTerminal();
        DateParser transDate = new DateParser(this.transDate);
        TransactionType transType = getTransactionType();
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(getTransactionType().labelResId)).append(" "); builder.append("Ticket: ").append(NEW_LINE).append(NEW_LINE);
        builder.append("Trans Date: ").append(transDate.date).append("  ").append(transDate.time).append(NEW_LINE);
        if(terminal != null){
            builder.append("Store: ").append(terminal.getStoreName()).append(NEW_LINE);
            builder.append("Store Tel: ").append(terminal.getStoreTel()).append(NEW_LINE);
        }
        builder.append("Trans Nb: ").append(this.transNumber).append(NEW_LINE);
        if (transType.isSale()){
            builder.append("Product: ").append(productName).append(NEW_LINE);
            if (!TextUtils.isEmpty(this.cardNumber)) builder.append("Cell Nb: ").append(this.cardNumber).append(NEW_LINE);
        }else{
            switch (transType){
                case PARTNER_PAY_BILL:
                case VOID_TRANSACTION:
                    // With fewer than two pieces the whole cardNumber is printed; otherwise piece
                    // 0 is the card and piece 1 is expiry text for the string DateParser.
                    String[] cardNumberAndExpiry = this.cardNumber.split(DateFormats.delimiter);
                    if (transType == TransactionType.VOID_TRANSACTION){
                        // For voids, productName is printed as the transaction number.
                        builder.append("X Trans Nb: ").append(productName).append(NEW_LINE);
                    }
                    if (cardNumberAndExpiry.length < 2){
                        builder.append("Card Nb: ").append(this.cardNumber).append(NEW_LINE);
                    }else {
                        builder.append("Card Nb: ").append(cardNumberAndExpiry[0]).append(NEW_LINE);
                        if (!TextUtils.isEmpty(cardNumberAndExpiry[1])){
                            builder.append("Card Exp: ")
                                    .append(new DateParser(cardNumberAndExpiry[1]).date)
                                    .append(NEW_LINE);
                        }
                    }
                    builder.append("Total Amount: ").append(AppUtils.formatAmount(String.valueOf(this.totalAmount), 2)).append(NEW_LINE);
                    // For bill payments, productName acts as a marker: "e" (any case, trimmed)
                    // labels the points as earned, and any other non-blank value labels them as
                    // used.
                    if (transType == TransactionType.PARTNER_PAY_BILL && !TextUtils.isEmpty(productName.trim())){
                        if (productName.trim().equalsIgnoreCase("e")){
                            builder.append("Earned pts: ");
                        }else{
                            builder.append("Used pts: ");
                        }
                        // Points print as an int, so a pointsAmount of 7.6 prints as 7.
                        builder.append((int)pointsAmount).append(NEW_LINE);
                    }
                    break;
            }
        }
        if (transType.isSale() && items != null && items.size() > 0) {
            for (Item item : items) {
                String pin = "";
                // Pins are decrypted for every sale type except ONLINE_VOUCHER, whose pin is
                // printed as stored; a failed decryption leaves the pin as "".
                if (typeCode != TransactionType.ONLINE_VOUCHER.code) {
                    try {
                        pin = Encryptor.getInstance().decrypt(item.getPinCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pin = item.getPinCode();
                }
                builder.append(NEW_LINE).append("Serial: ").append(item.getSerialNb()).append(NEW_LINE);
                builder.append("Exp: ");
                // Non-online expiries are numeric millisecond text. Online expiries go through the
                // ISO string parser instead.
                if (typeCode != TransactionType.ONLINE_VOUCHER.code) {
                    Long expiryTime = null;
                    try {
                        expiryTime = Long.parseLong(item.getExpiryDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.append(new DateParser(expiryTime).date);
                } else {
                    builder.append(new DateParser(item.getExpiryDate()).date);
                }
                builder.append(NEW_LINE);
                // Direct top-up and DTU receipts omit the pin line.
                boolean toHidePINCode = false;
                switch (transType) {
                    case E_VOUCHER_DTU:
                    case TOP_UP_TRANSFER:
                        toHidePINCode = true;
                        break;
                }
                if (!toHidePINCode)
                    builder.append("Pin: ").append(pin).append(NEW_LINE);
            }
        }
        String instructions = usageInstructions != null ? usageInstructions.trim() : "";
        if (!TextUtils.isEmpty(instructions)){
            builder.append(NEW_LINE).append(instructions).append(NEW_LINE);
        }
        // Every path ends with NEW_LINE, so dropping one character removes the trailing separator,
        // or its last character if the separator is two characters long.
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.transactionId);
        dest.writeString(this.transNumber);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.fees);
        dest.writeLong(this.transDate);
        dest.writeInt(this.typeCode);
        dest.writeInt(this.status);
        dest.writeString(this.productName);
        // writeList serializes the items, and the reader restores them with Item's class loader.
        dest.writeList(this.items);
        dest.writeString(this.cardNumber);
        dest.writeDouble(this.pointsAmount);
        dest.writeInt(this.totalPoints);
        dest.writeDouble(this.accountBalance);
        dest.writeString(this.usageInstructions);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeInt(this.productTicketLogoId);
        dest.writeInt(this.providerTicketLogoId);
    }

    /**
     * Codes do not follow declaration order: ONLINE_VOUCHER is 6 but is declared before 4 and 5.
     */
    public enum TransactionType {
        E_VOUCHER_VOUCHER(0, R.string.tlpmerchant_voucher), E_VOUCHER_DTU(1, R.string.tlpmerchant_dtu), DOLLAR_TRANSFER(2, R.string.tlpmerchant_airtime_transfer),
        TOP_UP_TRANSFER(3, R.string.tlpmerchant_direct_top_up), ONLINE_VOUCHER(6, R.string.tlpmerchant_online_voucher), PARTNER_PAY_BILL(4, R.string.tlpmerchant_partner_pay_bill), VOID_TRANSACTION(5, R.string.tlpmerchant_void_transaction);

        public int code;
        public int labelResId;

        private TransactionType(int code, int label) {
            this.code = code;
            this.labelResId = label;
        }

        public String getLabel(Context context){
            return context.getString(labelResId);
        }

        /**
         * Mode 0 returns the bill-pay and void codes [4, 5], and mode 1 returns the sale codes [0,
         * 1, 2, 3, 6]. Modes 3 and 4, and any other mode, return an empty array.
         */
        public static Integer[] codesForMode(int mode){
            List<Integer> codes = new ArrayList();
            boolean condition;
            for (TransactionType transType : TransactionType.values()) {
                condition = false;
                switch (mode) {
                    case 0:
                        condition = transType.code == TransactionType.VOID_TRANSACTION.code || transType.code == TransactionType.PARTNER_PAY_BILL.code;
                        break;
                    case 3:
                        condition = false;
                        break;
                    case 4:
                        condition = false;
                        break;
                    case 1:
                        condition = transType.isSale();
                        break;
                }
                if (condition) codes.add(transType.code);
            }
            return !codes.isEmpty() ? codes.toArray(new Integer[0]) : new Integer[0];
        }

        /**
         * Exactly five types count as sales; PARTNER_PAY_BILL and VOID_TRANSACTION fall through
         * and return false.
         */
        public boolean isSale(){
            boolean sale = false;
            switch (this){
                case E_VOUCHER_VOUCHER:
                case E_VOUCHER_DTU:
                case DOLLAR_TRANSFER:
                case TOP_UP_TRANSFER:
                case ONLINE_VOUCHER:
                    sale = true;
                    break;
            }
            return sale;
        }
    }
}
