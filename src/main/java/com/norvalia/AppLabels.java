/*
 * Plain static fields with no loading logic of their own. Whatever a screen assigns stays for the
 * life of the process and any screen can read it, so each value is only as current as its last
 * assignment.
 */
package com.norvalia;

import android.app.AlertDialog;

/**
 * Menu labels loaded by BasePage from the string resources, the role numbers and the latest alert.
 */
public class AppLabels {

    public static String prepaidLabel, dthLabel, postpaidLabel, dthActivationLabel;
    public static String busPrivateLabel, busStLabel, hotelLabel, flightLabel, irctcLabel, movieLabel;
    public static String liveServiceLabel, electricityLabel, gasLabel, fastagLabel, loanEmiLabel, otherUtilityLabel,
            internetLabel, insuranceLabel, waterLabel, emiCollectionLabel, landlineLabel, loanInstallmentLabel, lpgGasLabel;
    public static String registrationLabel, topupLabel, topupRequestListLabel, voucherLabel, voucherSummaryLabel,
            topupRequestLabel, redeemLabel, mDebitLabel, walletTransferLabel, scanLabel, lowBalMemberListLabel;
    public static String ecommerceLabel, mTransferLabel, aepsLabel, panCardLabel, addMoneyLabel, matmLabel;
    public static String complaintLabel, complaintStatusLabel;

    /**
     * Holds one dialog at a time; assigning a new one replaces the reference without dismissing
     * the old dialog.
     */
    public static AlertDialog currentDialog;

    /**
     * 0 until assigned.
     */
    public static int userRole;
    public static int userSubRole;
}
