package com.norvalia.beans;

/**
 * One row of GetMemberOutstanding.
 */
public class MemberOutstandingItem {

    String memberId, memberCode, firmName, refill, received, debit, outstanding;

    public MemberOutstandingItem(String memberId, String memberCode, String firmName, String refill,
                                 String received, String debit, String outstanding) {
        this.memberId = memberId;
        this.memberCode = memberCode;
        this.firmName = firmName;
        this.refill = refill;
        this.received = received;
        this.debit = debit;
        this.outstanding = outstanding;
    }

    public String getMemberId() { return memberId; }
    public String getMemberCode() { return memberCode; }
    public String getFirmName() { return firmName; }
    public String getRefill() { return refill; }
    public String getReceived() { return received; }
    public String getDebit() { return debit; }
    public String getOutstanding() { return outstanding; }

    @Override
    public String toString() {
        return "Firm : " + firmName + " (" + memberCode + ")\n"
                + "Refill : " + refill + "\n"
                + "Received : " + received + "\n"
                + "Debit : " + debit + "\n"
                + "Outstanding : " + outstanding;
    }
}
