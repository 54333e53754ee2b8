/*
 * Holds five string values (serial number, product name, pin code, expiry date and sold date) with
 * plain getters and setters. No parsing, validation or defaults are applied.
 */
package com.quadatro.vivamerchant.models;

public class ReportLastTransaction {

    /**
     * All five fields start as null and stay null until their setter or a reflective mapper
     * assigns them.
     */
    private String SerialNumber, ProductName, PinCode, ExpiryDate, SoldDate;

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getPinCode() {
        return PinCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getSoldDate() {
        return SoldDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setSoldDate(String soldDate) {
        SoldDate = soldDate;
    }
}
