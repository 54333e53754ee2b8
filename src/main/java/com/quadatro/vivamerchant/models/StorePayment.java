/*
 * Holds one store payment as public fields, with getters but no setters. Callers change values by
 * assigning the fields directly.
 */
package com.quadatro.vivamerchant.models;

public class StorePayment {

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
    /**
     * A primitive boolean, so it reads false until assigned and can never be null.
     */
    public boolean IsBackPayment;
    public String PaymentDescription;
    public String CheckNumber;
    public String CheckIssuer;
    /**
     * An int id of the issuing bank, kept apart from the BankName text. Nothing here keeps the two
     * consistent.
     */
    public int IssuedBank;
    public String CheckIssueDate;
    public String CheckDueDate;
    public String BankName;
    public int CreditCardTypeId;
    public String CreditCardNumber;
    public String CreditCardExpiry;
    public String CreditCardHolder;

    /**
     * Leaves reference fields null and numeric fields 0 or false.
     */
    public StorePayment() {
    }


    public String getBankName() {
        return BankName;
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

    public int getCreditCardTypeId() {
        return CreditCardTypeId;
    }

    public long getId() {
        return Id;
    }

    public int getIssuedBank() {
        return IssuedBank;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public String getPaymentNumber() {
        return PaymentNumber;
    }

    public String getPaymentReference() {
        return PaymentReference;
    }

    public int getPaymentStatusId() {
        return PaymentStatusId;
    }

    /**
     * Returns PaymentTypeId; the getter name omits the Id suffix.
     */
    public int getPaymentType() {
        return PaymentTypeId;
    }

    public String getStatus() {
        return Status;
    }

    public String getStoreFrom() {
        return StoreFrom;
    }

    public long getStoreIdFrom() {
        return StoreIdFrom;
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

    /**
     * Boolean getters use the is prefix, so this returns the IsBackPayment field directly.
     */
    public boolean isBackPayment() {
        return IsBackPayment;
    }
}
