package com.galtalor;

import android.os.Bundle;

/**
 * Member debit: the TopupTransferFirst form, but the amount is taken back from the picked member's
 * wallet into this user's wallet.
 */
public class memberdebit extends TopupTransferFirst {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleId = R.string.txt_mdebit;
        method = "MemberDebit";
        reqType = "MDR";
        super.onCreate(savedInstanceState);
    }
}
