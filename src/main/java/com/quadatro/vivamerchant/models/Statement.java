/*
 * Holds one statement row: an id, a store id, several string codes and dates, and debit, credit,
 * balance and total amounts. Only the description getter adds behaviour, turning null into an
 * empty string.
 */
package com.quadatro.vivamerchant.models;

public class Statement{


    private long ID;
    /**
     * TRANS_STATUS_ID and IS_DEBIT are kept as strings, and no code here converts them to numbers
     * or booleans.
     */
    private String DATA_TYPE , DESCRIPTION , TRANS_NUMBER, TRANS_DATE , TRANS_STATUS , TRANS_STATUS_ID,IS_DEBIT;
    private long STORE_ID ;
    /**
     * Primitive doubles, so an amount never set reads as 0.0 rather than null.
     */
    private double debit , credit;
    private double balance , TOTAL;


    public double getBalance() {
        return balance;
    }

    public double getCredit() {
        return credit;
    }

    public String getDATA_TYPE() {
        return DATA_TYPE;
    }

    /**
     * Returns "" when DESCRIPTION is null, so callers can use the result without a null check. The
     * setter stores null unchanged, so only this getter applies the substitution.
     */
    public String getDESCRIPTION() {
        return DESCRIPTION == null ? "" : DESCRIPTION;
    }

    public double getDebit() {
        return debit;
    }

    public long getID() {
        return ID;
    }

    public String getIS_DEBIT() {
        return IS_DEBIT;
    }

    public long getSTORE_ID() {
        return STORE_ID;
    }

    public double getTOTAL() {
        return TOTAL;
    }

    public String getTRANS_DATE() {
        return TRANS_DATE;
    }

    public String getTRANS_NUMBER() {
        return TRANS_NUMBER;
    }

    public String getTRANS_STATUS() {
        return TRANS_STATUS;
    }

    public String getTRANS_STATUS_ID() {
        return TRANS_STATUS_ID;
    }


    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setDATA_TYPE(String DATA_TYPE) {
        this.DATA_TYPE = DATA_TYPE;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setIS_DEBIT(String IS_DEBIT) {
        this.IS_DEBIT = IS_DEBIT;
    }

    public void setSTORE_ID(long STORE_ID) {
        this.STORE_ID = STORE_ID;
    }

    public void setTOTAL(double TOTAL) {
        this.TOTAL = TOTAL;
    }

    public void setTRANS_DATE(String TRANS_DATE) {
        this.TRANS_DATE = TRANS_DATE;
    }

    public void setTRANS_NUMBER(String TRANS_NUMBER) {
        this.TRANS_NUMBER = TRANS_NUMBER;
    }

    public void setTRANS_STATUS(String TRANS_STATUS) {
        this.TRANS_STATUS = TRANS_STATUS;
    }

    public void setTRANS_STATUS_ID(String TRANS_STATUS_ID) {
        this.TRANS_STATUS_ID = TRANS_STATUS_ID;
    }
}
