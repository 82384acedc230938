/*
 * Mutable holder for one member row with no logic of its own. It has eight String fields, each
 * paired with a getter and a setter, and each starts as an empty string so nothing reads as null
 * before it is set.
 */
package com.norvalia.beans;

/**
 * A down-line member row (GetMemberList).
 */
public class MemberItem {

    private String memberName = "";
    private String memberCode = "";
    /**
     * memberId and memberCode are separate values; neither is filled from the other here.
     */
    private String memberId = "";
    private String firmName = "";
    private String mobileNumber = "";
    /**
     * Commission and both balances are text, so parse them before any sum or comparison; as
     * strings, "90" sorts after "100".
     */
    private String commission = "";
    private String balance = "";
    private String dmrBalance = "";

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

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

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }
}
