/*
 * Fills a form from the profile values in UserSession, validates the names and email on Update,
 * and posts all six fields escaped in one UPDPROF request. Values are captured when the button is
 * pressed. The callback writes those same values into UserSession only when the status code is
 * "0", so a failed update leaves the stored profile untouched.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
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
 * Edits the member details kept in UserSession (names, birth date, email, address, city) and posts
 * them as UpdateProfile. On STCODE "0" the session takes the new values; Back reopens MyProfile.
 */
public class EditProfile extends BaseActivity {
    EditText firstNameField, lastNameField, birthDateField, emailField, addressField, cityField;
    Button updateButton;

    @Override
    public void onBackPressed() {
        // Back finishes and reopens MyProfile with FLAG_ACTIVITY_CLEAR_TOP, clearing screens above
        // an existing MyProfile.
        finish();
        Intent intent = new Intent(EditProfile.this, MyProfile.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        showTitle(getResources().getString(R.string.mydetails));

        firstNameField = findViewById(R.id.edt_fname);
        lastNameField = findViewById(R.id.edt_lname);
        birthDateField = findViewById(R.id.edt_bdate);
        emailField = findViewById(R.id.edt_email);
        addressField = findViewById(R.id.edt_address);
        cityField = findViewById(R.id.edt_city);
        updateButton = findViewById(R.id.btn_update);

        // The form starts with the session's current values, so an unchanged field is sent back as
        // it was.
        firstNameField.setText(UserSession.getFirstName());
        lastNameField.setText(UserSession.getLastName());
        birthDateField.setText(UserSession.getBirthDate());
        emailField.setText(UserSession.getEmail());
        addressField.setText(UserSession.getAddress());
        cityField.setText(UserSession.getCity());

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is final so the response callback stores exactly what was sent, even
                // if the user edits the form while the request runs.
                final String firstName = firstNameField.getText().toString().trim();
                final String lastName = lastNameField.getText().toString().trim();
                final String birthDate = birthDateField.getText().toString().trim();
                final String email = emailField.getText().toString().trim();
                final String address = addressField.getText().toString().trim();
                final String city = cityField.getText().toString().trim();
                // Only first and last name are required; birth date, address and city may be empty
                // and are sent as typed after trimming.
                if (firstName.isEmpty()) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                } else if (lastName.isEmpty()) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                } else if (!email.isEmpty() && !BasePage.isValidEmail(email)) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                } else {
                    // htmlEncode escapes XML-special characters, so an address like "Flat 2 & 3"
                    // is sent as Flat 2 &amp; 3 without breaking the tags.
                    String request = "<MRREQ><REQTYPE>UPDPROF</REQTYPE>"
                            + RequestBuilder.member()
                            + "<FNAME>" + TextUtils.htmlEncode(firstName) + "</FNAME>"
                            + "<LNAME>" + TextUtils.htmlEncode(lastName) + "</LNAME>"
                            + "<BDATE>" + TextUtils.htmlEncode(birthDate) + "</BDATE>"
                            + "<EMAIL>" + TextUtils.htmlEncode(email) + "</EMAIL>"
                            + "<ADD>" + TextUtils.htmlEncode(address) + "</ADD>"
                            + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY></MRREQ>";
                    SoapRequest.post(EditProfile.this, request, "UpdateProfile", new SoapRequest.Callback() {
                        @Override
                        public void onResult(JSONObject mrresp) {
                            // Session fields change only on status code "0" and take the trimmed
                            // values that were sent; other codes show the service message as an
                            // error.
                            if (UserSession.getStatusCode().equals("0")) {
                                UserSession.setFirstName(firstName);
                                UserSession.setLastName(lastName);
                                UserSession.setBirthDate(birthDate);
                                UserSession.setEmail(email);
                                UserSession.setAddress(address);
                                UserSession.setCity(city);
                                BasePage.showAlert(EditProfile.this, UserSession.getStatusMessage(), R.drawable.success);
                            } else {
                                BasePage.showAlert(EditProfile.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        }
                    });
                }
            }
        });
    }
}
