/*
 * Carries one payment record between a JSON payload and Android components. Gson fills the
 * annotated fields from upper-case keys, and getters and setters expose every field. The
 * Parcelable pair, writeToParcel and the Parcel constructor, flattens and rebuilds the whole
 * record. Both methods share one fixed field order, so a field added or moved must change in both
 * at the same position. Nullable Integer fields go through writeValue and readValue so that null
 * survives the round trip, while primitive fields carry their value, which is 0 when never set.
 */
package com.quadatro.vivamerchant.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RepPayment implements Parcelable {

    /**
     * Gson reads this from the JSON key VENDOR_ID. Unannotated fields such as Vendor are matched
     * by their own field name under Gson's default naming, so renaming one of them changes which
     * key fills it.
     */
    @SerializedName("VENDOR_ID")
    private long VendorId;
    private String Vendor;

    @SerializedName("STORE_ID_FROM")
    private long StoreIdFrom;
    private String StoreFrom;

    /**
     * Filled from the key STORE_PAYMENT_ID, while the getter and setter for this value use the
     * StoreIdTo name.
     */
    @SerializedName("STORE_PAYMENT_ID")
    private long StoreIdTo;
    private String StoreTo;

    @SerializedName("PAYMENT_NUMBER")
    private String paymentNumber;

    /**
     * Boxed, so an absent value stays null rather than becoming 0.
     */
    private Integer statusId;

    private String status;

    private String PaymentReference;

    @SerializedName("PAYMENT_DATE")
    private String paymentDate;

    @SerializedName("PAYMENT_AMOUNT")
    private double PaymentAmount;

    @SerializedName("PAYMENT_TYPE_ID")
    private int PaymentType;

    private String Type;

    private int CurrencyID;

    /**
     * Kept as the raw string from IS_BACK_PAYMENT; nothing in this class converts it to a boolean.
     */
    @SerializedName("IS_BACK_PAYMENT")
    private String IsBackPayment;

    @SerializedName("PAYMENT_DESCRIPTION")
    private String Description;

    @SerializedName("CHECK_NUMBER")
    private String CheckNumber;

    @SerializedName("CHEQUE_ISSUER")
    private String CheckIssuer;

    private String CheckIssuerDueDate;

    @SerializedName("ISSUED_BANK")
    private int IssuedBank;

    @SerializedName("CHECK_ISSUE_DATE")
    private String CheckIssueDate;

    @SerializedName("CHECK_DUE_DATE")
    private String CheckDueDate;

    /**
     * Nullable, and separate from the int IssuedBank filled from ISSUED_BANK; no code here copies
     * one into the other.
     */
    private Integer bankId;

    @SerializedName("CREDIT_CARD_TYPE_ID")
    private Integer CreditCardType;

    @SerializedName("CREDIT_CARD_NUMBER")
    private String CreditCardNumber;

    @SerializedName("CREDIT_CARD_EXPIRY")
    private String CreditCardExpiry;

    @SerializedName("CREDIT_CARD_HOLDER")
    private String CreditCardHolder;

    private String CreditCardPin;

    /**
     * This field and responseCode carry no annotation, so their JSON keys are the field names
     * themselves.
     */
    private String responseMessage;

    private int responseCode;

    public Integer getBankId() {
        return bankId;
    }

    public String getCheckDueDate() {
        return CheckDueDate;
    }

    public String getCheckIssueDate() {
        return CheckIssueDate;
    }

    public String getCheckIssuer() {
        return CheckIssuer;
    }

    public String getCheckIssuerDueDate() {
        return CheckIssuerDueDate;
    }

    public String getCheckNumber() {
        return CheckNumber;
    }

    public String getCreditCardExpiry() {
        return CreditCardExpiry;
    }

    public String getCreditCardHolder() {
        return CreditCardHolder;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public String getCreditCardPin() {
        return CreditCardPin;
    }

    public Integer getCreditCardType() {
        return CreditCardType;
    }

    public int getCurrencyID() {
        return CurrencyID;
    }

    public String getDescription() {
        return Description;
    }

    public String getIsBackPayment() {
        return IsBackPayment;
    }

    public int getIssuedBank() {
        return IssuedBank;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public String getPaymentReference() {
        return PaymentReference;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getStoreFrom() {
        return StoreFrom;
    }

    public long getStoreIdFrom() {
        return StoreIdFrom;
    }

    public long getStoreIdTo() {
        return StoreIdTo;
    }

    public String getStoreTo() {
        return StoreTo;
    }

    public String getType() {
        return Type;
    }

    public String getVendor() {
        return Vendor;
    }

    public long getVendorId() {
        return VendorId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setCheckDueDate(String checkDueDate) {
        CheckDueDate = checkDueDate;
    }

    public void setCheckIssueDate(String checkIssueDate) {
        CheckIssueDate = checkIssueDate;
    }

    public void setCheckIssuer(String checkIssuer) {
        CheckIssuer = checkIssuer;
    }

    public void setCheckIssuerDueDate(String checkIssuerDueDate) {
        CheckIssuerDueDate = checkIssuerDueDate;
    }

    public void setCheckNumber(String checkNumber) {
        CheckNumber = checkNumber;
    }

    public void setCreditCardExpiry(String creditCardExpiry) {
        CreditCardExpiry = creditCardExpiry;
    }

    public void setCreditCardHolder(String creditCardHolder) {
        CreditCardHolder = creditCardHolder;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        CreditCardNumber = creditCardNumber;
    }

    public void setCreditCardPin(String creditCardPin) {
        CreditCardPin = creditCardPin;
    }

    public void setCreditCardType(Integer creditCardType) {
        CreditCardType = creditCardType;
    }

    public void setCurrencyID(int currencyID) {
        CurrencyID = currencyID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIsBackPayment(String backPayment) {
        IsBackPayment = backPayment;
    }

    public void setIssuedBank(int issuedBank) {
        IssuedBank = issuedBank;
    }

    public void setPaymentAmount(double paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public void setPaymentReference(String paymentReference) {
        PaymentReference = paymentReference;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public void setStoreFrom(String storeFrom) {
        StoreFrom = storeFrom;
    }

    public void setStoreIdFrom(long storeIdFrom) {
        StoreIdFrom = storeIdFrom;
    }

    public void setStoreIdTo(long storeIdTo) {
        StoreIdTo = storeIdTo;
    }

    public void setStoreTo(String storeTo) {
        StoreTo = storeTo;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public void setVendorId(long vendorId) {
        VendorId = vendorId;
    }

    /**
     * Returns 0 because the flattened form holds only primitives, strings and boxed integers, with
     * no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact sequence the Parcel constructor reads them, and flags is not
     * consulted. For example, with statusId null and bankId 3, writeValue records a null marker in
     * the statusId slot and an Integer 3 in the bankId slot, and the constructor gets back null
     * and 3 from the same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.VendorId);
        dest.writeString(this.Vendor);
        dest.writeLong(this.StoreIdFrom);
        dest.writeString(this.StoreFrom);
        dest.writeLong(this.StoreIdTo);
        dest.writeString(this.StoreTo);
        dest.writeString(this.paymentNumber);
        // Uses writeValue rather than writeInt because statusId is an Integer; unboxing a null
        // into writeInt would throw a NullPointerException.
        dest.writeValue(this.statusId);
        dest.writeString(this.status);
        dest.writeString(this.PaymentReference);
        dest.writeString(this.paymentDate);
        dest.writeDouble(this.PaymentAmount);
        dest.writeInt(this.PaymentType);
        dest.writeString(this.Type);
        dest.writeInt(this.CurrencyID);
        dest.writeString(this.IsBackPayment);
        dest.writeString(this.Description);
        dest.writeString(this.CheckNumber);
        dest.writeString(this.CheckIssuer);
        dest.writeString(this.CheckIssuerDueDate);
        dest.writeInt(this.IssuedBank);
        dest.writeString(this.CheckIssueDate);
        dest.writeString(this.CheckDueDate);
        dest.writeValue(this.bankId);
        dest.writeValue(this.CreditCardType);
        dest.writeString(this.CreditCardNumber);
        dest.writeString(this.CreditCardExpiry);
        dest.writeString(this.CreditCardHolder);
        dest.writeString(this.CreditCardPin);
        dest.writeString(this.responseMessage);
        dest.writeInt(this.responseCode);
    }

    /**
     * Leaves every reference field null and every primitive 0; Gson can instantiate through this
     * no-argument constructor before filling fields.
     */
    public RepPayment() {
    }

    /**
     * Reads back in the exact order writeToParcel wrote. Reading one value out of step would shift
     * every later field, for example putting a string's bytes into a long.
     */
    public RepPayment(Parcel in) {
        this.VendorId = in.readLong();
        this.Vendor = in.readString();
        this.StoreIdFrom = in.readLong();
        this.StoreFrom = in.readString();
        this.StoreIdTo = in.readLong();
        this.StoreTo = in.readString();
        this.paymentNumber = in.readString();
        // readValue returns Object, so the cast is needed; it yields either null or the Integer
        // that was written.
        this.statusId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.PaymentReference = in.readString();
        this.paymentDate = in.readString();
        this.PaymentAmount = in.readDouble();
        this.PaymentType = in.readInt();
        this.Type = in.readString();
        this.CurrencyID = in.readInt();
        this.IsBackPayment = in.readString();
        this.Description = in.readString();
        this.CheckNumber = in.readString();
        this.CheckIssuer = in.readString();
        this.CheckIssuerDueDate = in.readString();
        this.IssuedBank = in.readInt();
        this.CheckIssueDate = in.readString();
        this.CheckDueDate = in.readString();
        this.bankId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.CreditCardType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.CreditCardNumber = in.readString();
        this.CreditCardExpiry = in.readString();
        this.CreditCardHolder = in.readString();
        this.CreditCardPin = in.readString();
        this.responseMessage = in.readString();
        this.responseCode = in.readInt();
    }

    /**
     * Android looks up this static field by name when rebuilding a RepPayment from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed array of
     * the given size filled with nulls.
     */
    public static final Parcelable.Creator<RepPayment> CREATOR = new Parcelable.Creator<RepPayment>() {
        @Override
        public RepPayment createFromParcel(Parcel source) {
            return new RepPayment(source);
        }

        @Override
        public RepPayment[] newArray(int size) {
            return new RepPayment[size];
        }
    };
}
