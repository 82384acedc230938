/*
 * Runs a prepaid mobile recharge screen. A ten-digit number, typed or picked from contacts, goes
 * to checkMobileOperator, and the operator name in the reply is matched against operatorList. The
 * confirm button then passes the number, amount and rechargeType to showPaymentOptions or
 * walletPayment. Each remote call wraps an XML request with buildSoapEnvelope, posts it, cuts out
 * the JSON between the first '{' and the last '}', and branches on MRRESP.STCODE, where 0 means
 * success. serviceId, operatorSmsCode, topupOnly and the logo fields are shared state written by
 * onCreate, the lookup and onOperatorSelected. onCreate must run first, because it binds the views
 * and fills operatorList.
 */
package com.galtalor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.Limits;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ProviderItem;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.RofferItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.norvalia.listener.OperatorSelectListener;
import com.google.android.material.snackbar.Snackbar;
import com.galtalor.adapter.RofferPlanAdapter;
import com.galtalor.adapter.TextItemAdapter;
import com.galtalor.crash.CrashHandler;
import com.galtalor.listener.HomeNavigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prepaid_Activity extends BaseActivity implements OperatorSelectListener, HomeNavigator {

    /**
     * Last ten-digit number handed to checkMobileOperator. Both the text watcher and the editor
     * action compare against it, so an unchanged number is not looked up twice. For example,
     * deleting and retyping the last digit of 9876543210 gives the same string again and sends no
     * request.
     */
    String lastCheckedMobile = "";
    /**
     * Used as the Log.d tag for network error details and passed through to getOperatorServices.
     */
    String logTag = "555";
    /**
     * Logo lookup state for the chosen operator: the cached image file, the drawable name "pr"
     * plus the operator id, and that drawable's resource id, which is 0 when the app bundles no
     * drawable of that name.
     */
    File logoFile;
    String logoResName;
    int logoResId;
    /**
     * Created once in onCreate and reused on every confirm click; each click overwrites its title,
     * icon, message and both buttons before showing it.
     */
    AlertDialog.Builder confirmDialogBuilder;
    String operatorName = "";
    /**
     * An empty serviceId is what the view-plans link and the confirm button check to decide that
     * no operator has been chosen yet.
     */
    String serviceId = "";
    String operatorId = "";
    /**
     * Holds the plans link of the operator matched in checkMobileOperator.
     */
    String operatorCode;
    /**
     * Set on each confirm click to "0" with the top-up label or "1" with the scheme label, then
     * passed to the payment call.
     */
    String rechargeType;
    File storageRoot;
    /**
     * Parsed from amountEdit on confirm; an unparsable entry sets it to 0, which the amount check
     * then rejects.
     */
    int amount;
    /**
     * All four are hidden in onCreate and made visible once an operator is found or the operator
     * image is tapped.
     */
    LinearLayout imageLayout, editLayout, buttonLayout, recyclerLayout;
    /**
     * True when the current operator is in topupOperatorIds. The radio group is then hidden and
     * confirm forces the top-up type. It is only updated while disabledFlag is true.
     */
    boolean topupOnly;
    int serviceType;

    ImageView operatorImage;
    TextView operatorNameView, viewPlansText;
    EditText mobileEdit, amountEdit, pinEdit;
    Button rofferButton, confirmButton;
    /**
     * Shared by the operator dialog and the offers dialog. Whichever was opened last is what
     * onOperatorSelected dismisses.
     */
    Dialog dialog;
    /**
     * Created in onCreate and again on each search keystroke of three or more characters; the
     * search path closes it in its finally block.
     */
    DatabaseHelper dbHelper2;
    /**
     * Filled in onCreate from getOperatorServices. The operator-check reply is matched against its
     * names, and isTopupOperator matches against its ids.
     */
    ArrayList<ServiceItem> operatorList;
    android.widget.RadioButton topupRadio, schemeRadio;

    /**
     * Read from the prepaidserviceid string resource. It serves as the ServiceType filter in the
     * operator search query and as the service id for getOperatorServices.
     */
    String defaultServiceId;
    /**
     * Kept as a field so the circle list's click listener can read the tapped item back from it.
     */
    TextItemAdapter circleAdapter;
    private RelativeLayout rootLayout;
    private ListView rofferListView;
    // Operators that only allow a top-up recharge
    public static String[] topupOperatorIds = {"1", "4", "3", "5", "6", "9", "17", "18"};
    private Activity activity;
    /**
     * Written only by loadLastRecharge; the other network methods declare locals with the same
     * names.
     */
    JSONObject rootResponse, mrResponse;
    Object stMsgValue;

    /**
     * Kept as a field so the Settings action's click listener can dismiss the same snackbar it
     * belongs to.
     */
    private Snackbar snackbar;
    private RecyclerView operatorRecycler, lastRechargeList;
    /**
     * Static, so the list outlives this activity instance. Each successful loadLastRecharge reply
     * that carries an array or an object in STMSG replaces it with a new list.
     */
    public static ArrayList<LastRechargeItem> lastRechargeItems;
    RadioGroup radioGroup;

    /**
     * Creating an instance is how callers open the operator dialog: the constructor calls
     * showOperatorDialog, and the object itself is not used afterwards.
     */
    class OperatorDialogLauncher {
        OperatorDialogLauncher() {
            showOperatorDialog();
        }
    }

    /**
     * Attached to rofferButton at the end of onCreate. With an empty number it alerts. With no
     * network it does nothing here, and fetchRofferPlans repeats both checks and adds a pattern
     * check on the number.
     */
    class RofferClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            amountEdit.requestFocus();
            if (mobileEdit.getText().toString().length() == 0) {
                BasePage.showAlert(Prepaid_Activity.this, "Please Enter Customer Number", R.drawable.error);
            } else {
                if (BasePage.isNetworkConnected(Prepaid_Activity.this)) {
                    fetchRofferPlans();
                }
            }
        }
    }

    /**
     * Replaces the default back behaviour: it reopens HomePage with CLEAR_TOP and a "backpage"
     * extra of "home", plays the slide animation, and finishes this screen so it leaves the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Shown from onRequestPermissionsResult when the contacts permission is refused. Its Settings
     * action opens this app's details screen through a "package:" URI built from getPackageName.
     */
    private void showContactsPermissionSnackbar() {
        snackbar = Snackbar.make(rootLayout, "Until you grant the permission, we can't display the Contacts", Snackbar.LENGTH_LONG);
        snackbar.setAction("Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                snackbar.dismiss();
            }
        });
        // Colours the action text and shrinks the message text by looking up the snackbar's own
        // text view through R.id.snackbar_text.
        snackbar.setActionTextColor(ContextCompat.getColor(Prepaid_Activity.this, R.color.colorPrimary));
        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextSize(14);
        snackbar.show();
    }

    /**
     * Reached from the view-plans link once serviceId is set. It fetches the circle list through
     * Volley at ApiConfig.getBaseUrl, shows the names in showCircleDialog, and a tapped circle
     * then leads to loadSimplePlans.
     */
    public void loadCircleList() {
        try {
            // Each exit path below calls BasePage.dismissProgress: success, non-zero status, parse
            // failure, empty reply, the error listener and the outer catch.
            BasePage.showProgress(this);

            // Build SOAP request
            String requestXml = RequestBuilder.buildRequest("GCRL");
            final String xmlString = buildSoapEnvelope(requestXml, "GetMplanCircleList");

            // API URL
            String url = ApiConfig.getBaseUrl() + "OtherService.asmx";

            // Create Volley StringRequest
            Request<String> postRequest = new StringRequest(1, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A null or empty reply only clears the progress and shows nothing.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // Keeps the JSON object inside the SOAP text, for example
                                    // '<Result>{"MRRESP":{...}}</Result>' becomes
                                    // '{"MRRESP":{...}}'. With no '{' the start index is -1,
                                    // substring throws, and the catch below only clears the
                                    // progress.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    String jsonString = response.substring(start, end);

                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                                    String stCode = mrResp.getString("STCODE");
                                    // The status code is stored in UserSession before branching,
                                    // so it is recorded for failures as well.
                                    UserSession.setStatusCode(stCode);
                                    // STMSG is an array when there are several circles and a
                                    // single object when there is one; both become ProviderItems.
                                    // Any other type leaves the list empty, and the dialog opens
                                    // with no rows.
                                    Object stMsgValue = mrResp.get("STMSG");

                                    if (stCode.equals("0")) {
                                        ArrayList<ProviderItem> categoryItems = new ArrayList<>();

                                        if (stMsgValue instanceof JSONArray) {
                                            JSONArray stArray = mrResp.getJSONArray("STMSG");
                                            for (int l = 0; l < stArray.length(); l++) {
                                                JSONObject childJSONObject = stArray.getJSONObject(l);
                                                ProviderItem item = new ProviderItem();
                                                item.setName(childJSONObject.getString("CIRNM"));
                                                categoryItems.add(item);
                                            }
                                        } else if (stMsgValue instanceof JSONObject) {
                                            JSONObject childJSONObject = mrResp.getJSONObject("STMSG");
                                            ProviderItem item = new ProviderItem();
                                            item.setName(childJSONObject.getString("CIRNM"));
                                            categoryItems.add(item);
                                        }

                                        showCircleDialog(categoryItems);

                                    } else {
                                        // On a non-zero status STMSG is read as the message text,
                                        // stored in UserSession and shown in a long toast after
                                        // the "571 " prefix.
                                        String stMsg = mrResp.getString("STMSG");
                                        UserSession.setStatusMessage(stMsg);
                                        Toast.makeText(Prepaid_Activity.this, "571 " + UserSession.getStatusMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    BasePage.dismissProgress();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                }
                            } else {
                                BasePage.dismissProgress();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error listener logs the Volley message, toasts the text built by
                            // buildErrorMessage, and clears the progress.
                            VolleyLog.d("571", "Error: " + error.getMessage());
                            Toast.makeText(Prepaid_Activity.this, "571 " + buildErrorMessage(Prepaid_Activity.this, "571", error), Toast.LENGTH_LONG).show();
                            BasePage.dismissProgress();
                        }
                    }) {
                // Volley posts whatever getBody returns, so the body is the SOAP envelope, encoded
                // with the platform default charset by String.getBytes.
                @Override
                public byte[] getBody() {
                    return xmlString.getBytes();
                }

                // The content type must match the SOAP envelope being posted.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Volley's policy arguments are the timeout in milliseconds, the retry count and the
            // backoff multiplier, so a timed-out request is retried once with the same timeout.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0F));

            AppController.getInstance().addToRequestQueue(postRequest, "CircleList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
        }
    }

    /**
     * Called by the mobile field's text watcher and editor action when the number reaches ten
     * characters. On a match it fills the operator fields, logo, PIN visibility and top-up gating,
     * then returns. With no match or a non-zero status it opens the operator dialog so the user
     * can choose by hand.
     */
    public void checkMobileOperator(String MobileNo) {
        try {
            BasePage.showProgress(this);
            // The session credentials are trimmed, but MobileNo goes in exactly as the caller
            // passed it.
            String requestXml = "<MRREQ><REQTYPE>MOPRCH</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                    "<MOBNO>" + MobileNo + "</MOBNO></MRREQ>";
            String xmlString = buildSoapEnvelope(requestXml, "MobileOperatorCheck");

            String methodName = "MobileOperatorCheck";
            String url = "https://www.rechargeapi.example/mRechargeWSA/OtherService.asmx";

            ANRequest.PostRequestBuilder httpPostRequest = AndroidNetworking.post(url);
            httpPostRequest.setContentType("application/soap+xml");
            httpPostRequest.addByteBody(xmlString.getBytes());
            httpPostRequest.setTag(methodName);
            httpPostRequest.setPriority(Priority.HIGH);

            httpPostRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    String errorMsg;
                    // A non-zero error code is logged together with the error body and detail,
                    // otherwise only the detail. In both cases the user sees the generic
                    // error_occured alert.
                    if (error.getErrorCode() != 0) {
                        errorMsg = error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail();
                    } else {
                        errorMsg = error.getErrorDetail();
                    }
                    Log.d(logTag, errorMsg);
                    BasePage.dismissProgress();
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    // An empty reply only clears the progress, leaving the layouts as they were.
                    if (!response.isEmpty()) {
                        try {
                            int firstBracket = response.indexOf("{");
                            int lastBracket = response.lastIndexOf("}");
                            String jsonString = response.substring(firstBracket, lastBracket + 1);

                            JSONObject rootObject = new JSONObject(jsonString);
                            JSONObject mrResponse = rootObject.getJSONObject("MRRESP");
                            // org.json's getInt also accepts a numeric string, so STCODE may
                            // arrive as 0 or "0".
                            int stCode = mrResponse.getInt("STCODE");
                            // The value is discarded; the call still throws into the catch if
                            // STMSG is absent.
                            mrResponse.getString("STMSG");

                            if (stCode == 0) {
                                // On success STMSG must be an object carrying OPER, the operator
                                // name that is matched below.
                                JSONObject resp = mrResponse.getJSONObject("STMSG");
                                operatorName = resp.getString("OPER");
                                int opCount = operatorList.size();
                                // Linear scan in list order, and the first case-insensitive match
                                // wins, so an OPER of "AIRTEL" matches a list entry named
                                // "Airtel".
                                for (int i = 0; i < opCount; i++) {
                                    ServiceItem item = operatorList.get(i);
                                    if (item.getName().equalsIgnoreCase(operatorName)) {
                                        serviceId = operatorList.get(i).getServiceId();
                                        operatorId = operatorList.get(i).getOperatorId();
                                        operatorSmsCode = operatorList.get(i).getSmsCode();
                                        operatorCode = operatorList.get(i).getPlansLink();
                                        storageRoot = getStorageDirectory();
                                        // The cached logo path is
                                        // storageRoot/appName/pr<operatorId>.jpg, for example
                                        // pr4.jpg for operator id "4". The bundled drawable name
                                        // below uses the same stem, pr4.
                                        logoFile = new File(storageRoot.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + "pr" + operatorId + ".jpg");

                                        logoResName = "pr" + operatorId;
                                        // Resources.getIdentifier returns 0 when no such drawable
                                        // exists. The order is: bundled drawable first, then the
                                        // cached file, and otherwise the placeholder followed by
                                        // downloadServiceLogo.
                                        logoResId = getResources().getIdentifier(logoResName, "drawable", getPackageName());
                                        if (logoResId != 0) {
                                            RequestCreator requestCreator = Picasso.get().load(logoResId);
                                            requestCreator.fit();
                                            requestCreator.placeholder(R.drawable.imagenotavailable);
                                            requestCreator.error(R.drawable.imagenotavailable);
                                            requestCreator.into(operatorImage);
                                        } else {
                                            if (!logoFile.exists()) {
                                                try {
                                                    RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                                                    requestCreator.fit();
                                                    requestCreator.placeholder(R.drawable.imagenotavailable);
                                                    requestCreator.error(R.drawable.imagenotavailable);
                                                    requestCreator.into(operatorImage);

                                                    String imgName = "pr" + operatorId;
                                                    // The activity field stands in for the context
                                                    // because this code runs inside the anonymous
                                                    // listener.
                                                    downloadServiceLogo(activity, serviceId, imgName, "959");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                RequestCreator requestCreator = Picasso.get().load(logoFile);
                                                requestCreator.fit();
                                                requestCreator.placeholder(R.drawable.imagenotavailable);
                                                requestCreator.error(R.drawable.imagenotavailable);
                                                requestCreator.into(operatorImage);
                                            }
                                        }

                                        // The PIN field's visibility is set again after each match
                                        // from the session flag.
                                        if (UserSession.isSmsPinRequired()) {
                                            pinEdit.setVisibility(View.VISIBLE);
                                        } else {
                                            pinEdit.setVisibility(View.GONE);
                                        }

                                        // Top-up gating is applied only when disabledFlag is set;
                                        // otherwise topupOnly and the radio group keep their
                                        // previous state.
                                        if (disabledFlag) {
                                            if (isTopupOperator(topupOperatorIds, operatorId)) {
                                                topupOnly = true;

                                                radioGroup.setVisibility(View.GONE);
                                            } else {
                                                topupOnly = false;
                                                radioGroup.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        imageLayout.setVisibility(View.VISIBLE);
                                        editLayout.setVisibility(View.VISIBLE);
                                        buttonLayout.setVisibility(View.VISIBLE);
                                        recyclerLayout.setVisibility(View.GONE);
                                        rofferButton.setVisibility(View.VISIBLE);
                                        viewPlansText.setVisibility(View.VISIBLE);
                                        operatorNameView.setText(operatorName);

                                        BasePage.dismissProgress();
                                        // Returning here stops the scan and skips the
                                        // manual-selection fallback that follows the loop.
                                        return;
                                    }
                                }
                                // No name in operatorList matched the reply, so the user is asked
                                // to choose an operator, and the entry layouts are shown anyway.
                                OperatorDialogLauncher openOperatorDialog = new OperatorDialogLauncher();
                                BasePage.dismissProgress();

                                String serviceId = mobileEdit.getText().toString();

                                imageLayout.setVisibility(View.VISIBLE);
                                editLayout.setVisibility(View.VISIBLE);
                                buttonLayout.setVisibility(View.VISIBLE);
                                recyclerLayout.setVisibility(View.GONE);
                                rofferButton.setVisibility(View.VISIBLE);
                                viewPlansText.setVisibility(View.VISIBLE);

                                BasePage.dismissProgress();

                            } else {
                                // A non-zero status gets the same fallback as an unmatched name:
                                // the operator dialog plus visible entry layouts.
                                OperatorDialogLauncher openOperatorDialog = new OperatorDialogLauncher();
                                BasePage.dismissProgress();

                                imageLayout.setVisibility(View.VISIBLE);
                                editLayout.setVisibility(View.VISIBLE);
                                buttonLayout.setVisibility(View.VISIBLE);
                                recyclerLayout.setVisibility(View.GONE);

                                String serviceId = mobileEdit.getText().toString();

                                rofferButton.setVisibility(View.VISIBLE);
                                viewPlansText.setVisibility(View.VISIBLE);

                                BasePage.dismissProgress();
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a missing MRRESP or OPER, clear the progress
                            // and show the generic error alert.
                            BasePage.dismissProgress();
                            e.printStackTrace();
                            BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            // Reached if building or queuing the request throws; it clears the progress and shows
            // the same generic alert.
            BasePage.dismissProgress();
            e.printStackTrace();
            BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    public boolean isTopupOperator(String[] topupOperatorIds, String selectedId) {
        // The result is true only when selectedId matches an operatorId in operatorList and that id is also
        // in topupOperatorIds. With selectedId = "4" present in the list the result is true. An id missing
        // from operatorList gives false even if it is in the array.
        for (int l = 0; l < operatorList.size(); l++) {
            if (selectedId.equalsIgnoreCase(operatorList.get(l).getOperatorId())) {
                // The array passed in is searched, not the static field directly, so the caller
                // decides the set; both callers here pass topupOperatorIds.
                return Arrays.asList(topupOperatorIds).contains(operatorList.get(l).getOperatorId());
            }
        }
        return false;
    }

    /**
     * Called once from onCreate. It posts LASTRECH with only the session credentials and shows up
     * to five recent recharges in lastRechargeList, using a vertical LinearLayoutManager.
     */
    public void loadLastRecharge() {
        try {
            BasePage.showProgress(this);
            String xmlRequest = "<MRREQ><REQTYPE>LASTRECH</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
            xmlRequest = buildSoapEnvelope(xmlRequest, "GetLastRecharge");

            String methodName = "GetLastRecharge";
            // This call targets service.asmx, while the other calls use OtherService.asmx.
            String url = "https://www.rechargeapi.example/mRechargeWSA/service.asmx";
            ANRequest.PostRequestBuilder httpPostRequest = AndroidNetworking.post(url);
            httpPostRequest.setContentType("application/soap+xml");
            httpPostRequest.addByteBody(xmlRequest.getBytes());
            httpPostRequest.setTag(methodName);
            httpPostRequest.setPriority(Priority.HIGH);

            httpPostRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    String errorMsg;
                    if (error.getErrorCode() != 0) {
                        errorMsg = error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail();
                    } else {
                        errorMsg = error.getErrorDetail();
                    }
                    Log.d(logTag, errorMsg);
                    BasePage.dismissProgress();
                    // Failures here show a toast instead of the alert dialog used by the other
                    // calls.
                    Toast.makeText(Prepaid_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            int firstBracket = response.indexOf("{");
                            int lastBracket = response.lastIndexOf("}");
                            String json = response.substring(firstBracket, lastBracket + 1);
                            rootResponse = new JSONObject(json);
                            Log.d("jsonObject  group2", "" + rootResponse);

                            mrResponse = rootResponse.getJSONObject("MRRESP");
                            String stCode = mrResponse.getString("STCODE");

                            if (stCode.equals("0")) {
                                // Unlike loadCircleList, the status code is stored only on
                                // success.
                                UserSession.setStatusCode(stCode);
                                stMsgValue = mrResponse.get("STMSG");

                                if (stMsgValue instanceof JSONArray) {
                                    JSONArray stArray = mrResponse.getJSONArray("STMSG");
                                    // A new list is made for each reply, so earlier entries are
                                    // replaced rather than added to.
                                    lastRechargeItems = new ArrayList<>();

                                    // Lengths 2, 3 and 4 take every entry, and 5 or more take only
                                    // the first five, so a 7-entry array yields entries 0 to 4.
                                    // Lengths 0 and 1 match no branch and leave the list empty.
                                    if (stArray.length() == 2) {
                                            for (int l = 0; l < 2; l++) {
                                                JSONObject childJSONObject = stArray.getJSONObject(l);
                                                LastRechargeItem item = new LastRechargeItem();
                                                item.setServiceName(childJSONObject.getString("SERNAME"));
                                                item.setCustomerNo(childJSONObject.getString("CUSTNO"));
                                                item.setAmount(childJSONObject.getString("AMT"));
                                                item.setStatus(childJSONObject.getString("STATUS"));
                                                item.setServiceType(childJSONObject.getString("SERTYPE"));
                                                item.setTransactionNo(childJSONObject.getString("TRNNO"));
                                                lastRechargeItems.add(item);
                                            }
                                    } else if (stArray.length() == 3) {
                                        for (int l = 0; l < 3; l++) {
                                            JSONObject childJSONObject = stArray.getJSONObject(l);
                                            LastRechargeItem item = new LastRechargeItem();
                                            item.setServiceName(childJSONObject.getString("SERNAME"));
                                            item.setCustomerNo(childJSONObject.getString("CUSTNO"));
                                            item.setAmount(childJSONObject.getString("AMT"));
                                            item.setStatus(childJSONObject.getString("STATUS"));
                                            item.setServiceType(childJSONObject.getString("SERTYPE"));
                                            item.setTransactionNo(childJSONObject.getString("TRNNO"));
                                            lastRechargeItems.add(item);
                                        }
                                    } else if (stArray.length() == 4) {
                                        for (int l = 0; l < 4; l++) {
                                            JSONObject childJSONObject = stArray.getJSONObject(l);
                                            LastRechargeItem item = new LastRechargeItem();
                                            item.setServiceName(childJSONObject.getString("SERNAME"));
                                            item.setCustomerNo(childJSONObject.getString("CUSTNO"));
                                            item.setAmount(childJSONObject.getString("AMT"));
                                            item.setStatus(childJSONObject.getString("STATUS"));
                                            item.setServiceType(childJSONObject.getString("SERTYPE"));
                                            item.setTransactionNo(childJSONObject.getString("TRNNO"));
                                            lastRechargeItems.add(item);
                                        }
                                    } else if (stArray.length() >= 5) {
                                        for (int l = 0; l < 5; l++) {
                                            JSONObject childJSONObject = stArray.getJSONObject(l);
                                            LastRechargeItem item = new LastRechargeItem();
                                            item.setServiceName(childJSONObject.getString("SERNAME"));
                                            item.setCustomerNo(childJSONObject.getString("CUSTNO"));
                                            item.setAmount(childJSONObject.getString("AMT"));
                                            item.setStatus(childJSONObject.getString("STATUS"));
                                            item.setServiceType(childJSONObject.getString("SERTYPE"));
                                            item.setTransactionNo(childJSONObject.getString("TRNNO"));
                                            lastRechargeItems.add(item);
                                        }
                                    }
                                } else if (stMsgValue instanceof JSONObject) {
                                    // A single object in STMSG becomes a one-item list.
                                    lastRechargeItems = new ArrayList<>();
                                    JSONObject childJSONObject = mrResponse.getJSONObject("STMSG");
                                    LastRechargeItem item = new LastRechargeItem();
                                    item.setServiceName(childJSONObject.getString("SERNAME"));
                                    item.setCustomerNo(childJSONObject.getString("CUSTNO"));
                                    item.setAmount(childJSONObject.getString("AMT"));
                                    item.setStatus(childJSONObject.getString("STATUS"));
                                    item.setServiceType(childJSONObject.getString("SERTYPE"));
                                    item.setTransactionNo(childJSONObject.getString("TRNNO"));
                                    lastRechargeItems.add(item);
                                } else {
                                    // STMSG is plain text here; lastRechargeItems is not
                                    // reassigned, so the check below sees whatever list an earlier
                                    // reply left.
                                    String sttMsg = mrResponse.getString("STMSG");
                                    UserSession.setStatusMessage(sttMsg);
                                }
                                // The adapter is replaced only when there is at least one item;
                                // otherwise lastRechargeList keeps its current adapter, or none.
                                if (lastRechargeItems != null && lastRechargeItems.size() > 0) {
                                    LastRechargeAdapter rechargeAdapter = new LastRechargeAdapter(Prepaid_Activity.this, lastRechargeItems, R.layout.lastthreerecharge_custom);
                                    lastRechargeList.setLayoutManager(new LinearLayoutManager(Prepaid_Activity.this, RecyclerView.VERTICAL, false));
                                    lastRechargeList.setAdapter(rechargeAdapter);
                                }

                                BasePage.dismissProgress();
                            } else {
                                // A non-zero status toasts the server's STMSG text.
                                String stMsg = mrResponse.getString("STMSG");
                                Toast.makeText(Prepaid_Activity.this, stMsg, Toast.LENGTH_LONG).show();
                            }
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            BasePage.dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(Prepaid_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        BasePage.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the circle dialog with the tapped circle's name. It posts GSPLAN with the
     * current serviceId and that circle, and shows the returned plans as HTML.
     */
    public void loadSimplePlans(String circle) {
        try {
            BasePage.showProgress(this);
            String requestXml = "<MRREQ><REQTYPE>GSPLAN</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + serviceId + "</SERID><CIRCLE>" + circle + "</CIRCLE></MRREQ>";
            String xmlString = buildSoapEnvelope(requestXml, "GetSimplePlan");

            String methodName = "GetSimplePlan";
            String url = "https://www.rechargeapi.example/mRechargeWSA/OtherService.asmx";

            ANRequest.PostRequestBuilder httpPostRequest = AndroidNetworking.post(url);
            httpPostRequest.setContentType("application/soap+xml");
            httpPostRequest.addByteBody(xmlString.getBytes());
            httpPostRequest.setTag(methodName);
            httpPostRequest.setPriority(Priority.HIGH);

            httpPostRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    String errorMsg;
                    if (error.getErrorCode() != 0) {
                        errorMsg = error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail();
                    } else {
                        errorMsg = error.getErrorDetail();
                    }
                    Log.d(logTag, errorMsg);
                    BasePage.dismissProgress();
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            int startIndex = response.indexOf("{");
                            int endIndex = response.lastIndexOf("}");
                            String jsonString = response.substring(startIndex, endIndex + 1);
                            JSONObject rootResponse = new JSONObject(jsonString);
                            JSONObject mrResponse = rootResponse.getJSONObject("MRRESP");
                            int statusCode = mrResponse.getInt("STCODE");

                            if (statusCode == 0) {
                                // On success STMSG is base64 text. Its decoded bytes are read as
                                // UTF-8 HTML, and malformed base64 makes Base64.decode throw
                                // IllegalArgumentException into the catch.
                                String base64Data = mrResponse.getString("STMSG");
                                byte[] binds = Base64.decode(base64Data, 0);
                                String htmlPlans = new String(binds, "UTF-8");

                                showPlansWebView(htmlPlans);
                            } else {
                                String statusMessage = mrResponse.getString("STMSG");
                                BasePage.showAlert(Prepaid_Activity.this, statusMessage, R.drawable.error);
                            }

                            // The progress is cleared after both the success path and the alert
                            // for a non-zero status.
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            BasePage.dismissProgress();
                            e.printStackTrace();
                            BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the operator picker from the select_opertor layout. Typing three or more characters
     * searches SERVICE_TABLE, clearing the text restores operatorList, and a tapped row reaches
     * onOperatorSelected because this activity is passed to OperatorAdapter as its listener. The
     * dialog is shown only when operatorList has entries.
     */
    @SuppressLint("ClickableViewAccessibility")
    void showOperatorDialog() {
        dialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set a transparent window background; the first also throws
        // NullPointerException through Objects.requireNonNull if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The feature must be requested before setContentView, or the
        // platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_opertor);
        dialog.setCancelable(true);
        final EditText edittext = dialog.findViewById(R.id.dialog_et_operator);
        final TextView tvop = dialog.findViewById(R.id.dialog_et_nooperator);
        // Keeps the keyboard closed when the dialog opens, even though the search field can take
        // focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edittext.setFocusable(true);
            }

            @SuppressLint("Range")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strCS = s.toString();
                Log.d("text", "" + strCS);
                int strlength = strCS.length();
                // Searching starts at three characters: "Ai" does nothing and "Air" runs the
                // query. It also needs operatorList to be non-null.
                if (operatorList != null && strlength >= 3) {
                    Cursor cursor = null;
                    try {
                        ArrayList<ServiceItem> datainner;
                        dbHelper2 = new DatabaseHelper(Prepaid_Activity.this);
                        String tblName = DatabaseHelper.SERVICE_TABLE;
                        // Quotes are doubled so the typed text stays inside the SQL literal
                        cursor = dbHelper2.rawQuery("Select * From " + tblName + " Where ServiceName like '" + strCS.replace("'", "''") + "%'AND ServiceType=" + defaultServiceId, tblName);
                        datainner = new ArrayList<>();

                        // With no rows the recycler keeps whatever list it showed before, and only
                        // the not-found alert appears.
                        if ((cursor != null) && (cursor.getCount() > 0)) {
                            cursor.moveToFirst();
                            do {
                                // getColumnIndex returns -1 for a missing column and getString
                                // then throws, which the catch below absorbs; the Range lint
                                // suppression on this method concerns these calls.
                                String opid = cursor.getString(cursor.getColumnIndex("OperatorID"));
                                String opname = cursor.getString(cursor.getColumnIndex("ServiceName"));
                                String smscode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                                String serId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                                String plansLink = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));

                                ServiceItem service = new ServiceItem();

                                service.setName(opname);
                                service.setSmsCode(smscode);
                                service.setOperatorId(opid);
                                service.setServiceId(serId);
                                service.setPlansLink(plansLink);

                                datainner.add(service);
                            } while (cursor.moveToNext());
                            // Search results get this activity as the selection listener, just as
                            // the full list does.
                            OperatorAdapter operatoradapter = new OperatorAdapter(Prepaid_Activity.this, R.layout.gridview_operator_row, datainner, "pr", Prepaid_Activity.this);
                            operatorRecycler.setLayoutManager(new GridLayoutManager(Prepaid_Activity.this, 1));
                            operatorRecycler.setItemAnimator(new DefaultItemAnimator());
                            operatorRecycler.setAdapter(operatoradapter);

                        } else {
                            BasePage.showAlert(Prepaid_Activity.this, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.error);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The cursor and the helper are closed in finally, so they are released
                        // even when the query or row reading throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                        dbHelper2.close();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search text restores the full operatorList, and selection still
                // routes to onOperatorSelected.
                if (edittext.getText().toString().equals("")) {
                    try {
                        OperatorAdapter operatoradapter = new OperatorAdapter(Prepaid_Activity.this, R.layout.gridview_operator_row,
                                operatorList, "pr", Prepaid_Activity.this::onOperatorSelected);
                        operatorRecycler.setLayoutManager(new GridLayoutManager(Prepaid_Activity.this, 1));
                        operatorRecycler.setItemAnimator(new DefaultItemAnimator());
                        operatorRecycler.setAdapter(operatoradapter);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // If the list loaded in onCreate is empty, only a defaultServiceId of "1" retries
        // getOperatorServices. Any other value hides the search field, shows the no-operator text,
        // alerts and returns without showing the dialog.
        if (operatorList.size() == 0) {
            operatorList.clear();
            if (!defaultServiceId.equals("1")){
                edittext.setVisibility(View.GONE);
                tvop.setVisibility(View.VISIBLE);
                BasePage.showAlert(Prepaid_Activity.this, "Operator Not Found", R.drawable.error);
                return;
            }
            operatorList = getOperatorServices(Prepaid_Activity.this, defaultServiceId, "pr", logTag);
        }

        if (operatorList.size() > 0) {
            // The recycler field is bound here, before show. The text watchers added above write
            // to it, and they can only fire once the dialog is visible.
            operatorRecycler = dialog.findViewById(R.id.dialog_operator);

            OperatorAdapter operatoradapter = new OperatorAdapter(Prepaid_Activity.this, R.layout.gridview_operator_row, operatorList,
                    "pr", Prepaid_Activity.this);
            operatorRecycler.setLayoutManager(new GridLayoutManager(Prepaid_Activity.this, 1));
            operatorRecycler.setItemAnimator(new DefaultItemAnimator());
            operatorRecycler.setAdapter(operatoradapter);


            dialog.show();
        } else {
            // Still empty after the retry: the dialog is built but never shown.
            edittext.setVisibility(View.GONE);
            tvop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the operator layout with the search field and recycler hidden and lists the offers in
     * its ListView. Tapping an offer copies its Rs value into amountEdit and closes the dialog.
     * This dialog also takes over the shared dialog and operatorRecycler fields.
     */
    void showRofferDialog(final ArrayList<RofferItem> rofferList) {
        dialog = new Dialog(Prepaid_Activity.this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_opertor);
        dialog.setCancelable(true);
        EditText edittext = dialog.findViewById(R.id.dialog_et_operator);
        edittext.setVisibility(View.GONE);

        rofferListView = dialog.findViewById(R.id.dialog_operator_lv);

        // operatorRecycler now points at this dialog's hidden recycler until showOperatorDialog
        // binds it again.
        operatorRecycler = dialog.findViewById(R.id.dialog_operator);
        operatorRecycler.setVisibility(View.GONE);
        rofferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes rofferList directly, which works because the adapter
                // below is built from the same list in the same order.
                String amountroff = rofferList.get(position).getRs();
                amountEdit.setText(amountroff);
                dialog.dismiss();
            }
        });

        RofferPlanAdapter ofAdapter = new RofferPlanAdapter(Prepaid_Activity.this, R.layout.roffer_plan_row, rofferList);
        rofferListView.setAdapter(ofAdapter);

        dialog.show();
    }

    /**
     * The dialog is local, so onOperatorSelected's dismiss of the shared field does not affect it.
     */
    void showCircleDialog(final ArrayList<ProviderItem> providerList) {
        final Dialog dialog = new Dialog(Prepaid_Activity.this, R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);
        ListView lv = dialog.findViewById(R.id.product_listview);
        lv.setDividerHeight(1);
        // The field is replaced each time the dialog opens, so the click listener always reads
        // from the adapter of the open dialog.
        circleAdapter = new TextItemAdapter(Prepaid_Activity.this, R.layout.listview_raw, providerList);
        lv.setAdapter(circleAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProviderItem provideritem = circleAdapter.getItem(position);

                // The circle's name is sent as the CIRCLE value, and the dialog closes while that
                // request is still running.
                loadSimplePlans(provideritem.getName());

                dialog.dismiss();
            }
        });

        lv.setTextFilterEnabled(true);
        dialog.show();
    }

    /**
     * Shows the plans HTML in a WebView inside a slide-animated dialog built from the
     * view_plans_layout.
     */
    void showPlansWebView(String htmlPlans) {
        final Dialog dialog = new Dialog(Prepaid_Activity.this, R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);
        WebView mWebView = dialog.findViewById(R.id.webview);

        // Passing the HTML as base64 to loadData keeps characters such as '#' and '%' in the
        // markup from being read as URL syntax. The bytes use the platform default charset and no
        // padding.
        String encodedHtml = Base64.encodeToString(htmlPlans.getBytes(), Base64.NO_PADDING);
        mWebView.loadData(encodedHtml, "text/html", "base64");

        dialog.show();
    }

    /**
     * Request code 3 is the contact picker started from the mobile field's right-hand icon. A
     * non-null number from getContactNumber is written into the field, and its text watcher starts
     * an operator check only if that string is exactly ten characters long.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    String phoneNo = getContactNumber(data);
                    if (phoneNo != null) {
                        mobileEdit.setText(phoneNo);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Setup order matters: crash handler, view binding, intent extras, permission request, initial
     * logo, operatorList, last recharges, then the listeners. The layouts start hidden until an
     * operator is known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);

        // The instanceof check keeps a CrashHandler that is already installed from being replaced
        // each time the activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        initViews();
        showTitle(getResources().getString(R.string.lbl_prepaid));

        dbHelper2 = new DatabaseHelper(this);
        activity = this;
        // Must be set before getOperatorServices runs further down and before the operator dialog
        // builds its search query.
        defaultServiceId = getResources().getString(R.string.prepaidserviceid);
        radioGroup = findViewById(R.id.radioGroup1);
        rootLayout = findViewById(R.id.rootLayout);

        imageLayout = findViewById(R.id.layout_image);
        editLayout = findViewById(R.id.layout_edittext);
        buttonLayout = findViewById(R.id.layout_btn);
        recyclerLayout = findViewById(R.id.layout_recyclerview);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        mobileEdit = findViewById(R.id.pCustomermobile);
        amountEdit = findViewById(R.id.pAmount);
        viewPlansText = findViewById(R.id.viewPlans);
        rofferButton = findViewById(R.id.btnRoffer);
        operatorNameView = findViewById(R.id.oprName);
        pinEdit = findViewById(R.id.pPin);
        lastRechargeList = findViewById(R.id.lasttrn);
        operatorImage = findViewById(R.id.oprImage);

        imageLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.GONE);

        mobileEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the mobile field as soon as the screen opens.
        imm.showSoftInput(mobileEdit, 1);
        Intent intent = getIntent();
        // These extras come from the launching intent. serviceId is later used with equals and
        // isEmpty, so without the extra (the home tile sends none) it keeps its "" start value.
        operatorId = intent.getStringExtra("oprid");
        serviceId = intent.hasExtra("serid") ? intent.getStringExtra("serid") : serviceId;
        // The operator values from the extras are later overwritten by a successful lookup or by a
        // manual selection.
        operatorSmsCode = intent.getStringExtra("oprCode");
        final String operatorNamer = intent.getStringExtra("serName");

        operatorName = operatorNamer;
        operatorNameView.setText(operatorNamer);

        // The request code 1 here is what onRequestPermissionsResult checks; READ_CONTACTS comes
        // first, so its result is grantResults[0].
        String[] permissions = {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        // A touch that ends on or to the right of the right-hand icon opens the contact picker.
        // With the field's right edge at 1000 and an icon 80 wide, taps at rawX 920 or more count.
        // Returning true there keeps the field from also handling that tap.
        mobileEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mobileEdit.getRight() - mobileEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(i, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        // Same three-step logo lookup as on the operator-check path, keyed by the operator id from
        // the launching intent.
        final String operatorLogo = "pr" + operatorId;

        // The folder BasePage saves downloaded logos in (DCIM when external storage is mounted).
        storageRoot = getStorageDirectory();
        File temp_file = new File(storageRoot.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + operatorLogo + ".jpg");

        int iconId = getResources().getIdentifier(operatorLogo, "drawable", getPackageName());
        if (iconId != 0) {
            RequestCreator requestCreator = Picasso.get().load(iconId);
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.fit();
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(operatorImage);
        } else {
            if (!temp_file.exists()) {
                try {
                    RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                    requestCreator.fit();
                    requestCreator.placeholder(R.drawable.imagenotavailable);
                    requestCreator.error(R.drawable.imagenotavailable);
                    requestCreator.into(operatorImage);

                    String imgName = operatorLogo;
                    // serviceId here is the "serid" extra, or "" when the intent carried none.
                    downloadServiceLogo(this, serviceId, imgName, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RequestCreator requestCreator = Picasso.get().load(temp_file);
                requestCreator.fit();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(operatorImage);
            }
        }

        // Tapping the logo reopens the operator dialog and reveals the entry layouts, leaving
        // recyclerLayout untouched.
        operatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatorDialogLauncher openOperatorDialog = new OperatorDialogLauncher();
                imageLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                rofferButton.setVisibility(View.VISIBLE);
                viewPlansText.setVisibility(View.VISIBLE);
            }
        });

        operatorList = new ArrayList<>();
        // Loaded before any listener can fire, because checkMobileOperator, showOperatorDialog and
        // isTopupOperator all read operatorList.
        operatorList = getOperatorServices(Prepaid_Activity.this, defaultServiceId, "pr", logTag);

        // Started once per creation; its reply fills the recent-recharge list asynchronously.
        loadLastRecharge();

        try {
            // Both values are parsed as doubles and truncated to int, so "150.75" becomes 150. If
            // the balance parses but the outstanding value throws, only the balance is updated.
            if ((!UserSession.getBalance().equalsIgnoreCase("")) && (!UserSession.getOutstanding().equalsIgnoreCase(""))) {
                Limits.balance = (int) Double.parseDouble(UserSession.getBalance());
                Limits.outstanding = (int) Double.parseDouble(UserSession.getOutstanding());
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        confirmDialogBuilder = new AlertDialog.Builder(Prepaid_Activity.this);
        new AlertDialog.Builder(Prepaid_Activity.this);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mobileEdit.getText().toString().length() == 10) {
                    // The check runs exactly when the length reaches ten, so an eleven-character
                    // paste starts none. Because clearing the field after a recharge leaves
                    // lastCheckedMobile unchanged, entering the same number again starts no new
                    // lookup.
                    if (!lastCheckedMobile.equals(mobileEdit.getText().toString())) {
                        lastCheckedMobile = mobileEdit.getText().toString();
                        checkMobileOperator(mobileEdit.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the Enter key or the given action id, with the same ten-character and
                // repeat checks as the text watcher. Returning false leaves the event to the
                // default editor handling.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == 6)) {
                    if (mobileEdit.getText().toString().length() == 10) {
                        if (!lastCheckedMobile.equals(mobileEdit.getText().toString())) {
                            lastCheckedMobile = mobileEdit.getText().toString();
                            checkMobileOperator(mobileEdit.getText().toString());
                        }
                    }
                }
                return false;
            }
        });

        viewPlansText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.requestFocus();
                // Plans need a chosen operator, because loadSimplePlans later sends serviceId as
                // SERID.
                if (serviceId.equals("")) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    loadCircleList();
                }
            }
        });

        if (UserSession.isSmsPinRequired()) {
            pinEdit.setVisibility(View.VISIBLE);
        } else {
            pinEdit.setVisibility(View.GONE);
        }

        confirmButton = findViewById(R.id.button4);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "100" parses to 100. "1.5" or an entry too large for int throws
                // NumberFormatException, which sets 0 and triggers the correct-amount alert.
                String str = amountEdit.getText().toString();
                if (str.length() != 0) {
                    try {
                        amount = Integer.parseInt(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // Checks run in order: empty number, number not ten characters long, empty amount,
                // amount not above zero, no service chosen. The first failure alerts and stops.
                if (mobileEdit.getText().toString().length() == 0) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileEdit.requestFocus(0);
                } else if (mobileEdit.getText().toString().length() != 10) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (amountEdit.getText().toString().length() == 0) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (serviceId.isEmpty()) {
                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.plsselectservice), R.drawable.error);
                } else {
                    String txtServicetype = null;
                    // With disabledFlag off, or with a top-up-only operator, the type is always
                    // "0". Otherwise the checked radio decides, and if neither is checked
                    // rechargeType keeps its earlier value and the type label stays null.
                    if (disabledFlag) {
                        if (!topupOnly) {
                            if (topupRadio.isChecked()) {
                                rechargeType = "0";
                                txtServicetype = getResources().getString(R.string.lbl_topup);
                            }
                            if (schemeRadio.isChecked()) {
                                rechargeType = "1";
                                txtServicetype = getResources().getString(R.string.lbl_scheme);
                            }
                        } else {
                            rechargeType = "0";
                            txtServicetype = getResources().getString(R.string.lbl_topup);
                        }
                    } else {
                        rechargeType = "0";
                        txtServicetype = getResources().getString(R.string.lbl_topup);
                    }
                    try {
                        // The confirmation text has four lines, for example "Operator : X", "Type
                        // : Top-up", "Mobile No : 9876543210" and "Amount : 100".
                        pendingMessage = "Operator : " + operatorNameView.getText().toString() + "\n" + "Type : " + txtServicetype + "\n" + "Mobile No : " + mobileEdit.getText().toString() + "\n" + "Amount : " + amountEdit.getText().toString();

                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        confirmButton.setClickable(true);
                    }
                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    confirmDialogBuilder.setMessage(pendingMessage);
                    confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button is made unclickable before dismissing so a
                            // second tap cannot start a second payment.
                            Button nbutton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setClickable(false);
                            dialog.dismiss();
                            // The payment options are offered only when the balance exceeds the
                            // outstanding amount and the payment gateway flag is "1". Every
                            // other case uses walletPayment.
                            if ((Limits.balance > Limits.outstanding) && (UserSession.getPgs().equals("1"))) {
                                // The amount text has already passed the integer checks above, so
                                // parseDouble reads the same value as a double.
                                showPaymentOptions(Prepaid_Activity.this, mobileEdit.getText().toString(), Double.parseDouble(amountEdit.getText().toString()), rechargeType, "MobileRecharge", operatorSmsCode);
                            } else {
                                walletPayment(Prepaid_Activity.this, mobileEdit.getText().toString(), Double.parseDouble(amountEdit.getText().toString()), rechargeType, "MobileRecharge", operatorSmsCode);
                            }
                            // Both fields are cleared after the payment call starts; the empty
                            // mobile text is too short to trigger an operator check.
                            amountEdit.setText("");
                            mobileEdit.setText("");
                        }
                    });
                    confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling re-enables confirmButton; onWalletSelected does the same
                            // once the payment step reports back.
                            confirmButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through CONFIRM or CANCEL.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.show();
                }
            }
        });
        rofferButton.setOnClickListener(new RofferClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, and that is READ_CONTACTS given the order of the
        // request in onCreate.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showContactsPermissionSnackbar();
            }
        }
    }

    /**
     * Validates the number before requesting offers. "9876543210" passes, "5876543210" fails
     * because the first digit must be 6 to 9, and "98765" fails on length; both failures show the
     * same alert. On success it posts GPROD with serviceId and the number.
     */
    private void fetchRofferPlans() {
        String CustomerNo;
        try {
            CustomerNo = mobileEdit.getText().toString();
            if (CustomerNo.length() == 0) {
                mobileEdit.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else if (!CustomerNo.matches("^[6-9][0-9]{9}$")) {
                mobileEdit.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else {
                boolean flag = BasePage.isNetworkConnected(this);
                if (!flag) {
                    BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    BasePage.showProgress(this);
                    String requestData = "<MRREQ><REQTYPE>GPROD</REQTYPE>" +
                            "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                            "<SERID>" + serviceId + "</SERID>" +
                            "<MOBILE>" + mobileEdit.getText().toString() + "</MOBILE></MRREQ>";
                    String methodName = "GetPrepaidROffer_Dynamic";
                    String xmlRequest = buildSoapEnvelope(requestData, methodName);

                    String url = "https://www.rechargeapi.example/mRechargeWSA/OtherService.asmx";
                    ANRequest.PostRequestBuilder httpPostRequest = AndroidNetworking.post(url);
                    httpPostRequest.setContentType("application/soap+xml");
                    httpPostRequest.addByteBody(xmlRequest.getBytes());
                    httpPostRequest.setTag(methodName);
                    httpPostRequest.setPriority(Priority.HIGH);
                    httpPostRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            String errorMsg;
                            if (error.getErrorCode() != 0) {
                                errorMsg = error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail();
                            } else {
                                errorMsg = error.getErrorDetail();
                            }
                            Log.d(logTag, errorMsg);
                            BasePage.dismissProgress();
                            BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int firstBracket = response.indexOf("{");
                                    int lastBracket = response.lastIndexOf("}");
                                    String json = response.substring(firstBracket, lastBracket + 1);
                                    JSONObject rootResponse = new JSONObject(json);
                                    JSONObject mrResponse = rootResponse.getJSONObject("MRRESP");
                                    int stCode = mrResponse.getInt("STCODE");
                                    // For a non-zero status this text is what the alert shows.
                                    String stMsg = mrResponse.getString("STMSG");

                                    if (stCode == 0) {
                                        Object stMsgValue = mrResponse.get("STMSG");
                                        ArrayList<RofferItem> rofferItems = new ArrayList<>();
                                        // An array yields one offer per entry; anything else is
                                        // read as a single object, so a plain-text STMSG with
                                        // status 0 throws into the catch and shows the generic
                                        // alert.
                                        if (stMsgValue instanceof JSONArray) {
                                            JSONArray msgArray = mrResponse.getJSONArray("STMSG");
                                            for (int l = 0; l < msgArray.length(); l++) {
                                                JSONObject childJSONObject = msgArray.getJSONObject(l);
                                                RofferItem item = new RofferItem();
                                                item.setRs(childJSONObject.getString("RS"));
                                                item.setDesc(childJSONObject.getString("DESC"));
                                                rofferItems.add(item);
                                            }
                                        } else {
                                            JSONObject childJSONObject = mrResponse.getJSONObject("STMSG");
                                            RofferItem item = new RofferItem();
                                            item.setRs(childJSONObject.getString("RS"));
                                            item.setDesc(childJSONObject.getString("DESC"));
                                            rofferItems.add(item);
                                        }
                                        // The offers dialog opens even when the list holds a
                                        // single offer.
                                        showRofferDialog(rofferItems);
                                    } else {
                                        BasePage.showAlert(Prepaid_Activity.this, stMsg, R.drawable.error);
                                    }
                                    BasePage.dismissProgress();
                                } catch (Exception e) {
                                    BasePage.dismissProgress();
                                    e.printStackTrace();
                                    BasePage.showAlert(Prepaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by OperatorAdapter when an operator row is tapped, from the full list or from search
     * results. It sets serviceId, operatorName and operatorSmsCode, refreshes the logo, the top-up
     * gating and the PIN field, then closes the dialog. oprId is used only for the logo and the
     * top-up check; the operatorId field keeps its previous value.
     */
    @Override
    public void onOperatorSelected(String serviceName,
                               String serId, String oprId, String smsCode, String plansLink)
    {
        serviceId = serId;
        operatorName = serviceName;
        operatorSmsCode = smsCode;
        operatorImage.setVisibility(View.VISIBLE);
        operatorNameView.setText(serviceName);
        amountEdit.requestFocus();
        storageRoot = getStorageDirectory();
        // As on the operator-check path, the cached file and the drawable are both named "pr" + oprId.
        logoFile = new File(storageRoot.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/pr" + oprId + ".jpg");
        logoResName = "pr" + oprId;
        logoResId = getResources().getIdentifier(logoResName, "drawable", getPackageName());
        if (logoResId != 0) {
            RequestCreator requestCreator = Picasso.get().load(logoResId);
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.fit();
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(operatorImage);
        } else {
            if (!logoFile.exists()) {
                try {
                    RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                    requestCreator.fit();
                    requestCreator.placeholder(R.drawable.imagenotavailable);
                    requestCreator.error(R.drawable.imagenotavailable);
                    requestCreator.into(operatorImage);

                    // The download uses the serviceId just set from serId and the same "pr" name
                    // checked as a drawable.
                    downloadServiceLogo(Prepaid_Activity.this, serviceId, logoResName, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RequestCreator requestCreator = Picasso.get().load(logoFile);
                requestCreator.fit();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(operatorImage);
            }
        }

        // As on the lookup path, top-up gating changes only when disabledFlag is set.
        if (disabledFlag) {
            if (isTopupOperator(topupOperatorIds, oprId)) {
                topupOnly = true;

                radioGroup.setVisibility(View.GONE);
            } else {
                topupOnly = false;
                radioGroup.setVisibility(View.VISIBLE);
            }
        }
        if (UserSession.isSmsPinRequired()) {
            pinEdit.setVisibility(View.VISIBLE);
        } else {
            pinEdit.setVisibility(View.GONE);
        }
        // Closes the shared dialog field, which here holds the operator dialog the row was tapped
        // in.
        dialog.dismiss();
    }

    /**
     * Re-enables confirmButton after the payment step reports back; the status value is not
     * examined.
     */
    @Override
    public void onWalletSelected(int status) {
        confirmButton.setClickable(true);
    }
}
