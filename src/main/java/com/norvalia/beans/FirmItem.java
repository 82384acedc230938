/*
 * Mutable holder with no logic. Each of the four fields starts as an empty string, so a getter
 * gives "" rather than null until its setter runs.
 */
package com.norvalia.beans;

/**
 * A member firm from the local member table, for pickers and suggestions.
 */
public class FirmItem {

    /**
     * All values are Strings, so a mobile number's leading zero or a balance's format is kept
     * unchanged.
     */
    private String firmName = "";
    private String mobileNumber = "";
    private String memberCode = "";
    private String balance = "";

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
