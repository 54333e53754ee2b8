/*
 * Describes a transfer to a cell number: product, quantity, payment method, coupon code, amount
 * and bill total, plus an Identification of the same type Transaction uses. Each field sits behind
 * a getter and setter with no logic, so nothing here ties BillTotal to Amount or Quantity.
 */
package com.quadatro.vivamerchant.models;

public class Transfer {
    private String CellNbTo;
    private String CouponPinCode;
    private int PaymentMethod;
    private long ProductId;
    private int Quantity;
    /**
     * BillTotal and Amount are separate doubles; callers must set both, since neither is derived
     * from the other or from Quantity.
     */
    private double BillTotal;
    private double Amount ;
    private Identification Identification ;

    public String getCellNbTo() {
        return CellNbTo;
    }

    public String getCouponPinCode() {
        return CouponPinCode;
    }

    public int getPaymentMethod() {
        return PaymentMethod;
    }

    public long getProductId() {
        return ProductId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public double getAmount() {
        return Amount;
    }

    public double getBillTotal() {
        return BillTotal;
    }

    public Identification getIdentification() {
        return Identification;
    }

    public void setCellNbTo(String cellNbTo) {
        CellNbTo = cellNbTo;
    }

    public void setCouponPinCode(String couponPinCode) {
        CouponPinCode = couponPinCode;
    }

    public void setPaymentMethod(int paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setBillTotal(double billTotal) {
        BillTotal = billTotal;
    }

    /**
     * Stores the reference as given, so later changes to that Identification object show through
     * here.
     */
    public void setIdentification(Identification identification) {
        Identification = identification;
    }
}
