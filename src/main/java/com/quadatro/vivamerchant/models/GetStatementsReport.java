/*
 * Groups credit and debit totals, previous credit and debit totals, a response code and message,
 * and a list of Statement entries. All members are plain accessors, and no total is computed from
 * the list, so the sums match the entries only if whoever set them made them match.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class GetStatementsReport {

    private double credit;
    private double debit;
    private double previousCredit;
    private double previousDebit;
    private int responseCode;
    private String responseMessage;
    /**
     * Singular field name with plural accessors, getStatements and setStatements. The list may be
     * null and is shared with callers, not copied.
     */
    private ArrayList<Statement> statement;

    public GetStatementsReport() {
    }

    public double getCredit() {
        return credit;
    }

    public double getDebit() {
        return debit;
    }

    public double getPreviousCredit() {
        return previousCredit;
    }

    public double getPreviousDebit() {
        return previousDebit;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public ArrayList<Statement> getStatements() {
        return statement;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public void setPreviousCredit(double previousCredit) {
        this.previousCredit = previousCredit;
    }

    public void setPreviousDebit(double previousDebit) {
        this.previousDebit = previousDebit;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setStatements(ArrayList<Statement> statements) {
        this.statement = statements;
    }

}
