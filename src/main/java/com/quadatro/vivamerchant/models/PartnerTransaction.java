/*
 * A transaction record with public fields and no @SerializedName. Under Gson's default naming, the
 * JSON keys must match these capitalised names exactly, such as "AccountHolder".
 * TransactionStatusId is a String while TransactionTypeId is an int.
 */
package com.quadatro.vivamerchant.models;

public class PartnerTransaction {

        public String AccountHolder;
        public double Amount;
        public String ClientOwner;
        public double ExtraCharge;
        public String Merchant;
        public double Net;
        public String PaymentMethodName;
        public double ProductDiscount;
        public String ProductOwner;
        public String RefDeviceSerial;
        public String ServiceNumber;
        public long StoreId;
        public double TotalFees;
        public String TransactionDate;
        public String TransactionNumber;
        public String TransactionStatus;
        public String TransactionStatusId;
        public int TransactionTypeId;

}
