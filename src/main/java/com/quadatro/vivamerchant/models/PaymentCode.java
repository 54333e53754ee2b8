/*
 * Pairs a payment code identifier with an amount. The empty constructor leaves them as null and
 * 0.0 for deserializers to fill.
 */
package com.quadatro.vivamerchant.models;

public class PaymentCode {

    public String paymentCodeGuid;
    public double paymentAmount;

    public PaymentCode() {
    }

    public PaymentCode(String paymentCodeGuid, double paymentAmount){
        this.paymentCodeGuid = paymentCodeGuid;
        this.paymentAmount = paymentAmount;
    }

}
