/*
 * Opens the app's launcher screen under Robolectric against the local backend and prints its
 * visible views as a text outline. start() gets the launch intent from the package manager, turns
 * its component name into an Activity class and drives it through setup(). It then drains the main
 * looper and passes the window's decor view to print(), which walks the tree depth first.
 */
package com.galtalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The README's start command: starts the backend stand-in, opens the launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only starts the backend and does not reset it, unlike TestSupport.startBackend.
        backend.Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs the tasks the screen posted during setup, so the outline shows their results.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen.getName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A GONE or INVISIBLE view is skipped along with its whole subtree, because this return
        // comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        // Order matters: EditText, CheckBox and Button all extend TextView, and CheckBox extends
        // Button, so each narrower check must come first or the view would print as plain text.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[field] " + (edit.getHint() == null ? "" : edit.getHint()) + ": " + edit.getText());
        } else if (view instanceof CheckBox) {
            CheckBox box = (CheckBox) view;
            System.out.println("[" + (box.isChecked() ? "x" : " ") + "] " + box.getText());
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text is dropped, and clickable text is marked as a link.
            if (text.length() > 0) System.out.println((view.isClickable() ? "[link] " : "") + text);
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println("[image] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
