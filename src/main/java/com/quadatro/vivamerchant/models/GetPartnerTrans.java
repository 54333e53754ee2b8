/*
 * Wraps a response code and message with a list of PartnerTrans entries.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class GetPartnerTrans {

    private int responseCode;
    private String responseMessage;
    /**
     * Stored as transactions but reached through getPartnerTrans and setPartnerTrans. The list is
     * handed out as is and may be null.
     */
    private ArrayList<PartnerTrans> transactions;

    public GetPartnerTrans() {
    }

    public ArrayList<PartnerTrans> getPartnerTrans() {
        return transactions;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setPartnerTrans(ArrayList<PartnerTrans> partnerTrans) {
        this.transactions = partnerTrans;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

}
