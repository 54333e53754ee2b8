/*
 * Holds a payment reference number, a store transaction number and a total to pay online, with
 * plain accessors. There is no @SerializedName, so a serializer using field names sees the
 * capitalised names such as RefPaymentNumber. An unset total reads as 0.0.
 */
package com.quadatro.vivamerchant.models;

public class Payment {
    private String RefPaymentNumber;
    private String StoreTransNumber;
    private double TotalToPayOnline;

    public String getRefPaymentNumber() {
        return RefPaymentNumber;
    }

    public String getStoreTransNumber() {
        return StoreTransNumber;
    }

    public double getTotalToPayOnline() {
        return TotalToPayOnline;
    }

    public void setRefPaymentNumber(String refPaymentNumber) {
        RefPaymentNumber = refPaymentNumber;
    }

    public void setStoreTransNumber(String storeTransNumber) {
        StoreTransNumber = storeTransNumber;
    }

    public void setTotalToPayOnline(double totalToPayOnline) {
        TotalToPayOnline = totalToPayOnline;
    }
}
