/*
 * Product catalogue record filled by Gson. Two fields use explicit JSON keys and the rest rely on
 * their capitalised field names. Flags arrive as strings, and only the DTU and SMS flags get
 * boolean helpers that read them. getService turns the numeric ServiceId into a Service through
 * Service.get on each call. Everything else is plain storage with getters and setters, and no
 * value is checked or derived.
 */
package com.quadatro.vivamerchant.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Product {
    @SerializedName("Product_Owner_Id")
    private long productOwnerId;
    @SerializedName("VATType")
    private String vatType;
    /**
     * The sales price is numeric while ProductFacePrice is kept as a String, so the two cannot be
     * compared without parsing the face price.
     */
    private double SalesPrice;
    private String Currency;
    private String ProductFacePrice;
    private int ServiceId;
    private long ProviderId;
    private int TicketId;
    private long ProductId;
    private String ProductName;
    private String GenCode;
    private String TaxIncluded;
    private String Status;
    private String LogoUrl;
    private String LogoLastModified;
    private int DefaultQuantity;
    /**
     * The Has* flags stay raw strings. Only HasDTU and HasSMS are read as booleans below; the
     * others are compared by callers.
     */
    private String HasPrice;
    private String HasQuantity;
    private String HasItems;
    private String HasTransfer;
    private String HasSMS;
    private String HasDTU;
    private String UnitName;
    private String UnitSymbol;
    private long TicketLogoId;

    public long getProductOwnerId() {
        return productOwnerId;
    }

    public String getVatType() {
        return vatType;
    }

    public String getCurrency() {
        return Currency;
    }

    public int getDefaultQuantity() {
        return DefaultQuantity;
    }

    public String getGenCode() {
        return GenCode;
    }

    public String getHasDTU() {
        return HasDTU;
    }

    public String getHasItems() {
        return HasItems;
    }

    public String getHasPrice() {
        return HasPrice;
    }

    public String getHasQuantity() {
        return HasQuantity;
    }

    public String getHasSMS() {
        return HasSMS;
    }

    public String getHasTransfer() {
        return HasTransfer;
    }

    public String getLogoLastModified() {
        return LogoLastModified;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public String getProductFacePrice() {
        return ProductFacePrice;
    }

    public long getProductId() {
        return ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public long getProviderId() {
        return ProviderId;
    }

    public double getSalesPrice() {
        return SalesPrice;
    }

    /**
     * Resolves ServiceId through Service.get on each call with nothing cached, so a later
     * setServiceId is reflected at once.
     */
    public Service getService() {
        return Service.get(ServiceId);
    }

    public int getServiceId() {
        return ServiceId;
    }

    public String getStatus() {
        return Status;
    }

    public String getTaxIncluded() {
        return TaxIncluded;
    }

    public int getTicketId() {
        return TicketId;
    }

    public long getTicketLogoId() {
        return TicketLogoId;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getUnitSymbol() {
        return UnitSymbol;
    }

    /**
     * True only when the flag equals "T", ignoring case. For example, "t" gives true, while
     * "TRUE", "F", empty or null give false. The isEmpty check runs first, so a null flag returns
     * false instead of throwing.
     */
    public boolean hasDTU() {
        return !TextUtils.isEmpty(HasDTU) && HasDTU.equalsIgnoreCase("T");
    }

    /**
     * Same rule as hasDTU, applied to the SMS flag.
     */
    public boolean hasSMS() {
        return !TextUtils.isEmpty(HasSMS) && HasSMS.equalsIgnoreCase("T");
    }

    public void setProductOwnerId(long productOwnerId) {
        this.productOwnerId = productOwnerId;
    }

    public void setVatType(String vatType) {
        this.vatType = vatType;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        DefaultQuantity = defaultQuantity;
    }

    public void setGenCode(String genCode) {
        GenCode = genCode;
    }

    public void setHasDTU(String hasDTU) {
        HasDTU = hasDTU;
    }

    public void setHasItems(String hasItems) {
        HasItems = hasItems;
    }

    public void setHasPrice(String hasPrice) {
        HasPrice = hasPrice;
    }

    public void setHasQuantity(String hasQuantity) {
        HasQuantity = hasQuantity;
    }

    public void setHasSMS(String hasSMS) {
        HasSMS = hasSMS;
    }

    public void setHasTransfer(String hasTransfer) {
        HasTransfer = hasTransfer;
    }

    public void setLogoLastModified(String logoLastModified) {
        LogoLastModified = logoLastModified;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public void setProductFacePrice(String productFacePrice) {
        ProductFacePrice = productFacePrice;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setProviderId(long providerId) {
        ProviderId = providerId;
    }

    public void setSalesPrice(double salesPrice) {
        SalesPrice = salesPrice;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTaxIncluded(String taxIncluded) {
        TaxIncluded = taxIncluded;
    }

    public void setTicketId(int ticketId) {
        TicketId = ticketId;
    }

    public void setTicketLogoId(long ticketLogoId) {
        TicketLogoId = ticketLogoId;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitSymbol(String unitSymbol) {
        UnitSymbol = unitSymbol;
    }
}
