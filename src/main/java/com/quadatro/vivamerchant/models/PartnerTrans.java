/*
 * Gson model for one partner transaction row. Each field is mapped from an upper snake-case JSON
 * key through @SerializedName, so Java field names can change freely, but editing an annotation
 * string stops that key from being read. Every value is stored exactly as received. Nothing is
 * parsed, validated or computed, and the accessors only copy values in and out.
 */
package com.quadatro.vivamerchant.models;

import com.google.gson.annotations.SerializedName;

public class PartnerTrans {

    @SerializedName("STORE_TRANS_NUMBER")
    private String transactionNo;

    /**
     * Kept as the raw string from the response; no date parsing happens here, so the format is
     * whatever the server sent.
     */
    @SerializedName("STORE_TRANS_DATETIME")
    private String DateTime;

    @SerializedName("MERCHANT")
    private String merchant;

    @SerializedName("SERVICE_NAME")
    private String Service;

    /**
     * Amounts are doubles. A key absent from the JSON leaves the field at 0.0, the same as an
     * actual zero amount.
     */
    @SerializedName("STORE_TRANS_AMOUNT")
    private double amount;

    @SerializedName("TOTAL_FEES")
    private double fees;

    @SerializedName("EXTRA_CHARGE")
    private double extraCharge;

    @SerializedName("PRODUCT_DISCOUNT")
    private double discount;

    /**
     * Read as delivered and not derived from amount, fees, extra charge or discount, so nothing
     * here keeps these values consistent with one another.
     */
    @SerializedName("NET")
    private double net;

    @SerializedName("PAYMENT_METHOD_NAME")
    private String paymentMethod;

    @SerializedName("TRANS_STATUS")
    private String status;


    /**
     * Stays null if the response lacks REF_DEVICE_SERIAL.
     */
    @SerializedName("REF_DEVICE_SERIAL")
    private String serial;

    public double getAmount() {
        return amount;
    }

    public String getDateTime() {
        return DateTime;
    }

    public double getDiscount() {
        return discount;
    }

    public double getExtraCharge() {
        return extraCharge;
    }

    public double getFees() {
        return fees;
    }

    public String getMerchant() {
        return merchant;
    }

    public double getNet() {
        return net;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getSerial() {
        return serial;
    }

    public String getService() {
        return Service;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The field is spelled DateTime with a capital, so it does not clash with the parameter and
     * needs no this qualifier.
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setExtraCharge(double extraCharge) {
        this.extraCharge = extraCharge;
    }

    public void setFees(double fees) {
        this.fees = fees;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setNet(double net) {
        this.net = net;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setService(String service) {
        Service = service;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }
}
