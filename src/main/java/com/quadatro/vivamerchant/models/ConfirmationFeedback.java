/*
 * Holds the fields of a confirmation result: an error id and message; client, account and product
 * names; points figures; transaction total, discount and fees; a target cell number; a date
 * string; a list of Item entries; and two flags. Every member is a plain getter or setter, and
 * nothing checks or derives values, so unset fields stay null, zero or false.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class ConfirmationFeedback {

    private int ErrorId;
    private String ErrorMessage;
    /**
     * An int, unlike PointsAmount, so the total can carry whole points only.
     */
    private int TotalPointsAmount;
    private double AccountBalance;
    private String AccountName;
    private String ClientName;
    private String ProductName;
    private double PointsAmount;
    /**
     * Named in lower case, unlike the other fields. It may be null, and getItem hands out this
     * list itself, so changes made by the caller show up here.
     */
    private ArrayList<Item> item;
    private String CellNbTo;
    /**
     * Kept as received text; no date parsing happens here.
     */
    private String TransDate;
    private double TransTotal;
    private double TransDiscount;
    private double TransFees;
    private boolean HasTicket;
    private boolean AlreadyReserved;

    public ConfirmationFeedback() {
    }


    public double getAccountBalance() {
        return AccountBalance;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getCellNbTo() {
        return CellNbTo;
    }

    public String getClientName() {
        return ClientName;
    }

    public int getErrorId() {
        return ErrorId;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<Item> getItem() {
        return item;
    }

    public double getPointsAmount() {
        return PointsAmount;
    }

    public String getProductName() {
        return ProductName;
    }

    public int getTotalPointsAmount() {
        return TotalPointsAmount;
    }


    public String getTransDate() {
        return TransDate;
    }

    public double getTransDiscount() {
        return TransDiscount;
    }

    public double getTransFees() {
        return TransFees;
    }

    public double getTransTotal() {
        return TransTotal;
    }

    /**
     * The boolean getters put the is prefix before the field name, which gives isAlreadyReserved
     * and isHasTicket.
     */
    public boolean isAlreadyReserved() {
        return AlreadyReserved;
    }

    public boolean isHasTicket() {
        return HasTicket;
    }

    public void setAccountBalance(double accountBalance) {
        this.AccountBalance = accountBalance;
    }

    public void setAccountName(String accountName) {
        this.AccountName = accountName;
    }

    public void setAlreadyReserved(boolean alreadyReserved) {
        this.AlreadyReserved = alreadyReserved;
    }

    public void setCellNbTo(String cellNbTo) {
        this.CellNbTo = cellNbTo;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    /**
     * ErrorId is stored as given; this class does not define which values mean success.
     */
    public void setErrorId(int errorId) {
        this.ErrorId = errorId;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public void setHasTicket(boolean hasTicket) {
        this.HasTicket = hasTicket;
    }

    public void setItem(ArrayList<Item> item) {
        this.item = item;
    }

    public void setPointsAmount(double pointsAmount) {
        this.PointsAmount = pointsAmount;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public void setTotalPointsAmount(int totalPointsAmount) {
        this.TotalPointsAmount = totalPointsAmount;
    }

    public void setTransDate(String transDate) {
        this.TransDate = transDate;
    }

    public void setTransDiscount(double transDiscount) {
        this.TransDiscount = transDiscount;
    }

    public void setTransFees(double transFees) {
        this.TransFees = transFees;
    }

    public void setTransTotal(double transTotal) {
        this.TransTotal = transTotal;
    } 

}
