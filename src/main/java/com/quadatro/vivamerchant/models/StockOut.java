/*
 * Holds one product line with quantity, price, discount and total in public mutable fields,
 * without accessors.
 */
package com.quadatro.vivamerchant.models;

public class StockOut {
    public long ProductId;
    public String ProductName;
    public long ProviderId;
    public String ProviderName;
    public long ProductQuantity;
    public int ServiceId;
    public double ProductPrice;
    public double ProductDiscount;
    public double Total;
}
