/*
 * Laid out for Gson: serial and pin codes, expiry, transaction date and numbers, client and
 * product details, amounts, balances, a code with its message, and usage instructions. Four fields
 * carry @SerializedName because their JSON keys differ from the field names; the others match by
 * field name under Gson's default naming. Nothing is computed or checked here, so absent keys
 * leave strings null and numbers 0.
 */
package com.quadatro.vivamerchant.models;

import com.google.gson.annotations.SerializedName;

public class JawalPayment {

    private String serialNb;
    /**
     * The JSON key "pincode" is all lower case, so without this name Gson would not fill pinCode.
     */
    @SerializedName("pincode") 
    private String pinCode;
    private String expiryDate;
    /**
     * Kept as text; no parsing or time zone handling happens in this class.
     */
    private String transactionDateTime;
    /**
     * This JSON key starts with a capital letter, "StoreTransNumber", while the field name starts
     * in lower case.
     */
    @SerializedName("StoreTransNumber")
    private String storeTransNumber;
    /**
     * The key "RefPaymentNumber" fills paymentNumber, so code that needs that value calls
     * getPaymentNumber.
     */
    @SerializedName("RefPaymentNumber")
    private String paymentNumber;
    private String cellNumber;
    private String clientName;
    /**
     * The points amounts here are doubles, unlike the int total in ConfirmationFeedback.
     */
    private double pointsAmount;
    private String productName;
    private double productPrice;
    private String productGenCode;
    private double transFees;
    private double transDiscount;
    /**
     * Maps the key "TotalToPayOnline"; a response that spells it totalToPayOnline would not reach
     * this field.
     */
    @SerializedName("TotalToPayOnline")
    private double totalToPayOnline;
    private double cardBalance;
    private double totalPointsAmount;
    /**
     * code and message are plain strings, and their values are not interpreted here.
     */
    private String code;
    private String message;
    private String usageInstructions;

    public JawalPayment() {
    }

    
    public String getSerialNb() {
        return serialNb;
    }

        public String getPinCode() {
        return pinCode;
    }

       public String getExpiryDate() {
        return expiryDate;
    }


    public String getTransactionDateTime() {
        return transactionDateTime;
    }

        public String getStoreTransNumber() {
        return storeTransNumber;
    }

       public String getPaymentNumber() {
        return paymentNumber;
    }

       public String getCellNumber() {
        return cellNumber;
    }

       public String getClientName() {
        return clientName;
    }

       public double getPointsAmount() {
        return pointsAmount;
    }

        public String getProductName() {
        return productName;
    }

        public double getProductPrice() {
        return productPrice;
    }

        public String getProductGenCode() {
        return productGenCode;
    }


        public double getTransFees() {
        return transFees;
    }

        public double getTransDiscount() {
        return transDiscount;
    }

        public double getTotalToPayOnline() {
        return totalToPayOnline;
    }

        public double getCardBalance() {
        return cardBalance;
    }

        public double getTotalPointsAmount() {
        return totalPointsAmount;
    }

        public String getCode() {
        return code;
    }


      public String getMessage() {
        return message;
    }

         public String getUsageInstructions() {
        return usageInstructions;
    }
 
     
         public void setCardBalance(double cardBalance) {
        this.cardBalance = cardBalance;
    }

         public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

         public void setClientName(String clientName) {
        this.clientName = clientName;
    }

         public void setCode(String code) {
        this.code = code;
    }

         public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

         public void setMessage(String message) {
        this.message = message;
    }

     
         public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

         public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

         public void setPointsAmount(double pointsAmount) {
        this.pointsAmount = pointsAmount;
    }

                  public void setProductGenCode(String productGenCode) {
        this.productGenCode = productGenCode;
    }

         public void setProductName(String productName) {
        this.productName = productName;
    }

         public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    
         public void setSerialNb(String serialNb) {
        this.serialNb = serialNb;
    }



         public void setStoreTransNumber(String storeTransNumber) {
        this.storeTransNumber = storeTransNumber;
    }

         public void setTotalPointsAmount(double totalPointsAmount) {
        this.totalPointsAmount = totalPointsAmount;
    }

         public void setTotalToPayOnline(double totalToPayOnline) {
        this.totalToPayOnline = totalToPayOnline;
    }

         public void setTransDiscount(double transDiscount) {
        this.transDiscount = transDiscount;
    }

         public void setTransFees(double transFees) {
        this.transFees = transFees;
    }
    
    public void setTransactionDateTime(
            String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    
    public void setUsageInstructions(String usageInstructions) {
        this.usageInstructions = usageInstructions;
    }
    
}
