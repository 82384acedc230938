/*
 * Callback that receives a list of MemberOutstandingItem rows in one call.
 */
package com.norvalia.listeners;

import com.norvalia.beans.MemberOutstandingItem;

import java.util.ArrayList;

public interface MemberOutstandingListener {
    void onResult(ArrayList<MemberOutstandingItem> memberOutstandingList);
}
