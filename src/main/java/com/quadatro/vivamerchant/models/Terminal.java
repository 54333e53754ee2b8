/*
 * Holds a terminal's settings and its store's details as private fields, each behind one getter
 * and one setter with no logic between them. Every setter stores its argument unchecked and every
 * getter returns it as stored, so an unset string reads null and an unset number reads 0. Feature
 * switches are kept as strings rather than booleans, so their meaning depends on how callers
 * compare the text.
 */
package com.quadatro.vivamerchant.models;

public class Terminal {

    private String CompanyName;
    private String CurrencyId;
    /**
     * Like the other Has fields, this is a String flag; nothing here converts or checks its value,
     * so callers must agree on the exact text.
     */
    private String HasClientDTU;
    private String HasClientTransfer;
    private String HasClientVoucher;
    private String HasStoreDTU;
    private String HasStoreOffline;
    private String HasStoreTransfer;
    private String HasStoreVoucher;
    private String PinCodeSpacing;
    /**
     * Store and terminal ids are long, while the logo, font and language ids are int.
     */
    private long StoreId;
    private String StoreName;
    private String StoreTel;
    private String StoreStreet;
    private String SyncStatus;
    /**
     * Kept as raw text; no parsing or time zone handling happens in this class.
     */
    private String SyncTime;
    private int TerminalFont;
    /**
     * Same int type as SyncLogo.logoId, so the two can be compared directly.
     */
    private int TicketLogoId;
    private long TerminalId;
    private int TerminalLanguageId;
    private String TerminalLanguageName;
    private String TerminalName;

    /**
     * Getters come first as a block, and setters follow in the same alphabetical order, so a new
     * field needs an entry in both blocks.
     */
    public String getCompanyName() {
        return CompanyName;
    }

    public String getCurrencyId() {
        return CurrencyId;
    }

    public String getHasClientDTU() {
        return HasClientDTU;
    }

    public String getHasClientTransfer() {
        return HasClientTransfer;
    }

    public String getHasClientVoucher() {
        return HasClientVoucher;
    }

    public String getHasStoreDTU() {
        return HasStoreDTU;
    }

    public String getHasStoreOffline() {
        return HasStoreOffline;
    }

    public String getHasStoreTransfer() {
        return HasStoreTransfer;
    }

    public String getHasStoreVoucher() {
        return HasStoreVoucher;
    }

    public String getPinCodeSpacing() {
        return PinCodeSpacing;
    }

    public long getStoreId() {
        return StoreId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getStoreStreet() {
        return StoreStreet;
    }

    public String getStoreTel() {
        return StoreTel;
    }

    public String getSyncStatus() {
        return SyncStatus;
    }

    public String getSyncTime() {
        return SyncTime;
    }

    public int getTerminalFont() {
        return TerminalFont;
    }

    public long getTerminalId() {
        return TerminalId;
    }

    public int getTerminalLanguageId() {
        return TerminalLanguageId;
    }

    public String getTerminalLanguageName() {
        return TerminalLanguageName;
    }

    public String getTerminalName() {
        return TerminalName;
    }

    public int getTicketLogoId() {
        return TicketLogoId;
    }

    /**
     * Assigns without trimming or validation, so a null or empty name is stored as given.
     */
    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCurrencyId(String currencyId) {
        CurrencyId = currencyId;
    }

    public void setHasClientDTU(String hasClientDTU) {
        HasClientDTU = hasClientDTU;
    }

    public void setHasClientTransfer(String hasClientTransfer) {
        HasClientTransfer = hasClientTransfer;
    }

    public void setHasClientVoucher(String hasClientVoucher) {
        HasClientVoucher = hasClientVoucher;
    }

    public void setHasStoreDTU(String hasStoreDTU) {
        HasStoreDTU = hasStoreDTU;
    }

    public void setHasStoreOffline(String hasStoreOffline) {
        HasStoreOffline = hasStoreOffline;
    }

    public void setHasStoreTransfer(String hasStoreTransfer) {
        HasStoreTransfer = hasStoreTransfer;
    }

    public void setHasStoreVoucher(String hasStoreVoucher) {
        HasStoreVoucher = hasStoreVoucher;
    }

    public void setPinCodeSpacing(String pinCodeSpacing) {
        PinCodeSpacing = pinCodeSpacing;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public void setStoreStreet(String storeStreet) {
        StoreStreet = storeStreet;
    }

    public void setStoreTel(String storeTel) {
        StoreTel = storeTel;
    }

    /**
     * Status and time are set independently; nothing here updates SyncTime when SyncStatus
     * changes.
     */
    public void setSyncStatus(String syncStatus) {
        SyncStatus = syncStatus;
    }

    public void setSyncTime(String syncTime) {
        SyncTime = syncTime;
    }

    public void setTerminalFont(int terminalFont) {
        TerminalFont = terminalFont;
    }

    public void setTerminalId(long terminalId) {
        TerminalId = terminalId;
    }

    public void setTerminalLanguageId(int terminalLanguageId) {
        TerminalLanguageId = terminalLanguageId;
    }

    public void setTerminalLanguageName(String terminalLanguageName) {
        TerminalLanguageName = terminalLanguageName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    /**
     * Accepts any int, including 0, which is also the value of an instance never given a logo.
     */
    public void setTicketLogoId(int ticketLogoId) {
        TicketLogoId = ticketLogoId;
    }
}
