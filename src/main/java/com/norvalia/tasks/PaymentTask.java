/*
 * buildRequest picks the REQTYPE from the method name and always sends the same set of fields,
 * whatever the type. onReply stores the code and message, optionally copies balance, discount and
 * outstanding from the reply into the session, and then calls the callback with the code.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

/**
 * Wallet calls: GetBalance, MobileRecharge, DTHRecharge, PostPaidBillPay and RedeemDiscount. The
 * outcome goes to UserSession stcode/stmsg; with updateBalance "TRUE" the balance and discount of
 * the reply (under balanceKey/discountKey) go to the session too.
 */
public class PaymentTask extends SoapTask {

    LoginCallback callback;
    String mobile, rechargeType, smsCode, balanceKey, discountKey, updateBalance;
    /**
     * The amount is appended through Double.toString, so 100 is sent as "100.0".
     */
    double amount;
    int walletType;

    public PaymentTask(Context context, LoginCallback callback, String mobile, double amount, int walletType,
                       String rechargeType, String smsCode, String balanceKey, String discountKey, String updateBalance) {
        super(context, true);
        this.callback = callback;
        this.mobile = mobile;
        this.amount = amount;
        this.walletType = walletType;
        this.rechargeType = rechargeType;
        this.smsCode = smsCode;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.updateBalance = updateBalance;
    }

    public void callService(String method) {
        execute(method);
    }

    @Override
    protected String buildRequest(String method) {
        String reqType;
        // Matching is exact and case-sensitive, so "mobilerecharge" or any unknown name falls to
        // GBAL.
        switch (method) {
            case "MobileRecharge": reqType = "MRCH"; break;
            case "DTHRecharge": reqType = "DTHR"; break;
            case "PostPaidBillPay": reqType = "PPBP"; break;
            case "RedeemDiscount": reqType = "RDIS"; break;
            default: reqType = "GBAL"; break;
        }
        // Every field is sent for every type; a null String field becomes the text "null".
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + RequestBuilder.member()
                + "<MOBILE>" + mobile + "</MOBILE><AMOUNT>" + amount + "</AMOUNT>"
                + "<RECHTYPE>" + rechargeType + "</RECHTYPE><SMSCODE>" + smsCode + "</SMSCODE>"
                + "<WT>" + walletType + "</WT></MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) {
        UserSession.setStcode(code);
        UserSession.setStmsg(message);
        // equalsIgnoreCase accepts "true" too, but a null updateBalance throws here.
        if (mrresp != null && updateBalance.equalsIgnoreCase("TRUE")) {
            // Keys absent from the reply leave the session values as they were.
            if (mrresp.has(balanceKey)) {
                UserSession.setBalance(mrresp.optString(balanceKey));
            }
            if (mrresp.has(discountKey)) {
                UserSession.setDiscount(mrresp.optString(discountKey));
            }
            // refreshes the outstanding that the login reply set (the drawer header shows it)
            if (mrresp.has("OUTSTANDING")) {
                UserSession.setOutstanding(mrresp.optString("OUTSTANDING"));
            }
        }
        // The callback runs last, after every session update, so it sees the new balance.
        callback.onResult(code);
    }
}
