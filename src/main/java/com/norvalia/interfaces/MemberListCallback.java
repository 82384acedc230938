/*
 * Callback that receives a list of MemberItem rows in one call.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.MemberItem;

import java.util.ArrayList;

public interface MemberListCallback {
    void onResult(ArrayList<MemberItem> list);
}
