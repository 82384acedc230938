/*
 * Shows the memberTypeOption strings as a tappable list and writes the chosen one into the static
 * MemberRegistration.memberTypeView.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Member type picker of the sign-up form; the choice is shown in MemberRegistration.memberTypeView.
 */
public class MemberTypeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] types = getResources().getStringArray(R.array.memberTypeOption);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Member Type")
                .setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in types. The static view is
                        // written directly, so it must already be set.
                        MemberRegistration.memberTypeView.setText(types[which]);
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
