/*
 * Plain holder that ReportRequest.readRow fills with one setter per position of its keys array; it
 * has no logic.
 */
package com.norvalia.beans;

/**
 * One voucher row of GetVoucherReport (VOUCHERNO, MEMBERCODE, FIRMNAME, VOUCHERDATE, REFNO,
 * AMOUNT, REMARKS).
 */
public class ReportModel {
    /**
     * Unlike the beans with empty defaults, these seven Strings stay null until set. Amount and
     * date are kept as text, so parse them before sorting or summing.
     */
    private String voucherNo, memberCode, firmName, voucherDate, refNo, amount, remarks;

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
