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

    public String getFirmName() { return firmName; }
    public String getOrderId() { return orderId; }
    public String getOrderAmount() { return orderAmount; }
    public String getMemberCode() { return memberCode; }
    public String getTopupAmount() { return topupAmount; }
    public String getBankName() { return bankName; }
    public String getPaymentMode() { return paymentMode; }
    public String getDiscPer() { return discPer; }
    public String getDiscRs() { return discRs; }
    public String getOrderDate() { return orderDate; }
    public String getWt() { return wt; }
    public String getWtn() { return wtn; }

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
