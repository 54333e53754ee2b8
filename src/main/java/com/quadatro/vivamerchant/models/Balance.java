/*
 * Two public double fields, a store balance and an available balance, with no behavior.
 */
package com.quadatro.vivamerchant.models;

public class Balance {

    public double StoreBalance;

    public double AvailableBalance;

}
