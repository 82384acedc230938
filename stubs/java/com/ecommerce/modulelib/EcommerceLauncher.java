package com.ecommerce.modulelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the shopping module's launcher. The shopping module (com.ecommerce.modulelib) is not
 * part of this source; ServiceGridAdapter's two entries into it show that on screen instead.
 */
public class EcommerceLauncher {

    public static void openEcommerce(Activity activity) {
        showNotIncluded(activity, "Shopping");
    }

    public static void openOrderStatus(Activity activity) {
        showNotIncluded(activity, "Order Status");
    }

    private static void showNotIncluded(Activity activity, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage("The shopping module is not part of this source.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
