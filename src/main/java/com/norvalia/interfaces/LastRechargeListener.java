/*
 * Callback that receives a list of LastRechargeItem rows in one call.
 */
package com.norvalia.interfaces;

import com.norvalia.model.LastRechargeItem;

import java.util.ArrayList;

public interface LastRechargeListener {
    void onResult(ArrayList<LastRechargeItem> list);
}
