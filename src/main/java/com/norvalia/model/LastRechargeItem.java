/*
 * Mutable holder for one recharge row with no logic. Every field starts as an empty string, so a
 * getter returns "" rather than null until its setter runs.
 */
package com.norvalia.model;

/**
 * One row of GetLastRecharge: the columns the app keeps (TRNNO, SERNAME, CUSTNO, AMT, STATUS, TRNDATE, SERTYPE).
 */
public class LastRechargeItem {

    private String transactionNo = "";
    private String serviceName = "";
    private String customerNo = "";
    /**
     * Amount is text exactly as set; parse it before adding or comparing rows.
     */
    private String amount = "";
    /**
     * Status is kept as the text set, not mapped to a code here.
     */
    private String status = "";
    /**
     * The date is a String too, so ordering rows by it follows text order unless parsed.
     */
    private String transactionDate = "";
    private String serviceType = "";

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
