package com.norvalia.beans;

/**
 * One row of GetTopupRequestList: a top-up a member asked this user for.
 */
public class TopupRequestItem {

    String firmName, orderId, orderAmount, memberCode, topupAmount, bankName, paymentMode,
            discPer, discRs, orderDate, wt, wtn;

    public TopupRequestItem(String firmName, String orderId, String orderAmount, String memberCode,
                            String topupAmount, String bankName, String paymentMode, String discPer,
                            String discRs, String orderDate, String wt, String wtn) {
        this.firmName = firmName;
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.memberCode = memberCode;
        this.topupAmount = topupAmount;
        this.bankName = bankName;
        this.paymentMode = paymentMode;
        this.discPer = discPer;
        this.discRs = discRs;
        this.orderDate = orderDate;
        this.wt = wt;
        this.wtn = wtn;
    }

    public String getOrderId() { return orderId; }
    public String getTopupAmount() { return topupAmount; }
    public String getWt() { return wt; }

    @Override
    public String toString() {
        return "Firm : " + firmName + " (" + memberCode + ")\n"
                + "Order Id : " + orderId + "\n"
                + "Order Amount : " + orderAmount + "\n"
                + "Disc : " + discPer + "% (Rs " + discRs + ")\n"
                + "Topup Amount : " + topupAmount + "\n"
                + "Bank : " + bankName + "  Mode : " + paymentMode + "\n"
                + "Wallet : " + wtn + "\n"
                + "Date : " + orderDate;
    }
}
