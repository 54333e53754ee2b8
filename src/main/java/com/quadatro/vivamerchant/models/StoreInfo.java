/*
 * Holds a store's profile: identity and localized names, VAT data, contact details, sync state,
 * feature flags, terminal settings and a response code and message. Every field is a plain value
 * with a getter and a setter. Three values have two accessor pairs each: CONTACT_MOBILE, STORE_ID
 * and STORE_NAME. Writing through either pair changes what both getters return, because both pairs
 * read and write the same field.
 */
package com.quadatro.vivamerchant.models;

public class StoreInfo {

    private long STORE_ID;
    private String STORE_NAME;
    private String STORE_NAME_LANG1;
    private String STORE_NAME_LANG2;
    /**
     * A long, so any leading zeros in a registration number cannot be kept here.
     */
    private long VAT_REGISTRATION_NB;
    /**
     * Stored as given. Nothing here fixes whether it is a fraction or a percentage, or applies it
     * to any amount.
     */
    private double VAT_VALUE;
    private String STORE_TEL;
    private String STORE_STREET;
    /**
     * Reached by both getCONTACT_MOBILE/setCONTACT_MOBILE and getContact_mobile/setContact_mobile.
     * For example, setContact_mobile("x") makes getCONTACT_MOBILE() return "x".
     */
    private String CONTACT_MOBILE;
    private long PARENT_STORE_ID;
    private String SYNC_STATUS;
    private String SYNC_TIME;
    private String CURRENCY_ABREVIATION;
    private String COMPANY_NAME;
    private String REFERENCE_NUMBER;
    /**
     * The HAS_* flags stay as strings, and no code here interprets their values.
     */
    private String HAS_CLIENT_TRANSFER;
    private String HAS_CLIENT_VOUCHER;
    private String HAS_CLIENT_DTU;
    private String HAS_STORE_OFFLINE;
    private String HAS_STORE_TRANSFER;
    private String HAS_STORE_VOUCHER;
    private String HAS_STORE_DTU;
    private long TERMINAL_ID;
    private String TERMINAL_REFERENCE;
    private String TERMINAL_NAME;
    private long TERMINAL_LANGUAGE_ID;
    private String TERMINAL_LANGUAGE_NAME;
    private int TERMINAL_FONT;
    /**
     * This field and responseCode sit beside the store data with no logic linking them;
     * responseCode reads 0 until set.
     */
    private String responseMessage;
    private int responseCode;

    public String getCOMPANY_NAME() {
        return COMPANY_NAME;
    }

    public String getCONTACT_MOBILE() {
        return CONTACT_MOBILE;
    }

    public String getCURRENCY_ABREVIATION() {
        return CURRENCY_ABREVIATION;
    }

    /**
     * An alias for getCONTACT_MOBILE, returning the same field.
     */
    public String getContact_mobile() {
        return CONTACT_MOBILE;
    }

    public String getHAS_CLIENT_DTU() {
        return HAS_CLIENT_DTU;
    }

    public String getHAS_CLIENT_TRANSFER() {
        return HAS_CLIENT_TRANSFER;
    }

    public String getHAS_CLIENT_VOUCHER() {
        return HAS_CLIENT_VOUCHER;
    }

    public String getHAS_STORE_DTU() {
        return HAS_STORE_DTU;
    }

    public String getHAS_STORE_OFFLINE() {
        return HAS_STORE_OFFLINE;
    }

    public String getHAS_STORE_TRANSFER() {
        return HAS_STORE_TRANSFER;
    }

    public String getHAS_STORE_VOUCHER() {
        return HAS_STORE_VOUCHER;
    }

    public long getPARENT_STORE_ID() {
        return PARENT_STORE_ID;
    }

    public String getREFERENCE_NUMBER() {
        return REFERENCE_NUMBER;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getSTORE_ID() {
        return STORE_ID;
    }

    public String getSTORE_NAME() {
        return STORE_NAME;
    }

    public String getSTORE_NAME_LANG1() {
        return STORE_NAME_LANG1;
    }

    public String getSTORE_NAME_LANG2() {
        return STORE_NAME_LANG2;
    }

    public String getSTORE_STREET() {
        return STORE_STREET;
    }

    public String getSTORE_TEL() {
        return STORE_TEL;
    }

    public String getSYNC_STATUS() {
        return SYNC_STATUS;
    }

    public String getSYNC_TIME() {
        return SYNC_TIME;
    }

    /**
     * An alias for getSTORE_ID. Both return the one STORE_ID field, so they cannot disagree.
     */
    public long getStoreId(){
        return STORE_ID;
    }

    /**
     * An alias for getSTORE_NAME, returning the same field.
     */
    public String getStoreName(){
        return STORE_NAME;
    }


    public int getTERMINAL_FONT() {
        return TERMINAL_FONT;
    }

    public long getTERMINAL_ID() {
        return TERMINAL_ID;
    }

    public long getTERMINAL_LANGUAGE_ID() {
        return TERMINAL_LANGUAGE_ID;
    }

    public String getTERMINAL_LANGUAGE_NAME() {
        return TERMINAL_LANGUAGE_NAME;
    }

    public String getTERMINAL_NAME() {
        return TERMINAL_NAME;
    }

    public String getTERMINAL_REFERENCE() {
        return TERMINAL_REFERENCE;
    }

    public long getVAT_REGISTRATION_NB() {
        return VAT_REGISTRATION_NB;
    }

    public double getVAT_VALUE() {
        return VAT_VALUE;
    }

    public void setCOMPANY_NAME(String COMPANY_NAME) {
        this.COMPANY_NAME = COMPANY_NAME;
    }

    public void setCONTACT_MOBILE(String CONTACT_MOBILE) {
        this.CONTACT_MOBILE = CONTACT_MOBILE;
    }

    public void setCURRENCY_ABREVIATION(String CURRENCY_ABREVIATION) {
        this.CURRENCY_ABREVIATION = CURRENCY_ABREVIATION;
    }

    /**
     * Writes the same field as setCONTACT_MOBILE, so the last call through either setter wins.
     */
    public void setContact_mobile(String contact_mobile) {
        CONTACT_MOBILE = contact_mobile;
    }

    public void setHAS_CLIENT_DTU(String HAS_CLIENT_DTU) {
        this.HAS_CLIENT_DTU = HAS_CLIENT_DTU;
    }

    public void setHAS_CLIENT_TRANSFER(String HAS_CLIENT_TRANSFER) {
        this.HAS_CLIENT_TRANSFER = HAS_CLIENT_TRANSFER;
    }

    public void setHAS_CLIENT_VOUCHER(String HAS_CLIENT_VOUCHER) {
        this.HAS_CLIENT_VOUCHER = HAS_CLIENT_VOUCHER;
    }

    public void setHAS_STORE_DTU(String HAS_STORE_DTU) {
        this.HAS_STORE_DTU = HAS_STORE_DTU;
    }

    public void setHAS_STORE_OFFLINE(String HAS_STORE_OFFLINE) {
        this.HAS_STORE_OFFLINE = HAS_STORE_OFFLINE;
    }

    public void setHAS_STORE_TRANSFER(String HAS_STORE_TRANSFER) {
        this.HAS_STORE_TRANSFER = HAS_STORE_TRANSFER;
    }

    public void setHAS_STORE_VOUCHER(String HAS_STORE_VOUCHER) {
        this.HAS_STORE_VOUCHER = HAS_STORE_VOUCHER;
    }

    public void setPARENT_STORE_ID(long PARENT_STORE_ID) {
        this.PARENT_STORE_ID = PARENT_STORE_ID;
    }

    public void setREFERENCE_NUMBER(String REFERENCE_NUMBER) {
        this.REFERENCE_NUMBER = REFERENCE_NUMBER;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setSTORE_ID(long STORE_ID) {
        this.STORE_ID = STORE_ID;
    }

    public void setSTORE_NAME(String STORE_NAME) {
        this.STORE_NAME = STORE_NAME;
    }

    public void setSTORE_NAME_LANG1(String STORE_NAME_LANG1) {
        this.STORE_NAME_LANG1 = STORE_NAME_LANG1;
    }

    public void setSTORE_NAME_LANG2(String STORE_NAME_LANG2) {
        this.STORE_NAME_LANG2 = STORE_NAME_LANG2;
    }

    public void setSTORE_STREET(String STORE_STREET) {
        this.STORE_STREET = STORE_STREET;
    }

    public void setSTORE_TEL(String STORE_TEL) {
        this.STORE_TEL = STORE_TEL;
    }

    public void setSYNC_STATUS(String SYNC_STATUS) {
        this.SYNC_STATUS = SYNC_STATUS;
    }

    public void setSYNC_TIME(String SYNC_TIME) {
        this.SYNC_TIME = SYNC_TIME;
    }

    /**
     * Writes the same STORE_ID field as setSTORE_ID. For example, setStoreId(7) followed by
     * setSTORE_ID(9) leaves both getters returning 9.
     */
    public void setStoreId(long storeId) {
        STORE_ID = storeId;
    }

    /**
     * Writes the same field as setSTORE_NAME, so the last call through either setter wins.
     */
    public void setStoreName(String storeName) {
        STORE_NAME = storeName;
    }

    public void setTERMINAL_FONT(int TERMINAL_FONT) {
        this.TERMINAL_FONT = TERMINAL_FONT;
    }

    public void setTERMINAL_ID(long TERMINAL_ID) {
        this.TERMINAL_ID = TERMINAL_ID;
    }

    public void setTERMINAL_LANGUAGE_ID(long TERMINAL_LANGUAGE_ID) {
        this.TERMINAL_LANGUAGE_ID = TERMINAL_LANGUAGE_ID;
    }

    public void setTERMINAL_LANGUAGE_NAME(String TERMINAL_LANGUAGE_NAME) {
        this.TERMINAL_LANGUAGE_NAME = TERMINAL_LANGUAGE_NAME;
    }

    public void setTERMINAL_NAME(String TERMINAL_NAME) {
        this.TERMINAL_NAME = TERMINAL_NAME;
    }

    public void setTERMINAL_REFERENCE(String TERMINAL_REFERENCE) {
        this.TERMINAL_REFERENCE = TERMINAL_REFERENCE;
    }

    public void setVAT_REGISTRATION_NB(long VAT_REGISTRATION_NB) {
        this.VAT_REGISTRATION_NB = VAT_REGISTRATION_NB;
    }

    public void setVAT_VALUE(double VAT_VALUE) {
        this.VAT_VALUE = VAT_VALUE;
    }
}
