/*
 * Keeps the device screen size in a static Point, filled when the class loads and refilled on each
 * call to loadScreenSize. Also reads a view's stable bottom inset through reflection. Both methods
 * catch every exception, print it and report it to ErrorLogger. After a failure the size keeps its
 * previous value (0 by 0 if nothing has been loaded yet) and the inset is 0.
 */
package com.galtalor;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import thirdparty.crash.report.ErrorLogger;

import com.norvalia.AppController;

import java.lang.reflect.Field;

public class DisplayUtils {

    public static int screenWidth;
    /**
     * loadScreenSize changes this Point in place, so callers that hold the reference see later
     * updates.
     */
    public static Point screenSize = new Point();
    static {
        float density = AppController.getInstance().getResources().getDisplayMetrics().density;
        loadScreenSize();
    }

    public static void loadScreenSize() {
        try {
            WindowManager windowManager = (WindowManager) AppController.getInstance().getSystemService("window");
            if(windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if(display != null) {
                    // Display.getSize first appears at HONEYCOMB_MR2, so older builds read the
                    // width and the height separately.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        screenSize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(screenSize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            ErrorLogger.logError(e);
        }
    }

    // reads the hidden mStableInsets of the view's attach info by reflection
    public static int getStableBottomInset(View view) {
        // Before LOLLIPOP, or with a null view, the method skips the reflection and returns 0.
        if(view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
                attachInfoField.setAccessible(true);
                Object attachInfo = attachInfoField.get(view);
                // A view with no attach info, such as one not attached to a window, also falls
                // through to 0.
                if(attachInfo != null) {
                    Field stableInsets = attachInfo.getClass().getDeclaredField("mStableInsets");
                    stableInsets.setAccessible(true);
                    Rect insets = (Rect)stableInsets.get(attachInfo);
                    return insets.bottom;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
            }
        }

        return 0;
    }
}
