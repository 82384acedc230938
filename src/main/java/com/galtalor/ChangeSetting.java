/*
 * Builds one change form whose keyboard, prefill and checks depend on the row title passed in,
 * then sends the old and new value to the service. The click handler validates and calls
 * sendChange. Its callback reads the outcome from UserSession rather than from the reply object.
 * The method name passed to sendChange decides which session value is overwritten.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.UserSession;
import com.norvalia.request.SoapRequest;

import org.json.JSONObject;

/**
 * One settings change, chosen by extra "type" (the settings row title): password, SMS PIN or
 * mobile number. Current value, new value and its confirmation are posted as ChangePassword /
 * ChangeSmsPin / ChangeMobileNo; on STCODE "0" the session keeps the new value.
 */
public class ChangeSetting extends BaseActivity {
    EditText oldField, newField, confirmField;
    Button changeButton;
    String type;

    @Override
    public void onBackPressed() {
        // Finishing and then starting settingList with FLAG_ACTIVITY_CLEAR_TOP clears any screens
        // above an existing settings list instead of stacking another copy.
        finish();
        Intent intent = new Intent(ChangeSetting.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesetting);
        type = getIntent().getStringExtra("type");
        showTitle(type);

        oldField = findViewById(R.id.edt_old);
        newField = findViewById(R.id.edt_new);
        confirmField = findViewById(R.id.edt_confirm);
        changeButton = findViewById(R.id.btn_change);

        // Password is the default: any title that is neither the SMS PIN nor the mobile number
        // text gets a masked text keyboard.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        if (type.equals(getResources().getString(R.string.txt_changesmspin))) {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        } else if (type.equals(getResources().getString(R.string.changemobileno))) {
            inputType = InputType.TYPE_CLASS_PHONE;
            // For a mobile number change the current number is prefilled, so the user only types
            // the new one twice.
            oldField.setText(UserSession.getMobileNo());
        }
        oldField.setInputType(inputType);
        newField.setInputType(inputType);
        confirmField.setInputType(inputType);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldValue = oldField.getText().toString().trim();
                String newValue = newField.getText().toString().trim();
                // Checks run in order and stop at the first failure: all three fields filled, new
                // value equal to the confirmation, then the rule for the chosen type.
                if (oldValue.isEmpty() || newValue.isEmpty() || confirmField.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(ChangeSetting.this, getResources().getString(R.string.allfild), R.drawable.error);
                } else if (!newValue.equals(confirmField.getText().toString().trim())) {
                    BasePage.showAlert(ChangeSetting.this, getResources().getString(R.string.valuesnotmatch), R.drawable.error);
                } else if (type.equals(getResources().getString(R.string.txt_changesmspin))) {
                    // The PIN length comes from a resource integer; if it were 4, "1234" would be
                    // sent and "12345" refused.
                    if (newValue.length() != getResources().getInteger(R.integer.smspin_length)) {
                        BasePage.showAlert(ChangeSetting.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
                    } else {
                        sendChange("ChangeSmsPin", "CSPIN", oldValue, newValue);
                    }
                } else if (type.equals(getResources().getString(R.string.changemobileno))) {
                    // A new mobile number must be exactly 10 characters after trimming, e.g.
                    // 9876543210.
                    if (newValue.length() != 10) {
                        BasePage.showAlert(ChangeSetting.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    } else {
                        sendChange("ChangeMobileNo", "CMOBNO", oldValue, newValue);
                    }
                } else if (newValue.contains("'") || newValue.contains("\"") || newValue.contains(" ")) {
                    // Reached for a password containing a single quote, a double quote or an inner
                    // space; trim has already removed outer spaces.
                    BasePage.showAlert(ChangeSetting.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                } else {
                    sendChange("ChangePassword", "CPWD", oldValue, newValue);
                }
            }
        });
    }

    /**
     * Shared by all three changes: method names the service operation and reqType fills REQTYPE,
     * while newValue is final so the callback stores exactly what was sent.
     */
    private void sendChange(final String method, String reqType, String oldValue, final String newValue) {
        // htmlEncode escapes characters such as <, & and quotes, so a value like a<b goes out as
        // a&lt;b inside valid XML.
        String request = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + RequestBuilder.member()
                + "<OLDVALUE>" + TextUtils.htmlEncode(oldValue) + "</OLDVALUE>"
                + "<NEWVALUE>" + TextUtils.htmlEncode(newValue) + "</NEWVALUE></MRREQ>";
        SoapRequest.post(this, request, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                // Status code "0" means success; any other code shows the service message as an
                // error and leaves the session and form unchanged.
                if (UserSession.getStatusCode().equals("0")) {
                    if (method.equals("ChangePassword")) {
                        UserSession.setPassword(newValue);
                    } else if (method.equals("ChangeSmsPin")) {
                        UserSession.setSmsPassword(newValue);
                    } else {
                        // Only ChangeMobileNo reaches this branch, since sendChange is called with
                        // just the three method names.
                        UserSession.setMobileNo(newValue);
                    }
                    oldField.setText("");
                    newField.setText("");
                    confirmField.setText("");
                    BasePage.showAlert(ChangeSetting.this, UserSession.getStatusMessage(), R.drawable.success);
                } else {
                    BasePage.showAlert(ChangeSetting.this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        });
    }
}
