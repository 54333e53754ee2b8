/*
 * Carries a client's card and account balance data, including a list of points accounts, and turns
 * part of it into multi-line text through toString(Context). That method reads the terminal
 * currency from MerchantPrefs, looks up localized titles from string resources, and passes every
 * amount to AppUtils.formatAmount with 2 as its second argument. The other fields are only stored
 * and returned, never printed.
 */
package com.quadatro.vivamerchant.models;

import android.content.Context;

import com.quadatro.vivamerchant.R;

import app.util.AppUtils;
import app.actions.MerchantPrefs;

import java.util.ArrayList;

public class ClientBalance  {

    private String AccountName;
    private String CardExpiration;
    private String CardNumber;
    private String CardTypeName;
    private String ClientName;
    private String DateTimeFormat;
    private String StoreTransNb;
    private String UnitName;

    private double TransactionAmount;
    private double AvailableBalance;
    private double Balance;

    /**
     * May stay null; toString treats null and empty alike and then prints no points section.
     */
    private ArrayList<AccountPoints> AccountPoints;

    public ClientBalance() {
    }


    public String getAccountName() {
        return AccountName;
    }

    public ArrayList<AccountPoints> getAccountPoints() {
        return AccountPoints;
    }

    public double getAvailableBalance() {
        return AvailableBalance;
    }

    public double getBalance() {
        return Balance;
    }

    public String getCardExpiration() {
        return CardExpiration;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCardTypeName() {
        return CardTypeName;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    public String getStoreTransNb() {
        return StoreTransNb;
    }

    public double getTransactionAmount() {
        return TransactionAmount;
    }


    public String getUnitName() {
        return UnitName;
    }


    public void setAccountName(String accountName) {
        this.AccountName = accountName;
    }

    public void setAccountPoints(ArrayList<com.quadatro.vivamerchant.models.AccountPoints> accountPoints) {
        this.AccountPoints = accountPoints;
    }

    public void setAvailableBalance(double availableBalance) {
        this.AvailableBalance = availableBalance;
    }

    public void setBalance(double balance) {
        this.Balance = balance;
    }

    public void setCardExpiration(String cardExpiration) {
        this.CardExpiration = cardExpiration;
    }

    public void setCardNumber(String cardNumber) {
        this.CardNumber = cardNumber;
    }

    public void setCardTypeName(String cardTypeName) {
        this.CardTypeName = cardTypeName;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.DateTimeFormat = dateTimeFormat;
    }

    public void setStoreTransNb(String storeTransNb) {
        this.StoreTransNb = storeTransNb;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.TransactionAmount = transactionAmount;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }


    /**
     * Overloads Object.toString rather than overriding it, so string concatenation and logging
     * still use the default toString. Amounts pass through String.valueOf first: 12.5 becomes
     * "12.5", and ten million becomes "1.0E7" before formatAmount sees it.
     */
    public String toString(Context context) {

        String nl = System.getProperty("line.separator");
        Terminal terminal = MerchantPrefs.getInstance(context).getTerminal();
        // When no terminal is stored the currency is empty, so each balance line ends with the
        // amount followed by a single space.
        String currencyId=(terminal!=null ? terminal.getCurrencyId():"");
        ArrayList<AccountPoints> accountPoints = getAccountPoints();

        StringBuilder strBalance=new StringBuilder();

        // StringBuilder appends a null account name as the text "null".
        strBalance.append (context.getString(R.string.tlpmerchant_txt_title_account)).append (" ").append(getAccountName()).append (nl);
        strBalance.append (context.getString(R.string.tlpmerchant_txt_title_balance)).append(" ")
                .append(AppUtils.formatAmount(String.valueOf(getBalance()),2)).append (" ").append(currencyId).append(nl);

        // Example: with balance 12.5, currency USD and one points account "Bonus" at 30, the
        // result is the account line, the balance line, a blank line, the points title line with
        // Bonus, and a balance line for 30 USD.
        if (accountPoints!=null && accountPoints.size()>0){
            for (AccountPoints account : accountPoints){
                // The extra separator before each points block leaves a blank line between blocks.
                strBalance.append(nl);
                strBalance.append (context.getString(R.string.tlpmerchant_txt_title_points)).append (" ").append(account.getPointsAccountName()).append (nl);
                strBalance.append(context.getString(R.string.tlpmerchant_txt_title_balance)).append(" ")
                        .append(AppUtils.formatAmount(String.valueOf(account.getBalance()),2)).append (" ").append(currencyId).append(nl);
            }
        }

        // drop the trailing line break
        strBalance.setLength(strBalance.length() - 1);

        return strBalance.toString();
    }

}
