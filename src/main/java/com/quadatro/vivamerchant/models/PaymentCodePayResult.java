package com.quadatro.vivamerchant.models;

import d.c.b.b0.b;

/**
 * Holds only the store transaction number, which stays null until it is set.
 */
public class PaymentCodePayResult {

    @b("StoreTransNb")
    public String storeTransNb;

}
