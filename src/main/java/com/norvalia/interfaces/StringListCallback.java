/*
 * Callback that receives a list of plain Strings in one call.
 */
package com.norvalia.interfaces;

import java.util.ArrayList;

public interface StringListCallback {
    void onResult(ArrayList<String> list);
}
