/*
 * Holds one named points account with its numeric id and balance. ClientBalance.toString prints
 * the name and balance of each entry, and Card keeps a list of these entries.
 */
package com.quadatro.vivamerchant.models;

public class AccountPoints {

    private String Points_Account_Name;
    private long Points_Account_Id;
    /**
     * Balance is a double, and it reaches ClientBalance.toString through String.valueOf.
     */
    private double Balance;

    public AccountPoints() {
    }


    public double getBalance() {
        return Balance;
    }

    public long getPointsAccountId() {
        return Points_Account_Id;
    }

    public String getPointsAccountName() {
        return Points_Account_Name;
    }

    public void setBalance(double balance) {
        this.Balance = balance;
    }

    public void setPointsAccountId(long points_Account_Id) {
        this.Points_Account_Id = points_Account_Id;
    }

    public void setPointsAccountName(String points_Account_Name) {
        this.Points_Account_Name = points_Account_Name;
    }

}
