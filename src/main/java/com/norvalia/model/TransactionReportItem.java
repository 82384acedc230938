/*
 * Mutable holder for one transaction row with no logic. It has twelve String fields, each filled
 * by its own setter, and some are also read back through getters.
 */
package com.norvalia.model;

/**
 * One transaction row of the transaction report or a status lookup.
 */
public class TransactionReportItem {
    /**
     * All fields stay null until set, unlike the beans that default to empty strings, so reading
     * an unset getter gives null.
     */
    private String trnNo, trnDate, serviceName, customerMobile, amount, statusText, serviceType,
            oprId, opri, serviceId, rtdp, rtdr;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    /**
     * The date stays a String, so sorting by it follows text order unless parsed.
     */
    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    /**
     * Amount is returned as the text set; parse it before summing rows.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * oprId is separate from trnNo; a row carries both, and neither is filled from the other here.
     */
    public String getOprId() {
        return oprId;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public void setOpri(String opri) {
        this.opri = opri;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setRtdp(String rtdp) {
        this.rtdp = rtdp;
    }

    public void setRtdr(String rtdr) {
        this.rtdr = rtdr;
    }
}
