package com.norvalia.interfaces;

import java.util.ArrayList;

/**
 * Told the AMTVAL values of the bill amount options ticked so far, each time a tick changes.
 */
public interface PermissionCallback {
    void onAmountsSelected(ArrayList<String> amounts);
}
