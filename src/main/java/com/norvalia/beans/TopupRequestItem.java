/*
 * Row set once through the twelve-argument constructor. Three getters expose order id, top-up
 * amount and wallet type, and toString formats the whole row as display text.
 */
package com.norvalia.beans;

/**
 * One row of GetTopupRequestList: a top-up a member asked this user for.
 */
public class TopupRequestItem {

    String firmName, orderId, orderAmount, memberCode, topupAmount, bankName, paymentMode,
            discPer, discRs, orderDate, walletType, walletTypeName;

    /**
     * Takes twelve Strings in a fixed order. Swapping two arguments still compiles, so callers
     * must follow this order exactly.
     */
    public TopupRequestItem(String firmName, String orderId, String orderAmount, String memberCode,
                            String topupAmount, String bankName, String paymentMode, String discPer,
                            String discRs, String orderDate, String walletType, String walletTypeName) {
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
        this.walletType = walletType;
        this.walletTypeName = walletTypeName;
    }

    public String getOrderId() { return orderId; }
    public String getTopupAmount() { return topupAmount; }
    public String getWalletType() { return walletType; }

    @Override
    public String toString() {
        // Produces eight lines. For example, discPer "2" and discRs "20" print as "Disc : 2% (Rs
        // 20)". Bank and mode share one line, split by two spaces, and walletTypeName rather than
        // walletType is shown.
        return "Firm : " + firmName + " (" + memberCode + ")\n"
                + "Order Id : " + orderId + "\n"
                + "Order Amount : " + orderAmount + "\n"
                + "Disc : " + discPer + "% (Rs " + discRs + ")\n"
                + "Topup Amount : " + topupAmount + "\n"
                + "Bank : " + bankName + "  Mode : " + paymentMode + "\n"
                + "Wallet : " + walletTypeName + "\n"
                + "Date : " + orderDate;
    }
}
