/*
 * Describes a payment request: amount, phone number, coupon code, payment and service ids, an
 * Identification object and two product lists, each behind a plain getter and setter. Three fields
 * start with preset values that every new instance keeps until a setter replaces them; the rest
 * start null or 0.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class Transaction {
    private double Amount;
    private String GSMNumber;
    /**
     * CheckTerminalProducts, PaymentProviderId and LogType are the only fields not left at the
     * Java default.
     */
    private String CheckTerminalProducts = "F";
    private String CouponPinCode;
    private int PaymentProviderId = 1;
    private int LogType = 327;
    private int PaymentMethod;
    private int ServiceId ;
    private Identification Identification ;
    /**
     * Both product lists start null, so a request built without their setters carries no lists at
     * all rather than empty ones.
     */
    private ArrayList<ProductFeature> ProductFeatures;
    private ArrayList<ProductXML> ProductsXML;

    public double getAmount() {
        return Amount;
    }

    public String getCheckTerminalProducts() {
        return CheckTerminalProducts;
    }

    public String getCouponPinCode() {
        return CouponPinCode;
    }

    public String getGSMNumber() {
        return GSMNumber;
    }

    public Identification getIdentification() {
        return Identification;
    }

    public int getLogType() {
        return LogType;
    }

    public int getPaymentMethod() {
        return PaymentMethod;
    }

    public int getPaymentProviderId() {
        return PaymentProviderId;
    }

    public ArrayList<ProductFeature> getProductFeatures() {
        return ProductFeatures;
    }

    public ArrayList<ProductXML> getProductsXML() {
        return ProductsXML;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCheckTerminalProducts(String checkTerminalProducts) {
        CheckTerminalProducts = checkTerminalProducts;
    }

    public void setCouponPinCode(String couponPinCode) {
        CouponPinCode = couponPinCode;
    }

    public void setGSMNumber(String GSMNumber) {
        this.GSMNumber = GSMNumber;
    }

    public void setIdentification(Identification identification) {
        Identification = identification;
    }

    public void setLogType(int logType) {
        LogType = logType;
    }

    public void setPaymentMethod(int paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public void setPaymentProviderId(int paymentProviderId) {
        PaymentProviderId = paymentProviderId;
    }

    public void setProductFeatures(ArrayList<ProductFeature> productFeatures) {
        ProductFeatures = productFeatures;
    }

    /**
     * Named in the singular, unlike the field ProductsXML and its getter getProductsXML; it stores
     * the list reference itself.
     */
    public void setProductXML(ArrayList<ProductXML> productXML) {
        ProductsXML = productXML;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

}
