/*
 * Collects firm, first and last name, mobile, email, city and state, and checks them in a fixed
 * order that stops at the first problem. It then sends a MemberSignup request built by
 * RequestBuilder. The state spinner is filled from the local state table, and the chosen spinner
 * position indexes that same list to get the state id. On a zero result the text fields are
 * cleared for another entry while the state selection is kept; the server's status message is
 * shown either way.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.StateItemAdapter;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.StateItem;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;

import java.util.ArrayList;

/**
 * A signed-in member registers a new member under himself: the MemberRegistration form and MSUP
 * request, sent as SOAP with this member's mobile number as the referrer. Unlike
 * MemberRegistration (the sign-up from the login screen) it stays in the app.
 */
public class Registration extends BaseActivity {

    /**
     * register() reads these fields again when it builds the request, so they supply the values
     * that just passed validation.
     */
    EditText firmField, firstNameField, lastNameField, mobileField, emailField, cityField;
    Spinner stateSpinner;
    /**
     * This is the same list the spinner adapter shows, so a spinner position is also an index into
     * it.
     */
    ArrayList<StateItem> stateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        showTitle(getResources().getString(R.string.txt_Registration));

        firmField = findViewById(R.id.firm);
        firstNameField = findViewById(R.id.fname);
        lastNameField = findViewById(R.id.lname);
        mobileField = findViewById(R.id.mobile);
        emailField = findViewById(R.id.email);
        cityField = findViewById(R.id.city);
        stateSpinner = findViewById(R.id.sState);

        stateList = getStateList(this, DatabaseHelper.STATE_TABLE);
        stateSpinner.setAdapter(new StateItemAdapter(this, R.layout.listview_raw, stateList));

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is optional: an empty value passes, and anything else must satisfy
                // isValidEmail.
                String email = emailField.getText().toString().trim();
                if (firmField.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmField.requestFocus();
                } else if (firstNameField.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameField.requestFocus();
                } else if (lastNameField.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameField.requestFocus();
                } else if (mobileField.getText().toString().trim().length() != 10) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileField.requestFocus();
                } else if (cityField.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    cityField.requestFocus();
                } else if (email.length() > 0 && !BasePage.isValidEmail(email)) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    emailField.requestFocus();
                } else if (stateSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(Registration.this, "Please Select State", R.drawable.error);
                } else if (!BasePage.isNetworkConnected(Registration.this)) {
                    BasePage.showAlert(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The email is passed in already trimmed; register() reads the other fields
                    // itself.
                    register(email);
                }
            }
        });
    }

    /**
     * Arguments follow buildMemberSignup's order, with the first name before the firm, then the
     * signed-in member's mobile, the city and a fixed "3". The state id is looked up from the
     * spinner position, which onClick has already checked is not negative.
     */
    void register(String email) {
        new WalletRequest(this, new LoginCallback() {
            @Override
            public void onResult(String result) {
                // Only "0" counts as success. The text fields are cleared then, but the state
                // spinner keeps its selection for the next entry.
                if (result.equals("0")) {
                    firmField.setText("");
                    firstNameField.setText("");
                    lastNameField.setText("");
                    mobileField.setText("");
                    emailField.setText("");
                    cityField.setText("");
                    BasePage.showAlert(Registration.this, UserSession.getStatusMessage(), R.drawable.success);
                } else {
                    BasePage.showAlert(Registration.this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        }, RequestBuilder.buildMemberSignup("MSUP",
                firstNameField.getText().toString().trim(),
                firmField.getText().toString().trim(),
                lastNameField.getText().toString().trim(),
                mobileField.getText().toString().trim(),
                email,
                UserSession.getMobileNo(),
                cityField.getText().toString().trim(),
                "3",
                stateList.get(stateSpinner.getSelectedItemPosition()).getId())).execute("MemberSignup");
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and returns to HomePage with CLEAR_TOP, so activities above an
        // existing HomePage are removed; backpage is set to "home".
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
