/*
 * Drives the prepaid mobile recharge screen: it fills an operator spinner from local services and
 * a circle spinner from a server call, checks the form, asks for confirmation, then hands the
 * payment to showPaymentOptions or walletPayment. Server calls for the circle list, R-offers,
 * plans and recent recharges post a SOAP envelope and read a JSON object cut out of the reply
 * text; in that object "MRRESP" holds "STCODE", where "0" means success, and "STMSG" holds the
 * payload or an error text. Spinner listeners store the chosen operator and circle in fields, and
 * the request builders and the submit handler read those fields later. From a passed check until
 * Cancel or onWalletSelected, Submit does not respond to taps.
 */
package com.galtalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.Limits;
import com.norvalia.RequestBuilder;
import com.norvalia.HelperLib.LibInitializer;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.model.RofferItem;
import com.norvalia.model.ProviderItem;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.IconSpinnerAdapter;
import com.galtalor.adapter.NameSpinnerAdapter;
import com.galtalor.adapter.RofferPlanAdapter;
import com.galtalor.crash.CrashHandler;
import com.galtalor.listener.HomeNavigator;
import thirdparty.crash.report.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prepaid extends BaseActivity implements HomeNavigator {

    /**
     * Filled once in onCreate by getOperatorServices and reused as is when the operator adapter is
     * rebuilt after a permission grant.
     */
    ArrayList<ServiceItem> operatorList;
    /**
     * operatorName and operatorCode come from the operator spinner listener, rechargeType is set
     * to "0" or "1" on each submit, and circleCode comes from the circle spinner listener.
     */
    String operatorName, operatorCode,rechargeType,serviceId,circleCode;
    /**
     * Log tag for the network callbacks, also passed to getOperatorServices and used as a prefix
     * in the permission error alert.
     */
    String logTag = "555";
    /**
     * Taken from the selected circle's ProviderItem. Only the "Select" placeholder gets an
     * explicit id of 0.
     */
    Integer circleId;
    /**
     * Stays empty until an operator is picked. It is sent as SERID in the R-offer and plan
     * requests.
     */
    String operatorServiceId = "";
    /**
     * Recomputed on operator selection only while disabledFlag is set. When true, submit forces
     * the top-up type whatever radio is checked.
     */
    boolean isSpecialOperator;

    /**
     * These three fields keep the parsed parts of the latest last-recharge reply after the
     * callback returns.
     */
    JSONObject rootResponse;
    JSONObject mrResponse;
    Object stMsgValue;
    /**
     * Static, so it outlives this activity instance and is visible to other classes. Each
     * successful array or object reply replaces it with a new list.
     */
    public static ArrayList<LastRechargeItem> lastRechargeList;

    /**
     * Built once and reused. Each submit resets its title, icon, message and both buttons before
     * showing it again.
     */
    AlertDialog.Builder confirmDialog;
    /**
     * Index 0 is always the "Select" placeholder once loadCircleList has filled it.
     */
    ArrayList<ProviderItem> circleItems;
    IconSpinnerAdapter operatorAdapter;
    EditText amountField, mobileNumberField, pinField;
    Spinner operatorSpinner, circleSpinner;
    NameSpinnerAdapter circleAdapter;
    Button submitButton, viewPlansButton, rofferButton;
    RadioButton topUpRadio, schemeRadio;
    RadioGroup rechargeTypeGroup;
    /**
     * Set only when the amount field is non-empty. Unparsable text such as "12a" gives 0, which
     * the positive-amount check then rejects.
     */
    int rechargeAmount;
    RecyclerView lastTransactionList;

    /**
     * Operator ids compared by exact string equality in containsString. A match sets
     * isSpecialOperator.
     */
    public static String[] operatorIds = {"1", "4", "3", "5", "6", "9", "17", "18"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);

        // The instanceof check installs the crash handler at most once, so recreating this
        // activity does not put a second handler in place of the first.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // Inherited setup, run before the views below are looked up.
        initViews();

        new LibInitializer(this);
        // Resource value that picks which services getOperatorServices returns for this screen.
        serviceId = getResources().getString(R.string.prepaidserviceid);

        rechargeTypeGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        topUpRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);
        mobileNumberField = (EditText) findViewById(R.id.pCustomermobile);
        amountField = (EditText) findViewById(R.id.pAmount);
        TextView note = (TextView) findViewById(R.id.note);
        viewPlansButton = (Button) findViewById(R.id.viewPlans);
        circleSpinner = (Spinner) findViewById(R.id.circleList);
        rofferButton = (Button) findViewById(R.id.btnRoffer);
        TextView operName = (TextView) findViewById(R.id.opername);
        showTitle(getResources().getString(R.string.lbl_prepaid));

        pinField = (EditText) findViewById(R.id.pPin);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);

        TextView oprName = (TextView) findViewById(R.id.oprName);
        LinearLayout rRType = (LinearLayout) findViewById(R.id.rtypeRadio);
        lastTransactionList = findViewById(R.id.lasttrn);

        operatorList = new ArrayList<>();
        // The empty list from the line above is discarded. The returned list is the one the
        // adapter and the permission callback use.
        operatorList = getOperatorServices(this, serviceId, "pr", logTag);

        // The "pr" argument matches the one given to getOperatorServices above.
        operatorAdapter = new IconSpinnerAdapter(this, R.layout.spinner_item_row, operatorList, "pr");

        operatorSpinner.setAdapter(operatorAdapter);

        // Both strings must be non-empty before either is parsed. Values are parsed as double and
        // truncated, so "150.75" becomes 150. On a NumberFormatException the Limits fields keep
        // whatever they held before, and the confirm handler later compares them to choose a
        // payment path.
        try {
            if (!UserSession.getBalance().equalsIgnoreCase("") && !UserSession.getOutstanding().equalsIgnoreCase("")) {
                Limits.balance = (int) Double.parseDouble(UserSession.getBalance());
                Limits.outstanding = (int) Double.parseDouble(UserSession.getOutstanding());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }

        confirmDialog = new AlertDialog.Builder(this);
        AlertDialog.Builder paymentDialog = new AlertDialog.Builder(this);

        boolean foo = disabledFlag;

        if (foo)
            rechargeTypeGroup.setVisibility(View.GONE);
        else
            rechargeTypeGroup.setVisibility(View.GONE);

        // An Android spinner reports its initial selection too, so this runs once for position 0
        // as soon as the adapter is set. The submit and plan checks treat position 0 as no
        // operator chosen.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Every operator field below is copied from the same selected ServiceItem.
                ServiceItem msItem = operatorAdapter.getItem(position);

                // operatorSmsCode carries the selected operator's service code. It is the last argument
                // of both payment calls.
                operatorSmsCode = msItem.getSmsCode();
                // operatorSmsCode and operatorCode receive the same getSmsCode value.
                operatorName = msItem.getName();
                operatorCode = msItem.getSmsCode();
                operatorServiceId = msItem.getServiceId();

                // Outside disabledFlag mode isSpecialOperator is never updated, and submit always
                // uses the top-up type anyway.
                if (disabledFlag) {

                    String operatorId = msItem.getOperatorId();
                    // For example, an operator id of "4" is in operatorIds and sets the flag,
                    // while "2" is not and clears it.
                    isSpecialOperator = containsString(operatorIds, operatorId);
                    rechargeTypeGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This listener is attached before any adapter exists. circleSpinner only gets an adapter
        // inside the loadCircleList reply handler.
        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The count check keeps getItem from running on an empty adapter.
                if (circleAdapter.getCount() > 0) {
                    ProviderItem circleItem = circleAdapter.getItem(position);

                    // Entries built from the server reply have only a name set, so circleId for
                    // them is whatever ProviderItem holds by default.
                    circleCode = circleItem.getName();
                    circleId = circleItem.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checks operator, then circle, before asking the server for plans. Focus moves to the
        // amount field first.
        viewPlansButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amountField.requestFocus();

                // Position 0 is the operator placeholder, so this rejects an unchosen operator.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                    return;
                }

                // The check is <= 0, so it also catches -1, which a spinner reports when it has no
                // selection. That is the case before the circle list arrives.
                if (circleSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectcircle),
                            R.drawable.error);
                    return;
                }

                // The circle sent is the string form of the selected ProviderItem, not the
                // circleCode field.
                fetchPlans(circleSpinner.getSelectedItem().toString());
            }
        });

        // Starts the asynchronous circle request. The circle spinner stays empty until its reply
        // is parsed.
        loadCircleList();

        // The same session flag decides whether submit validates the PIN.
        pinField.setVisibility(UserSession.isSmsPinRequired() ? View.VISIBLE : View.GONE);

        // The submit handler runs its checks in order and stops at the first failure: amount
        // parse, operator, mobile empty, mobile length, amount empty, amount positive, PIN.
        submitButton = (Button) findViewById(R.id.button4);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount is parsed before the checks so the later positive-amount test can use
                // it. "0500" gives 500, and "abc" gives 0.
                if (amountField.getText().toString().length() != 0)
                    try {
                        rechargeAmount = Integer.parseInt(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        rechargeAmount = 0;
                    }

                // Same operator placeholder check as the plans button.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                    return;
                }

                // Focus returns to the mobile field so the user can type at once.
                if (mobileNumberField.getText().toString().length() == 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsentermobileno),
                            R.drawable.error);
                    mobileNumberField.requestFocus(0);
                    return;
                }

                // Only the length is checked here: exactly ten characters. The stricter pattern
                // applies only in fetchRechargeOffers.
                if (mobileNumberField.getText().toString().length() != 10) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsenterdigitmobno),
                            R.drawable.error);
                    return;
                }

                // The empty check runs after parsing. With an empty field, rechargeAmount keeps
                // its earlier value, so this test catches the empty case first.
                if (amountField.getText().toString().length() == 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsenteramnt),
                            R.drawable.error);
                    return;
                }

                // Catches both zero and unparsable input, since both leave rechargeAmount at 0 or
                // below.
                if (rechargeAmount <= 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsentercrectamnt),
                            R.drawable.error);
                    return;
                }

                // Runs only when the PIN field was made visible in onCreate.
                if (UserSession.isSmsPinRequired()) {
                    String smspin = pinField.getText().toString();

                    // When validateSmsPin returns false, the alert shows BasePage.errorMessage as
                    // its text.
                    if (!validateSmsPin(Prepaid.this, smspin)) {
                        BasePage.showAlert(Prepaid.this, BasePage.errorMessage, R.drawable.error);
                        pinField.requestFocus();
                        return;
                    }
                }

                // Submit stays disabled from here on. Only the Cancel button or onWalletSelected
                // make it clickable again, so a confirmed payment cannot be resubmitted from this
                // screen meanwhile.
                submitButton.setClickable(false);
                // rtype is the label shown in the confirmation text. rechargeType is the code
                // passed to the payment call.
                String rtype = null;
                // In disabledFlag mode a non-special operator takes its type from the radios. If
                // neither radio is checked, rtype stays null and rechargeType keeps its previous
                // value.
                if (disabledFlag) {
                    if (!isSpecialOperator) {
                        if (topUpRadio.isChecked()) {
                            rechargeType = "0";
                            rtype = getResources().getString(R.string.lbl_topup);
                        }
                        if (schemeRadio.isChecked()) {
                            rechargeType = "1";
                            rtype = getResources().getString(R.string.lbl_scheme);
                        }
                    } else {
                        rechargeType = "0";
                        rtype = getResources().getString(R.string.lbl_topup);
                    }
                } else {
                    rechargeType = "0";
                    rtype = getResources().getString(R.string.lbl_topup);
                }

                // The message is composed from the current fields, so operatorName is whatever the
                // operator listener last stored.
                try {
                    // pendingMessage is shown by the dialog below. It lists operator, type, mobile
                    // number and amount, one per line.
                    pendingMessage = "Operator : " + operatorName
                            + "\nType : " + rtype
                            + "\nMobile No : " + mobileNumberField.getText().toString()
                            + "\nAmount : " + amountField.getText().toString();
                } catch (NullPointerException e) {
                    // Besides logging, this branch shows an error and makes submit clickable
                    // again. Execution still continues to the dialog below.
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured),
                            R.drawable.error);
                    submitButton.setClickable(true);
                }

                // The title comes from the app name resource and the body is pendingMessage.
                confirmDialog.setTitle(R.string.app_name);
                confirmDialog.setIcon(R.drawable.confirmation);
                confirmDialog.setMessage(pendingMessage);
                confirmDialog.setPositiveButton("CONFIRM",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button is disabled before dismissing, so a second
                                // quick tap cannot start a second payment.
                                AlertDialog alertDialog = (AlertDialog) dialog;
                                Button okbutton = alertDialog
                                        .getButton(DialogInterface.BUTTON_POSITIVE);
                                // The cast relies on the builder having produced an AlertDialog,
                                // which is what AlertDialog.Builder.show creates.
                                okbutton.setClickable(false);
                                dialog.dismiss();

                                // Payment options appear only when balance exceeds outstanding and
                                // getPgs is "1". Every other case goes straight to walletPayment.
                                // For example, balance 500 with outstanding 200 and pgs "1" shows
                                // options, while balance 200 with outstanding 200 uses the wallet.
                                if (Limits.balance > Limits.outstanding)
                                    if (UserSession.getPgs().equals("1")) {
                                        // The amount text is parsed again as a double here. It
                                        // already passed the integer check, so "250" becomes
                                        // 250.0.
                                        showPaymentOptions(Prepaid.this, mobileNumberField.getText()
                                                .toString(), Double.parseDouble(amountField.getText()
                                                .toString()), rechargeType, "MobileRecharge", operatorSmsCode);
                                    } else {
                                        walletPayment(Prepaid.this, mobileNumberField.getText()
                                                .toString(), Double.parseDouble(amountField.getText()
                                                .toString()), rechargeType, "MobileRecharge", operatorSmsCode);
                                    }
                                else {
                                    walletPayment(Prepaid.this, mobileNumberField.getText()
                                            .toString(), Double.parseDouble(amountField.getText()
                                            .toString()), rechargeType, "MobileRecharge", operatorSmsCode);
                                }
                            }
                        });
                // Cancel is the path that returns control to the user without a payment, so it
                // restores the submit button.
                confirmDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitButton.setClickable(true);
                                dialog.dismiss();
                            }
                        });
                // Not cancellable, so back or an outside tap cannot close the dialog while submit
                // is disabled. Only CONFIRM or CANCEL can.
                confirmDialog.setCancelable(false);
                confirmDialog.show();

            }
        });

        // R-offer lookups go through RechargeClickListener, which checks the form before any
        // request is made.
        rofferButton.setOnClickListener(new RechargeClickListener());

        // Recent recharges load as soon as the screen opens, showing a progress indicator until
        // the reply is handled.
        loadLastRecharge();
    }

    /**
     * Arrays.asList wraps the array and contains compares with equals. A null needle gives false
     * because operatorIds holds no null.
     */
    public static boolean containsString(String[] haystack, String needle) {
        return Arrays.asList(haystack).contains(needle);
    }

    /**
     * Checks needed for an R-offer lookup: a mobile number, an operator and a network connection.
     * It then calls fetchRechargeOffers, which runs its own stricter checks.
     */
    class RechargeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Focus moves to the amount field because a chosen offer is written there.
            amountField.requestFocus();
            if (mobileNumberField.getText().toString().length() == 0) {
                BasePage.showAlert(Prepaid.this, "Please Enter Customer Number",
                        R.drawable.error);
                return;
            }
            if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlert(Prepaid.this,
                        getResources().getString(R.string.plsselectoperatoroption),
                        R.drawable.error);
                return;
            }

            // A missing connection returns here without an alert. fetchRechargeOffers shows the
            // connection alert only when it is reached directly.
            if (!BasePage.isNetworkConnected(Prepaid.this)) {
                return;
            }
            fetchRechargeOffers();
        }

    }

    /**
     * Loads the circle list through Volley and fills circleSpinner. The spinner always starts with
     * a "Select" placeholder, and the plans button depends on that.
     */
    public void loadCircleList() {
        try {

            // RequestBuilder produces the inner request for the "GCRL" request type.
            // buildSoapEnvelope then wraps it for the "GetMplanCircleList" action.
            String jsondata = RequestBuilder.buildRequest("GCRL");

            final String mRequestBody = buildSoapEnvelope(jsondata,"GetMplanCircleList");

            // The endpoint is built from the configured base URL, unlike the other calls here,
            // which post to fixed addresses.
            String strURl = ApiConfig.getBaseUrl() + "OtherService.asmx";

            // Method 1 is Volley's POST constant. getBody and getBodyContentType are overridden
            // below to send the SOAP envelope.
            Request<String> strReq = new StringRequest(1, strURl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // A null or empty reply is dropped silently, leaving the circle
                            // spinner without an adapter.
                            if(response==null || response.isEmpty()) {
                                return;
                            }

                            // The reply is cut from the first "{" to the last "}" inclusive, so
                            // "<r>{"a":1}</r>" yields {"a":1}. A reply with no "{" makes substring
                            // throw, which lands in the generic error toast.
                            try {
                                // the JSON payload is embedded in the SOAP response
                                JSONObject mainObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1).length() > 0 ? new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)) : null;

                                Log.d("jsonObject  group2","" + mainObject);
                                // A reply without "MRRESP" throws JSONException here, which is
                                // also caught below.
                                JSONObject mrRespObj = mainObject.getJSONObject("MRRESP");
                                String stcode = mrRespObj.getString("STCODE");
                                // The status code is stored in the session before it is checked,
                                // so it is recorded for error replies too.
                                UserSession.setStatusCode(stcode);

                                Object checkObj = mrRespObj.get("STMSG");

                                // On success "STMSG" may be an array of circles or a single circle
                                // object, and both forms produce the same list layout.
                                if(stcode.equals("0")) {

                                    circleItems = new ArrayList<>();

                                    // The do-while adds the placeholder on the first pass, then
                                    // one entry per "CIRNM". Three circles give four spinner
                                    // entries. An empty array still reaches getJSONObject(0),
                                    // which throws and ends in the error toast.
                                    if (checkObj instanceof JSONArray) {
                                        JSONArray packageListArray = mrRespObj.getJSONArray("STMSG");

                                        // respCount bounds the loop. The placeholder adds one item
                                        // beyond it.
                                        int respCount = packageListArray.length();
                                        int indx = 0;
                                        do {
                                            if (indx == 0) {
                                                ProviderItem item = new ProviderItem();
                                                item.setId(0);
                                                item.setName("Select");
                                                circleItems.add(item);
                                            }
                                            JSONObject circleObject = packageListArray.getJSONObject(indx);

                                            ProviderItem item = new ProviderItem();
                                            item.setName(circleObject.getString("CIRNM"));
                                            circleItems.add(item);
                                            indx++;
                                        } while (indx < respCount);
                                    } else if (checkObj instanceof JSONObject) {
                                        JSONObject circleObject = mrRespObj.getJSONObject("STMSG");

                                        ProviderItem item = new ProviderItem();
                                        item.setId(0);
                                        item.setName("Select");
                                        circleItems.add(item);

                                        ProviderItem circleItem = new ProviderItem();
                                        circleItem.setName(circleObject.getString("CIRNM"));
                                        circleItems.add(circleItem);
                                    }
                                    // A new adapter replaces any earlier one. Setting it triggers
                                    // the circle listener for position 0, the placeholder.
                                    circleAdapter = new NameSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, circleItems, "");

                                    circleSpinner.setAdapter(circleAdapter);
                                } else {
                                    String stmsg = mrRespObj.getString("STMSG");
                                    Toast.makeText(Prepaid.this, "571 " + stmsg, Toast.LENGTH_LONG).show();

                                    // The spinner gets only the placeholder, so the plans button
                                    // keeps rejecting with the select-circle alert.
                                    circleItems = new ArrayList<>();
                                    ProviderItem item = new ProviderItem();
                                    item.setId(0);
                                    item.setName("Select");
                                    circleItems.add(item);
                                    circleAdapter = new NameSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, circleItems, "");

                                    circleSpinner.setAdapter(circleAdapter);
                                }

                            } catch (Exception e) {
                                // Any parse failure, including a missing key or a missing brace,
                                // ends here with a generic toast. The spinner keeps its previous
                                // state.
                                e.printStackTrace();
                                Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                // A network or HTTP failure is logged and turned into a toast by
                // buildErrorMessage.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    ErrorLogger.logError(error);
                    Toast.makeText(Prepaid.this, "571 " + buildErrorMessage(Prepaid.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }) {

                // Sends the envelope's bytes in the platform default charset.
                @Override
                public byte[] getBody() {
                    return mRequestBody.getBytes();
                }

                // Declares SOAP 1.2 content so the service accepts the envelope.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // One retry with a multiplier of 1f, so the retry uses the same
            // BasePage.requestTimeout as the first attempt.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout,
                    1,
                    1f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq,"CircleList_Req");

        } catch (Exception e) {
            // Failures while building or queuing the request are only printed. The screen shows
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * Back always goes to HomePage rather than the previous screen.
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomePage so it is
        // reused.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "backpage" extra tells HomePage where the user came from.
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish removes this screen from the back stack after the transition is set.
        finish();
    }

    /**
     * Pausing dismisses any progress indicator left open by a request still in flight.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The request callbacks also dismiss progress, so a second dismissal can happen when a
        // reply arrives after a pause.
        BasePage.dismissProgress();
    }

    /**
     * Handles request code 1 only. Other codes fall through without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Checks just the first result: an empty array, which a cancelled request gives,
            // counts as denied.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {

                        // On grant the operator adapter is rebuilt from the existing operatorList.
                        // The operators are not fetched again.
                        operatorAdapter = new IconSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");

                        operatorSpinner.setAdapter(operatorAdapter);

                    } catch (Exception e) {
                        BasePage.showAlert(Prepaid.this, logTag + " - " + getResources().getString(R.string.error_occured),
                                R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    // On denial the user sees an alert and the spinner keeps its current adapter.
                    BasePage.showAlert(Prepaid.this, "Permission Compulsary for Image Save",
                            R.drawable.error);
                }
                return;
            }
        }
    }

    /**
     * Request code 3 returns a picked contact. Other codes are passed to the superclass and
     * ignored here.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only RESULT_OK is used. A cancelled pick leaves the mobile field unchanged.
        switch (reqCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // getContactNumber pulls the number out of the returned intent, and it
                    // replaces whatever was typed.
                    String contactNumber = getContactNumber(data);
                    mobileNumberField.setText(contactNumber);
                }
                break;
        }
    }

    /**
     * Asks the server for operator offers on the entered number and shows them in a list dialog. A
     * tapped offer fills the amount field.
     */
    private void fetchRechargeOffers() {

        try {

            // The pattern needs exactly ten digits starting with 6 to 9. "9876543210" passes, and
            // "5876543210" or "987654321" fail.
            if ((mobileNumberField.getText().toString().length() == 0) || !mobileNumberField.getText().toString().matches("^[6-9][0-9]{9}$")) {
                mobileNumberField.requestFocus();
                BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsentermobileno),
                        R.drawable.error);
                return;
            }

            // Repeats the connectivity check, this time with an alert, because this method can be
            // reached without the listener's silent check.
            if (!BasePage.isNetworkConnected(Prepaid.this)) {
                BasePage.showAlert(Prepaid.this, getResources().getString(R.string.checkinternet),
                        R.drawable.error);

                return;
            }

            // From here, each reply path, error or exception inside the callbacks dismisses the
            // progress indicator.
            BasePage.showProgress(Prepaid.this);

            // The inner request carries the session mobile number and SMS password, trimmed, plus
            // the operator's service id and the customer number.
            String soapRequest = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                    + UserSession.getSmsPassword().trim() + "</SMSPWD><SERID>" + operatorServiceId + "</SERID><MOBILE>"
                    + mobileNumberField.getText().toString() + "</MOBILE></MRREQ>";

            // buildSoapEnvelope wraps the inner request for the "GetPrepaidROffer_Dynamic" action.
            final String mRequestBody = buildSoapEnvelope(soapRequest,"GetPrepaidROffer_Dynamic");

            // The body is raw bytes with a SOAP content type. The tag names the request for
            // cancellation through the networking library.
            ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx");
            req.setContentType("application/soap+xml");
            req.addByteBody(mRequestBody.getBytes());
            req.setTag("GetPrepaidROffer_Dynamic");
            req.setPriority(Priority.HIGH);
            // The reply arrives as a plain string and is parsed in onResponse.
            req.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError error) {
                    // An error code of 0 means no HTTP response was received, so only the detail
                    // is logged. Otherwise the code and body are logged too.
                    if(error.getErrorCode() !=0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }

                @Override
                public void onResponse(String response) {

                    // An empty reply just dismisses progress with no message.
                    if(response.isEmpty()) {
                        BasePage.dismissProgress();
                        return;
                    }

                    try {
                        RofferItem curPayment;
                        // Same brace-based extraction as the circle list.
                        JSONObject mainObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1).length() > 0 ? new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)) : null;

                        JSONObject mrObject = mainObject.getJSONObject("MRRESP");

                        // STCODE is read as an int here, while the circle and last-recharge
                        // handlers compare it as a string.
                        int stcode = mrObject.getInt("STCODE");
                        String stmsg = mrObject.getString("STMSG");
                        // On success each offer's "RS" amount and "DESC" text become a RofferItem,
                        // whether "STMSG" is an array or a single object.
                        if (stcode == 0) {
                            Object checkObj = mrObject.get("STMSG");

                            ArrayList<RofferItem> planList = new ArrayList<>();

                            if (checkObj instanceof JSONArray) {
                                JSONArray packageListArray = mrObject.getJSONArray("STMSG");

                                int respCount = packageListArray.length();
                                for (int indx = 0; indx < respCount; indx++) {
                                    JSONObject planObject = packageListArray.getJSONObject(indx);

                                    curPayment = new RofferItem();

                                    curPayment.setRs(planObject.getString("RS"));
                                    curPayment.setDesc(planObject.getString("DESC"));

                                    planList.add(curPayment);
                                }
                            } else {
                                // A non-array "STMSG" is taken as one offer object. Any other
                                // value makes getJSONObject throw into the catch.
                                JSONObject planObject = mrObject.getJSONObject("STMSG");
                                curPayment = new RofferItem();

                                curPayment.setRs(planObject.getString("RS"));
                                curPayment.setDesc(planObject.getString("DESC"));

                                planList.add(curPayment);
                            }

                            // The list dialog opens before progress is dismissed just below.
                            showRofferList(planList);
                        } else {
                            // On a non-zero status, "STMSG" was already read as text above and is
                            // shown as the alert.
                            BasePage.showAlert(Prepaid.this, stmsg,
                                    R.drawable.error);
                        }

                        // Reached on both status paths so progress is always closed after a parsed
                        // reply.
                        BasePage.dismissProgress();

                    } catch (Exception e) {
                        // Parse errors close progress first, then show the generic alert.
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offers in a cancellable dialog. Tapping a row copies its amount into the amount
     * field and closes the dialog.
     */
    void showRofferList(final ArrayList<RofferItem> prodList) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);

        // Both branches set a transparent background, so the dialog's own layout supplies the
        // visible frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        // The no-title feature must be requested before setContentView. Android rejects feature
        // requests made after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);

        ListView prodListView = (ListView) dialog
                .findViewById(R.id.product_listview);

        // A divider height of 1 pixel separates the rows.
        prodListView.setDividerHeight(1);

        // The adapter renders each RofferItem with the roffer_plan_row layout.
        RofferPlanAdapter adapter = new RofferPlanAdapter(Prepaid.this,
                R.layout.roffer_plan_row, prodList);
        prodListView.setAdapter(adapter);
        // The position indexes prodList directly, so the list and the adapter must hold the same
        // items in the same order.
        prodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                RofferItem planInfo = prodList.get(position);
                // Writes the offer's "RS" text as is. Submit parses it later as an integer.
                amountField.setText(planInfo.getRs());
                dialog.dismiss();
            }
        });

        // Text filtering is turned on for the list.
        prodListView.setTextFilterEnabled(true);

        dialog.show();
    }

    /**
     * Shows the plan HTML in a WebView inside a cancellable dialog.
     */
    void showPlansDialog(final String planData){
        final Dialog dialog = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);

        WebView planView = dialog.findViewById(R.id.webview);
        // The HTML is re-encoded as Base64 and loaded with the "base64" encoding. Characters such
        // as '#' or '%' then reach the WebView intact instead of being read as URL syntax.
        planView.loadData(Base64.encodeToString(planData.getBytes(), Base64.NO_PADDING), "text/html", "base64");

        dialog.show();
    }

    /**
     * Fetches the user's recent recharges and lists at most five of them in lastTransactionList.
     */
    public void loadLastRecharge() {
        try {
            // Progress shows at once. Each reply path dismisses it.
            BasePage.showProgress(Prepaid.this);

            // The inner request has only the session mobile number and SMS password, trimmed.
            String soapRequest = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                            + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";

            // Wrapped for the "GetLastRecharge" action and posted to a different service endpoint
            // than the other calls.
            final String mRequestBody = buildSoapEnvelope(soapRequest,"GetLastRecharge");

            // Same byte body, content type and high priority as the other AndroidNetworking calls.
            ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/service.asmx");
            req.setContentType("application/soap+xml");
            req.addByteBody(mRequestBody.getBytes());
            req.setTag("GetLastRecharge");
            req.setPriority(Priority.HIGH);
            // Errors only log and toast, so the list keeps whatever it showed before.
            req.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError error) {
                    if(error.getErrorCode() !=0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {

                    // An empty reply dismisses progress silently.
                    if(response.isEmpty()) {
                        BasePage.dismissProgress();
                        return;
                    }

                    try {
                        LastRechargeItem curRecharge;
                        // Same brace-based JSON extraction, stored in a field instead of a local.
                        rootResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1).length() > 0 ? new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)) : null;

                        Log.d("jsonObject  group2","" + rootResponse);
                        // A missing "MRRESP" throws here and ends in the generic toast.
                        mrResponse = rootResponse.getJSONObject("MRRESP");
                        String stcode = mrResponse.getString("STCODE");
                        // The status code is stored only on success, unlike the circle list, which
                        // stores it every time.
                        if (stcode.equals("0")) {
                            UserSession.setStatusCode(stcode);
                            // The shape of "STMSG" decides how many recharge rows are built.
                            stMsgValue = mrResponse.get("STMSG");

                            JSONArray jsonArray;
                            JSONObject planObject;

                            // Several recharges arrive as an array and one recharge as a single
                            // object. Both fill lastRechargeList with LastRechargeItem entries.
                            if (stMsgValue instanceof JSONArray) {
                                jsonArray = mrResponse
                                        .getJSONArray("STMSG");

                                lastRechargeList = new ArrayList<>();

                                // Arrays of 2, 3 or 4 entries are copied whole. An array of 0 or 1
                                // entries leaves the new list empty, so nothing is shown.
                                if (jsonArray.length() == 2) {

                                    for (int j = 0; j < 2; j++) {
                                        planObject = jsonArray.getJSONObject(j);

                                        curRecharge = new LastRechargeItem();

                                        curRecharge.setServiceName(planObject
                                                .getString("SERNAME"));
                                        curRecharge.setCustomerNo(planObject
                                                .getString("CUSTNO"));
                                        curRecharge.setAmount(planObject.getString("AMT"));
                                        curRecharge.setStatus(planObject
                                                .getString("STATUS"));
                                        curRecharge.setServiceType(planObject.getString("SERTYPE"));
                                        curRecharge.setTransactionNo(planObject.getString("TRNNO"));
                                        lastRechargeList.add(curRecharge);
                                    }
                                } else if (jsonArray.length() == 3) {

                                    for (int j = 0; j < 3; j++) {
                                        planObject = jsonArray.getJSONObject(j);
                                        curRecharge = new LastRechargeItem();

                                        curRecharge.setServiceName(planObject
                                                .getString("SERNAME"));
                                        curRecharge.setCustomerNo(planObject
                                                .getString("CUSTNO"));
                                        curRecharge.setAmount(planObject.getString("AMT"));
                                        curRecharge.setStatus(planObject
                                                .getString("STATUS"));
                                        curRecharge.setServiceType(planObject.getString("SERTYPE"));
                                        curRecharge.setTransactionNo(planObject.getString("TRNNO"));
                                        lastRechargeList.add(curRecharge);
                                    }

                                } else if (jsonArray.length() == 4) {

                                    for (int j = 0; j < 4; j++) {
                                        planObject = jsonArray.getJSONObject(j);
                                        curRecharge = new LastRechargeItem();

                                        curRecharge.setServiceName(planObject
                                                .getString("SERNAME"));
                                        curRecharge.setCustomerNo(planObject
                                                .getString("CUSTNO"));
                                        curRecharge.setAmount(planObject.getString("AMT"));
                                        curRecharge.setStatus(planObject
                                                .getString("STATUS"));
                                        curRecharge.setServiceType(planObject.getString("SERTYPE"));
                                        curRecharge.setTransactionNo(planObject.getString("TRNNO"));
                                        lastRechargeList.add(curRecharge);
                                    }

                                } else if (jsonArray.length() >= 5) {

                                    // Five or more entries are cut to the first five. An array of
                                    // 7 shows 5 rows.
                                    for (int j = 0; j < 5; j++) {
                                        planObject = jsonArray.getJSONObject(j);
                                        curRecharge = new LastRechargeItem();

                                        curRecharge.setServiceName(planObject
                                                .getString("SERNAME"));
                                        curRecharge.setCustomerNo(planObject
                                                .getString("CUSTNO"));
                                        curRecharge.setAmount(planObject.getString("AMT"));
                                        curRecharge.setStatus(planObject
                                                .getString("STATUS"));
                                        curRecharge.setServiceType(planObject.getString("SERTYPE"));
                                        curRecharge.setTransactionNo(planObject.getString("TRNNO"));
                                        lastRechargeList.add(curRecharge);
                                    }
                                }

                            } else if (stMsgValue instanceof JSONObject) {
                                // A single object becomes a one-row list.
                                planObject = mrResponse.getJSONObject("STMSG");
                                lastRechargeList = new ArrayList<>();
                                curRecharge = new LastRechargeItem();

                                curRecharge.setServiceName(planObject
                                        .getString("SERNAME"));
                                curRecharge.setCustomerNo(planObject
                                        .getString("CUSTNO"));
                                curRecharge.setAmount(planObject.getString("AMT"));
                                curRecharge.setStatus(planObject
                                        .getString("STATUS"));
                                curRecharge.setServiceType(planObject.getString("SERTYPE"));
                                curRecharge.setTransactionNo(planObject.getString("TRNNO"));
                                lastRechargeList.add(curRecharge);
                            } else {
                                // Any other "STMSG" value is stored as the session status message.
                                // lastRechargeList then keeps its earlier contents, which are
                                // shown below if present.
                                UserSession.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            // The adapter and a vertical layout manager are set only when there is
                            // at least one row.
                            if (lastRechargeList != null && lastRechargeList.size() > 0) {
                                LastRechargeAdapter lastRechargeAdapter = new LastRechargeAdapter(Prepaid.this,
                                        lastRechargeList, R.layout.lastthreerecharge_custom);
                                lastTransactionList.setLayoutManager(new LinearLayoutManager(Prepaid.this, LinearLayoutManager.VERTICAL, false));
                                lastTransactionList.setAdapter(lastRechargeAdapter);
                            }

                            // Progress is dismissed here and again after the status branch, so
                            // both success and error paths close it.
                            BasePage.dismissProgress();
                        } else {
                            // A non-zero status shows the server's "STMSG" text as a toast.
                            Toast.makeText(Prepaid.this, mrResponse.getString("STMSG"), Toast.LENGTH_LONG).show();
                        }

                        // Reached after either status branch, so a parsed reply never leaves
                        // progress open.
                        BasePage.dismissProgress();

                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the plan page for the chosen operator and the given circle text, and shows it as
     * HTML in a dialog.
     */
    public void fetchPlans(final String mCircle) {
        try {
            BasePage.showProgress(Prepaid.this);

            // SERID comes from operatorServiceId, so the operator must be chosen first, which the
            // plans button checks.
            String soapRequest = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                    + UserSession.getSmsPassword().trim() + "</SMSPWD><SERID>" +operatorServiceId+"</SERID><CIRCLE>"+mCircle+"</CIRCLE></MRREQ>";

            // Wrapped for the "GetSimplePlan" action and posted to the same endpoint as the
            // R-offer call.
            final String mRequestBody = buildSoapEnvelope(soapRequest,"GetSimplePlan");

            // Same byte body, content type, tag and priority as the other AndroidNetworking calls.
            ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx");
            req.setContentType("application/soap+xml");
            req.addByteBody(mRequestBody.getBytes());
            req.setTag("GetSimplePlan");
            req.setPriority(Priority.HIGH);
            req.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError error) {
                    if(error.getErrorCode() !=0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }

                @Override
                public void onResponse(String response) {

                    if(response.isEmpty()) {
                        BasePage.dismissProgress();
                        return;
                    }

                    try {

                        // Same brace-based extraction. A reply with no JSON object throws into the
                        // catch.
                        JSONObject mainObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1).length() > 0 ? new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)) : null;

                        JSONObject mrObject = mainObject.getJSONObject("MRRESP");

                        // Read as an int, so a non-numeric STCODE throws and shows the generic
                        // alert.
                        int stcode = mrObject.getInt("STCODE");
                        if (stcode == 0) {
                            // the plan page arrives as Base64-encoded HTML
                            byte[] planBytes  = Base64.decode(mrObject.getString("STMSG"), Base64.DEFAULT);
                            // The decoded bytes are read as UTF-8. A malformed Base64 string
                            // throws IllegalArgumentException, which is caught below.
                            String sDecodeString = new String(planBytes, "UTF-8");
                            // showPlansDialog Base64-encodes the text again for the WebView, so
                            // the HTML passes through two encodings.
                            showPlansDialog(sDecodeString);

                        } else {
                            // Error statuses show the server's text instead of a generic message.
                            String stmsg = mrObject.getString("STMSG");
                            BasePage.showAlert(Prepaid.this, stmsg,
                                    R.drawable.error);
                        }

                        // Closes progress after either status branch.
                        BasePage.dismissProgress();

                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HomeNavigator callback invoked once a payment flow reports back. The status value is not
     * checked.
     */
    @Override
    public void onWalletSelected(int status) {
        // Restores the submit button that the submit handler disabled, whatever the payment
        // outcome.
        submitButton.setClickable(true);
    }

}
