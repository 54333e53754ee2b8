/*
 * Holds one voucher-sale transaction that can be written both as XML under "trans" through Simple
 * XML and as JSON through Gson, using the same key names for both. The boxed fields (accountId,
 * authType, paymentProviderId) can be null and are then omitted. The primitive fields default to 0
 * and are always written, even if never set. The class has no logic beyond accessors; callers fill
 * it with setters before serialization.
 */
package com.quadatro.vivamerchant.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "trans",strict = false)
public class JawalTransaction {



    /**
     * Long rather than long, so "no account" can be sent by leaving it null; Gson then drops the
     * key by default, and Simple XML skips it because it is not required.
     */
    @SerializedName("accountId")
    @Element(name = "accountId" , required = false)
    private Long accountId;

    /**
     * A primitive, so an unset amount goes out as 0.0 and cannot be told apart from a real zero.
     */
    @SerializedName("amount")
    @Element(name = "amount" , required = false)
    private double amount;

    @SerializedName("auth_type")
    @Element(name = "auth_type" , required = false)
    private Integer authType;

    @SerializedName("auth_value1")
    @Element(name = "auth_value1" , required = false)
    private String authValue1;


    @SerializedName("auth_value2")
    @Element(name = "auth_value2" , required = false)
    private String authValue2;

    /**
     * Like the other int fields, this is written as 0 when not set, because a primitive is never
     * null.
     */
    @SerializedName("languageId")
    @Element(name = "languageId" , required = false)
    private int languageId;

    @SerializedName("paymentMethod")
    @Element(name = "paymentMethod" , required = false)
    private int paymentMethod;

    @SerializedName("paymentProviderId")
    @Element(name = "paymentProviderId" , required = false)
    private Integer paymentProviderId;

    @SerializedName("product_features")
    @ElementList(name = "product_features" ,required = false)
    private List<JawalProductFeatures> productFeatures;

    @SerializedName("productId")
    @Element(name = "productId" , required = false)
    private long productId;


    @SerializedName("quantity")
    @Element(name = "quantity" , required = false)
    private int quantity;


    @SerializedName("transactionParameters")
    @Element(name = "transactionParameters" , required = false)
    private String transactionParameters;

    /**
     * No-argument constructor so Simple XML can create an instance when reading.
     */
    public JawalTransaction(){}

    public Long getAccountId() {
        return accountId;
    }

    public double getAmount() {
        return amount;
    }

    public Integer getAuthType() {
        return authType;
    }

    public String getAuthValue1() {
        return authValue1;
    }

    public String getAuthValue2() {
        return authValue2;
    }

    public int getLanguageId() {
        return languageId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public Integer getPaymentProviderId() {
        return paymentProviderId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this transaction.
     */
    public List<JawalProductFeatures> getProductFeatures() {
        return productFeatures;
    }

    public long getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTransactionParameters() {
        return transactionParameters;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAuthValue1(String authValue1) {
        this.authValue1 = authValue1;
    }

    public void setAuthValue2(String authValue2) {
        this.authValue2 = authValue2;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentProviderId(Integer paymentProviderId) {
        this.paymentProviderId = paymentProviderId;
    }

    public void setProductFeatures(List<JawalProductFeatures> productFeatures) {
        this.productFeatures = productFeatures;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTransactionParameters(String transactionParameters) {
        this.transactionParameters = transactionParameters;
    }
}
