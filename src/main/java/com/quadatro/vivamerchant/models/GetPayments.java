/*
 * Wraps a response code and message with a list of Payment entries. The list stays null until set,
 * and getPayments returns it without copying.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class GetPayments {
    /**
     * No code value is checked here; callers decide what a given responseCode means.
     */
    private int responseCode;
    private String responseMessage;
    private ArrayList<Payment> payments;

    public GetPayments() {
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

}
