/*
 * Runs a member signup screen: it collects contact details, checks them in a fixed order, works
 * out a state id and posts one signup request through the shared Volley queue. onCreate binds the
 * views and fills the state spinner either from stored states or from two paired resource arrays.
 * Whether stateList is empty decides which branch fills the spinner, and later how the submit
 * handler turns the selected row into an id. The response is cut down to its JSON part and read
 * for a status code. Code "0" shows a dialog whose OK clears the form and returns to
 * LoginActivity, which is also where the back button goes.
 */
package com.galtalor;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import thirdparty.crash.report.ErrorLogger;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.StateItemAdapter;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.StateItem;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.StateNameAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberRegistration extends AppCompatActivity {

    EditText firstNameField;
    EditText refMobileField;
    EditText lastNameField;
    EditText emailField;
    EditText mobileField;
    EditText firmField;
    EditText cityField;
    Spinner stateSpinner;
    Button submitButton;
    StateItemAdapter stateAdapter;
    ArrayList<StateItem> stateList;
    /**
     * Maps each resource state name to its id string; it is filled only when no stored states
     * exist, and it is read only in that same case.
     */
    HashMap<String, String> stateIdMap;
    /**
     * Used only to read the stored state rows from the STATE_TABLE table during onCreate.
     */
    BaseActivity baseActivity;
    /**
     * These strings hold a snapshot of the fields taken on each submit click, and that snapshot is
     * what gets sent in the request.
     */
    String firstName = "";
    String lastName = "";
    String mobile = "";
    String email = "";
    String firm = "";
    String city = "";
    String refMobile = "";
    /**
     * Static, so it points at the view bound by the most recent onCreate, for whatever instance
     * that was.
     */
    public static TextView memberTypeView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberregistration);
        memberTypeView = (TextView) findViewById(R.id.enquiry_mtype);
        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        firmField = (EditText) findViewById(R.id.firm);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);
        refMobileField = (EditText) findViewById(R.id.ref_mobile);
        cityField = (EditText) findViewById(R.id.city);

        stateSpinner = (Spinner) findViewById(R.id.sState);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        baseActivity = new BaseActivity();
        stateList = new ArrayList<StateItem>();

        // Retrieve stored states
        stateList = baseActivity.getStateList(MemberRegistration.this, DatabaseHelper.STATE_TABLE);
        // If states exist, populate the state spinner; otherwise, use the default state spinner configuration
        if (stateList.size() > 0) {
            // Stored states exist, so the spinner rows come from stateList and the submit handler
            // later indexes stateList by spinner position.
            populateStateSpinner();

        } else {
            stateIdMap = new HashMap<String, String>();
            // The names and ids are paired by index, so stateIds needs at least as many entries as
            // stateNames for the loop below.
            String[] stateNames = getResources().getStringArray(R.array.stateOption);
            String[] stateIds = getResources().getStringArray(R.array.stateID);
            ArrayList<String> stateNameList = new ArrayList<>(Arrays.asList(stateNames));

            // This local adapter hides the stateAdapter field, which stays null in this branch.
            StateNameAdapter stateAdapter =
                    new StateNameAdapter(this, R.layout.listview_raw, R.id.desc, stateNameList);
            stateSpinner.setAdapter(stateAdapter);

            // Preselects the third name, which needs at least three entries in stateOption.
            stateSpinner.setSelection(2);


            // A repeated name keeps the id of its last occurrence, because a later put overwrites
            // an earlier one.
            for (int i = 0; i < stateNames.length; i++) {
                stateIdMap.put(stateNames[i], stateIds[i]);
            }
        }


        memberTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the member type dialog when the member type view is clicked
                FragmentManager fm = getFragmentManager();

                // A new fragment is created and shown under the tag "dialog" on every click.
                MemberTypeDialogFragment dialogFragment = new MemberTypeDialogFragment();
                dialogFragment.show(fm,"dialog" );
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is copied before checking, so the request below uses exactly these
                // values even if the user edits the fields later.
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                firm = firmField.getText().toString();
                email = emailField.getText().toString();
                mobile = mobileField.getText().toString();
                refMobile = refMobileField.getText().toString();
                city = cityField.getText().toString();

                // The checks run in order: firm, first name, last name, mobile present, mobile
                // exactly 10 characters, city, optional reference mobile, optional email. The
                // first failure shows an alert, focuses that field and sends nothing.
                if (firmField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfirm),R.drawable.error);
                    firmField.requestFocus();
                } else if (firstNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this,getResources().getString(R.string.plsenterfname),R.drawable.error);
                    firstNameField.requestFocus();
                } else if (lastNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this,getResources().getString(R.string.plsenterlname),R.drawable.error);
                    lastNameField.requestFocus();
                }  else if (mobileField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this,getResources().getString(R.string.plsentermobileno),R.drawable.error);
                    mobileField.requestFocus();
                } else if (mobileField.getText().toString().length() != 10) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileField.requestFocus();
                } else if (cityField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this,getResources().getString(R.string.plsentergroup),R.drawable.error);
                    cityField.requestFocus();
                } else if (refMobileField.getText().toString().length() > 0 && refMobileField.getText().toString().length() != 10) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    refMobileField.requestFocus();
                } else {
                    // Email is optional; a non-empty value that fails the format check exits the
                    // click handler through the return below.
                    if (emailField.getText().toString().length() > 0) {
                        Boolean result = BasePage.isValidEmail(email);
                        Log.d("reesult", result.toString());
                        if (!result) {
                            BasePage.showAlert(MemberRegistration.this,getResources().getString(R.string.plsenteremailformat),R.drawable.error);
                            emailField.requestFocus();
                            return;
                        }
                    }
                    // A negative position means the spinner has no selected row.
                    if (stateSpinner.getSelectedItemPosition() < 0) {
                        stateSpinner.requestFocus();
                        BasePage.showAlert(MemberRegistration.this, "Please Select State",R.drawable.error);

                    } else {
                        // Stays 0 when the selected name has no entry in stateIdMap or its id
                        // string is empty.
                        int stateId = 0;
                        // Without stored states, look up the state id by the selected name
                        if (stateList.size() == 0) {
                            String selectedState = stateSpinner.getSelectedItem().toString();
                            String stateIdString = stateIdMap.get(selectedState);

                            if (stateIdString != null && !stateIdString.equals("")) {
                                // The id string is read as a decimal int, so "7" gives 7.
                                stateId = Integer.parseInt(stateIdString);
                            }
                        } else {
                            // The spinner position is used directly as an index into stateList,
                            // because the adapter was built from this same list.
                            stateId = stateList.get(stateSpinner.getSelectedItemPosition()).getId();
                        }

                        try {
                            // The progress indicator is dismissed in the error listener, on code
                            // "0", and when parsing the response fails.
                            BasePage.showProgress(MemberRegistration.this);

                            final String URL = ApiConfig.getBaseUrl() + "service.asmx/MemberSignup";
                            // sRequest is final so the anonymous getParams below can capture it;
                            // the arguments go in this exact order, with firm between first name
                            // and last name.
                            final String sRequest = RequestBuilder.buildMemberSignup(
                                    "MSUP",
                                    firstName,
                                    firm,
                                    lastName,
                                    mobile,
                                    email,
                                    refMobile,
                                    city,
                                    "3",
                                    stateId
                            );


                            // Method 1 is Volley's POST, so the map from getParams is sent as the
                            // form body.
                            Request<String> memberSignupReq = new StringRequest(1, URL,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            String responseString = response;
                                            Log.d("MemberRegistration", responseString);

                                            // Cancels any other queued requests tagged
                                            // "Enquiry_Req", the tag this request is added with.
                                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                            // Only the text from the first "{" to the last "}" is
                                            // parsed. For x{"a":1}y, jsonStart is 1 and jsonEnd is
                                            // 7, so substring(1, 8) yields {"a":1}. With no brace,
                                            // the index is -1, substring throws, and the catch
                                            // below shows the generic alert.
                                            int jsonStart = responseString.indexOf("{");
                                            int jsonEnd = responseString.lastIndexOf("}");
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseString.substring(jsonStart, jsonEnd + 1));
                                                Log.d("jsonObject", "" + jsonObject);
                                                // If MRRESP, STMSG or STCODE is missing, a
                                                // JSONException is thrown and handled by the catch
                                                // below.
                                                JSONObject MRRESPObject = jsonObject.getJSONObject("MRRESP");
                                                // The message and code are stored in UserSession
                                                // before the code is checked, so they reflect this
                                                // response whatever its outcome.
                                                UserSession.setResponseMessage(MRRESPObject.getString("STMSG"));
                                                UserSession.setResponseCode(MRRESPObject.getString("STCODE"));
                                                // Only the code string "0" counts as success; any
                                                // other code shows the server's STMSG as an error.
                                                if (UserSession.getResponseCode().equals("0")) {
                                                    BasePage.dismissProgress();
                                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MemberRegistration.this);
                                                    alertBuilder.setTitle(R.string.app_name);
                                                    alertBuilder.setMessage(MRRESPObject.getString("STMSG"));
                                                    // OK clears every field, resets the spinner, then
                                                    // finishes this screen and opens LoginActivity with
                                                    // the same transition that onBackPressed uses.
                                                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            emailField.setText("");
                                                            firmField.setText("");
                                                            firstNameField.setText("");
                                                            lastNameField.setText("");
                                                            mobileField.setText("");
                                                            refMobileField.setText("");
                                                            cityField.setText("");
                                                            firmField.requestFocus();
                                                            stateSpinner.setSelection(0);
                                                            finish();
                                                            Intent loginIntent = new Intent(MemberRegistration.this, LoginActivity.class);
                                                            MemberRegistration.this.startActivity(loginIntent);
                                                            MemberRegistration.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    alertBuilder.show();
                                                } else {
                                                    BasePage.showAlert(MemberRegistration.this, UserSession.getResponseMessage(), R.drawable.error);
                                                }

                                            } catch (Exception e) {
                                                BasePage.dismissProgress();
                                                e.printStackTrace();
                                                ErrorLogger.logError(e);
                                                BasePage.showAlert(
                                                        MemberRegistration.this,
                                                        "MemberRegistration  Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every failure is logged and the progress indicator is
                                    // dismissed before choosing which message to show.
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                    ErrorLogger.logError(error);
                                    BasePage.dismissProgress();
                                    // The order of these checks matters: in Volley,
                                    // NoConnectionError is a subclass of NetworkError, so testing
                                    // NetworkError first would hide the no-connection message.
                                    if (error instanceof TimeoutError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.timeout) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NoConnectionError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                    } else if (error instanceof AuthFailureError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkAuth) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof ServerError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.serverError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NetworkError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.error_occured) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                }
                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("sRequest", sRequest);
                                    return params;
                                }
                            };

                            // Zero retries with a backoff multiplier of 1.0 means one attempt,
                            // which fails after BasePage.requestTimeout.
                            memberSignupReq.setRetryPolicy(new DefaultRetryPolicy(
                                    BasePage.requestTimeout,
                                    0,
                                    1.0F));

                            // The "Enquiry_Req" tag is what the cancelAll call in onResponse uses
                            // to cancel requests in this group.
                            AppController.getInstance().addToRequestQueue(memberSignupReq, "Enquiry_Req");
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorLogger.logError(e);
                        }

                    }
                }

            }

        });
    }
    /**
     * Binds stateList to a StateItemAdapter and preselects the second row. It is called only from
     * onCreate when stored states exist, and any exception is printed and logged instead of being
     * thrown.
     */
    public void populateStateSpinner() {
        try {

            if (stateList != null) {
                stateAdapter = new StateItemAdapter(MemberRegistration.this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setSelection(1);

            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        Intent loginIntent = new Intent(MemberRegistration.this, LoginActivity.class);
        MemberRegistration.this.startActivity(loginIntent);
        MemberRegistration.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
