// Stand-in for AwesomeDialog's com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog (library
// served by no package registry): an info dialog built on an AlertDialog - title, message, an icon tinted and
// set on a coloured circle, and up to two buttons with their own colours and actions.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int circleColorRes, iconRes, iconColorRes;
    private String positiveText, negativeText;
    private int positiveBackgroundRes, negativeBackgroundRes, positiveTextColorRes, negativeTextColorRes;
    private Closure positiveClick, negativeClick;

    public AwesomeInfoDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AwesomeInfoDialog setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public AwesomeInfoDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeInfoDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeInfoDialog setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setDialogIconAndColor(int iconRes, int iconColorRes) {
        this.iconRes = iconRes;
        this.iconColorRes = iconColorRes;
        return this;
    }

    public AwesomeInfoDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        this.negativeText = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        this.negativeBackgroundRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        this.negativeTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        this.negativeClick = closure;
        return this;
    }

    /** Builds and shows the dialog; a button appears only when its text was set. */
    public Dialog show() {
        if (iconRes != 0) {
            builder.setIcon(buildIcon());
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clickRunning(positiveClick));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clickRunning(negativeClick));
        }
        // In this stub the dialog is a plain AlertDialog, so the icon sits beside the title and
        // the buttons sit in the standard button bar; AwesomeDialog itself inflates its own
        // layout, with the coloured circle drawn as a header above the title.
        AlertDialog dialog = builder.create();
        dialog.show();
        styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveBackgroundRes, positiveTextColorRes);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeBackgroundRes, negativeTextColorRes);
        return dialog;
    }

    private static DialogInterface.OnClickListener clickRunning(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closure != null) {
                    closure.exec();
                }
            }
        };
    }

    /** The icon, tinted, over a circle of the dialog's colour. */
    private Drawable buildIcon() {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes).mutate());
        if (iconColorRes != 0) {
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, iconColorRes));
        }
        if (circleColorRes == 0) {
            return icon;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, circleColorRes));
        int size = Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        int pad = Math.max(size / 4, 1);
        circle.setSize(size + 2 * pad, size + 2 * pad);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{circle, icon});
        layers.setLayerInset(1, pad, pad, pad, pad);
        return layers;
    }

    private void styleButton(Button button, int backgroundRes, int textColorRes) {
        if (button == null) {
            return;
        }
        if (backgroundRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, backgroundRes));
        }
        if (textColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
    }
}
