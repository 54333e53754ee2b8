/*
 * Reads the StoreTransNb key of a response into one public string.
 */
package com.quadatro.vivamerchant.models;

import com.google.gson.annotations.SerializedName;

public class PaymentCodePayResult {

    @SerializedName("StoreTransNb")
    public String storeTransNb;

}
