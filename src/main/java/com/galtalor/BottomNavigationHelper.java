/*
 * Turns off the shifting animation of a bottom navigation bar by setting a private flag on its
 * menu view through reflection, then resetting each item. The flag is written before the item loop
 * so the items are redrawn against the unshifted layout. If the field is missing or cannot be
 * written, the error is logged and the bar keeps its previous mode.
 */
package com.galtalor;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

class BottomNavigationHelper {

    /**
     * Requires the bar's first child to be a BottomNavigationMenuView, because the cast runs
     * before the try block.
     */
    @SuppressLint("RestrictedApi")
    static void disableShiftMode(BottomNavigationView view) {
        // ...... Get instance of BottomNavigationMenuView
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // ...... Get field for shiftingMode
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            // ...... Make sure it is accessible
            shiftingMode.setAccessible(true);
            // ...... Set value for shiftingMode
            shiftingMode.setBoolean(menuView, false);
            // ...... Make it not accessible anymore
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // ...... Get each of the bottomNavItemView
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // ...... Set values
                item.setShifting(false);
                // Setting each item's checked state to its current value makes it redraw without
                // shifting, and does not change which item is selected.
                item.setChecked(item.getItemData().isChecked());

            }
        } catch (NoSuchFieldException e) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
    }


}
