package com.galtalor;

import android.os.Bundle;

/**
 * The top-ups this user received (GetTopupReceiveList), shown like TopupList.
 */
public class TopupReceiveList extends TopupList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleId = R.string.topuprcv;
        method = "GetTopupReceiveList";
        reqType = "GTRCL";
        super.onCreate(savedInstanceState);
    }
}
