/*
 * Combines a row holder with a process-wide hand-off. setLedgerList stores the caller's list by
 * reference, and getLedgerList returns that same object, so later edits to it show on both sides.
 */
package com.norvalia.model;

import java.util.ArrayList;

/**
 * One ledger row (TRNDATE, PARTICULARS, CRAMT, DRAMT, BALANCE). The static list carries the rows
 * from the screen that loads them to the screen that shows them.
 */
public class LedgerModel {
    /**
     * Starts as an empty list, so a read before any set gets zero rows, not null.
     */
    private static ArrayList<LedgerModel> ledgerList = new ArrayList<>();

    /**
     * Amounts and balance are Strings and stay null until set.
     */
    private String transactionDate, particulars, creditAmount, debitAmount, balance;

    public static ArrayList<LedgerModel> getLedgerList() {
        return ledgerList;
    }

    /**
     * Passing null stores null, which the next getLedgerList then returns.
     */
    public static void setLedgerList(ArrayList<LedgerModel> list) {
        ledgerList = list;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
