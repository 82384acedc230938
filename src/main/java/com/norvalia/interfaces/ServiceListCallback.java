/*
 * Callback that receives a list of ServiceItem rows in one call.
 */
package com.norvalia.interfaces;

import com.norvalia.model.ServiceItem;

import java.util.ArrayList;

public interface ServiceListCallback {
    void onResult(ArrayList<ServiceItem> list);
}
