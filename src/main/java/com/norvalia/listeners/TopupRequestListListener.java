/*
 * Callback that receives a list of TopupRequestItem rows in one call.
 */
package com.norvalia.listeners;

import com.norvalia.beans.TopupRequestItem;

import java.util.ArrayList;

public interface TopupRequestListListener {
    void onResult(ArrayList<TopupRequestItem> topupRequestList);
}
