/*
 * Callback that receives a list of PlanItem rows in one call.
 */
package com.norvalia.interfaces;

import com.norvalia.model.PlanItem;

import java.util.ArrayList;

public interface PlanListCallback {
    void onResult(ArrayList<PlanItem> list);
}
