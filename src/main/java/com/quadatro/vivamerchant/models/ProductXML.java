/*
 * Carries one product line: id, quantity, price and total. Total is stored as given and never
 * derived from Price and Quantity here, so the caller must set it; for example, quantity 3 at
 * price 2.5 needs setTotal(7.5).
 */
package com.quadatro.vivamerchant.models;

public class ProductXML {


    private long ProductId;
    private int Quantity;
    private double Price;
    private double Total;


    public ProductXML() {
    }

    public double getPrice() {
        return Price;
    }

    public long getProductId() {
        return ProductId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public double getTotal() {
        return Total;
    }


    public void setPrice(double price) {
        Price = price;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setTotal(double total) {
        Total = total;
    }

}
