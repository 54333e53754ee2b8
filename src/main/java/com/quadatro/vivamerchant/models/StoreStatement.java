/*
 * Carries a store statement read from JSON by Gson: a list of transactions plus current and
 * previous credit and debit totals. Each nested transaction holds its raw amount and status fields
 * alongside three private figures, debit, credit and balance, which callers fill through setters
 * and read back through getters.
 */
package com.quadatro.vivamerchant.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreStatement {

    /**
     * This is the only field with an explicit JSON key; it has no initializer, so it stays null
     * when the key is missing.
     */
    @SerializedName("Transactions")
    public ArrayList<StoreTransaction> Transactions;
    public double Credit;
    public double Debit;
    public double PreviousCredit;
    public double PreviousDebit;

    public static class StoreTransaction {
        public long Id;
        public String TransactionDate;
        public String Description;
        public String TransactionStatus;
        public String TransactionStatusId;
        public String DataType;
        public boolean IsDebit;
        public String TransactionNumber;
        public double Total;
        public long StoreId;

        private double debit;
        private double credit;
        private double balance;

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setCredit(double credit) {
            this.credit = credit;
        }

        public void setDebit(double debit) {
            this.debit = debit;
        }

        public double getBalance() {
            return balance;
        }

        public double getCredit() {
            return credit;
        }

        public double getDebit() {
            return debit;
        }
    }
}
