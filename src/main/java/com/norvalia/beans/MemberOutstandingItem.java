/*
 * Row set once through the constructor and read only as text through toString; it has no getters.
 */
package com.norvalia.beans;

/**
 * One row of GetMemberOutstanding.
 */
public class MemberOutstandingItem {

    String memberCode, firmName, refill, received, debit, outstanding;

    public MemberOutstandingItem(String memberId, String memberCode, String firmName, String refill,
                                 String received, String debit, String outstanding) {
        this.memberCode = memberCode;
        this.firmName = firmName;
        this.refill = refill;
        this.received = received;
        this.debit = debit;
        this.outstanding = outstanding;
    }

    @Override
    public String toString() {
        // Builds five lines with no trailing newline, e.g. "Firm : ABC (M01)\nRefill :
        // 500\nReceived : 300\nDebit : 0\nOutstanding : 200".
        return "Firm : " + firmName + " (" + memberCode + ")\n"
                + "Refill : " + refill + "\n"
                + "Received : " + received + "\n"
                + "Debit : " + debit + "\n"
                + "Outstanding : " + outstanding;
    }
}
