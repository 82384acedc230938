/*
 * Builds and runs a bill-payment form whose fields come from the server. onCreate asks for the
 * field list, and each field becomes either a text box tagged "FIELD"+id or a spinner tagged
 * "spinner"+id inside detailContainer; each spinner loads its own options. The verify and recharge
 * buttons read those views back into the id|value$id|value string in fieldData, wrap it and the
 * location strings in a SOAP request, and parse the JSON found between the first "{" and the last
 * "}" of the reply. A verify reply that carries BILLRESP opens a bill dialog, where the chosen
 * extra amounts, a CCF box and onAmountsSelected keep a running total. Its pay button confirms the
 * details, then either posts the payment directly or, when extra amounts were chosen, runs an
 * AmountRequest first through submitBillPayment. Permission callbacks and onResume fill latitude,
 * longitude and accuracy, which the bill requests send.
 */
package com.galtalor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.asynctask.AmountRequest;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.interfaces.PermissionCallback;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.BillAmountItem;
import com.norvalia.model.FieldInfo;
import com.norvalia.model.UserSession;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.galtalor.adapter.BillAmountAdapter;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import thirdparty.crash.report.ErrorLogger;
import thirdparty.location.tracker.core.LocationCallback;
import thirdparty.location.tracker.core.LocationHelper;
import thirdparty.permission.request.builder.PermissionRequestBuilder;
import thirdparty.permission.request.listener.PermissionResultListener;
import thirdparty.permission.request.types.PermissionType;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener given to the permission builder through withListener(this),
 * and the context handed to BillAmountAdapter in the bill dialog. Its state is spread over the
 * fields below, which the asynchronous reply handlers read and write on callback.
 */
public class UtilityServices extends BaseActivity implements
        PermissionResultListener, PermissionCallback {
    /**
     * serviceId comes from the "serid" extra and goes into the field-list request and every bill
     * request. serviceName comes from "sernm" and is used only as the screen title.
     */
    String serviceId, serviceName, serviceTitle;
    /**
     * Field definitions in the order the server sent them. The list is set only when a field-list
     * reply succeeds. The collect, clear and confirm methods walk it and find views by tags built
     * from each field id. If one of them runs before the reply arrives, fieldList.size() throws
     * inside its try and its catch handles it.
     */
    private ArrayList<FieldInfo> fieldList;
    Button verifyButton, rechargeButton;
    LinearLayout detailContainer;
    private OptionList spinnerOptions;
    /**
     * Encoded form values: one id|value pair per field in fieldList, joined with "$" and with no
     * trailing "$". The validate methods and clearFieldValues rebuild it just before it is read.
     */
    private String fieldData;
    ArrayList<OptionItem> optionItems;
    private LocationHelper locationHelper;
    /**
     * Holds only fine location. Its length of one is what onPermissionsDenied compares against the
     * denied list.
     */
    private String[] locationPermissions;
    private PermissionRequestBuilder permissionRequest;
    /**
     * The last fix as strings. They stay empty until fetchLocation or the location callback sets
     * them. The dialog payment paths send them as LO, LA and GA and refuse to pay while all three
     * are empty.
     */
    String latitude = "", longitude = "", accuracy = "";
    /**
     * Tags of the EditTexts for the field named "Customer Name" and for the field flagged ISAF 1.
     * They are built as "FIELD"+FLDID, the same way addInputField tags its views. A verify reply
     * without a bill writes BAMT into the amount field.
     */
    String customerNameFieldTag, amountFieldTag;
    /**
     * The bill dialog that is showing. It is dismissed after a successful payment from either
     * payment path.
     */
    Dialog billDialog;
    ArrayList<BillAmountItem> amountOptions;
    /**
     * Views inside the current bill dialog. The CCF text watcher and onAmountsSelected update
     * them, so they are valid only after showBillDialog has run.
     */
    private TextView totalAmountView, amountAfterCcfView;
    private EditText ccfAmountEdit;
    AlertDialog.Builder confirmDialogBuilder;

    /**
     * billAmount keeps the raw BAMT of the open bill. confirmMessage is rebuilt by
     * buildConfirmMessage each time the pay button is tapped.
     */
    String billAmount = "", confirmMessage = "";
    /**
     * Extra amounts last reported to onAmountsSelected. If the list is non-empty, CONFIRM goes
     * through submitBillPayment. Both payment paths clear it after success.
     */
    ArrayList<String> selectedAmounts = new ArrayList<>();

    /**
     * Goes to HomePage instead of the previous screen. CLEAR_TOP closes the activities above a
     * HomePage that is already in the task, and the "backpage" extra tells HomePage where the user
     * came from. finish() removes this screen even when no HomePage was on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(UtilityServices.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Sets the screen up in order: read the extras, set the title, call getOperatorServices, ask
     * for storage and location permissions, then start loadFieldList. That last call builds the
     * form asynchronously. The button listeners are attached right away, but they depend on the
     * fieldList that the reply fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility_services);
        TextView noData = (TextView) findViewById(R.id.nodata);
        Spinner operatorSpinner = (Spinner) findViewById(R.id.oprList);

        verifyButton = (Button) findViewById(R.id.ele_verify_btn);
        rechargeButton = (Button) findViewById(R.id.ele_recharge_btn);
        // Every dynamic field view is added to this container. findViewWithTag searches only
        // inside it.
        detailContainer = (LinearLayout) findViewById(R.id.detail_container);
        // Created here so requestLocationPermission can ask isReady. fetchLocation creates a new
        // one when there is no cached fix.
        locationHelper = new LocationHelper(this);
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        // The extras are read with getStringExtra, so a missing "serid" leaves serviceId null, and
        // that null is then used in the requests.
        Intent in = getIntent();
        serviceId = in.getStringExtra("serid");
        serviceName = in.getStringExtra("sernm");
        String previous = in.getStringExtra("pre");

        showTitle(serviceName);

        getOperatorServices(UtilityServices.this, serviceId, "", "");

        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // Uses request code 1. The answer arrives in onRequestPermissionsResult, which fetches
        // location once fine location is held, whatever the code.
        if (!BasePage.hasPermissions(UtilityServices.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        // Builds the form from the server. Until its reply arrives, fieldList is null and
        // detailContainer holds no field views.
        loadFieldList();

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Verify uses the looser check: only text fields with ISPF 1 must be filled.
                    // As a side effect it rebuilds fieldData, which the next lines read.
                    if (!validateAndCollectFields())
                        return;

                    if (fieldData.isEmpty()) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    // The network check comes before showProgress, so returning here leaves no
                    // progress dialog to dismiss.
                    if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    } else {
                        BasePage.showProgress(UtilityServices.this);

                        // Verify request: the fixed type string, the service id, the encoded
                        // fields and the location strings. buildSoapEnvelope wraps it under the
                        // UB_VerifyBill operation, and it is posted as SOAP XML bytes.
                        String xmldata = RequestBuilder.buildBillRequest(
                                "UBVB",
                                serviceId,
                                fieldData,
                                longitude,
                                latitude,
                                accuracy);
                        xmldata = buildSoapEnvelope(xmldata, "UB_VerifyBill");
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/Service.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(xmldata.getBytes());
                        request.setTag("UB_VerifyBill");
                        request.setPriority(Priority.HIGH);
                        // getAsString delivers the reply on a callback. The handlers below may
                        // therefore run after the user has changed the form, and they read the
                        // form state as it is at that moment.
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                // A transport failure only clears the progress dialog and shows
                                // the generic error. The form and the buttons stay as they were.
                                BasePage.dismissProgress();
                                BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                            @Override
                            public void onResponse(final String response) {
                                // The recharge button becomes visible as soon as any verify reply
                                // arrives, before the reply is parsed or its status is checked.
                                rechargeButton.setVisibility(View.VISIBLE);
                                JSONObject jObj = null;
                                try {
                                    // The reply is a SOAP envelope around JSON, and keeping the
                                    // text from the first "{" through the last "}" leaves only the
                                    // JSON. If the reply has no "{", indexOf returns -1 and
                                    // substring throws. jObj then stays null, and the Data Parsing
                                    // Error branch below runs.
                                    final String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jObj = new JSONObject(jsonResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (jObj != null) {
                                    try {
                                        JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                        int errCode;
                                        errCode = MRRESP.getInt("STCODE");
                                        // A STCODE of 0 takes the success path. Any other code
                                        // shows the STMSG string as the error text.
                                        if (errCode == 0) {
                                            JSONObject STMSG = MRRESP.getJSONObject("STMSG");

                                            // A reply with BILLRESP opens the itemised bill
                                            // dialog. AMTOPT is optional and defaults to an empty
                                            // array, in which case the dialog shows no option
                                            // list. REQID must be present; without it getString
                                            // throws into the catch below.
                                            if (STMSG.has("BILLRESP")) {
                                                JSONObject billresp = STMSG.getJSONObject("BILLRESP");
                                                JSONArray amountopt = new JSONArray();
                                                String reqid;
                                                if (STMSG.has("AMTOPT")) {
                                                    amountopt = STMSG.getJSONArray("AMTOPT");
                                                }
                                                reqid = STMSG.getString("REQID");
                                                showBillDialog(billresp, amountopt, reqid);
                                            } else {
                                                // Without BILLRESP, each STMSG entry becomes one
                                                // line, with hyphens in the key turned into spaces.
                                                // For example, "Due-Date" with 10 gives "Due Date :
                                                // 10". getString turns numeric values into text.
                                                String fieldlabel, fieldValue;
                                                StringBuilder displayvalue = new StringBuilder();

                                                Iterator<String> keys = STMSG.keys();
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    String value = STMSG.getString(key);
                                                    fieldlabel = key.replace("-", " ");
                                                    fieldValue = value;
                                                    displayvalue.append(fieldlabel).append(" : ").append(fieldValue).append("\n");
                                                }
                                                // BAMT goes into the text box found through
                                                // amountFieldTag. That only works if the field list
                                                // contained a field with ISAF 1.
                                                EditText amountField = (EditText) detailContainer.findViewWithTag(amountFieldTag);
                                                amountField.setText(MRRESP.getString("BAMT"));

                                                AwesomeInfoDialog infoDialog = new AwesomeInfoDialog(UtilityServices.this).setTitle(R.string.app_name)
                                                        .setMessage(displayvalue.toString())
                                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                        .setCancelable(true);
                                                infoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                infoDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                                infoDialog.setPositiveButtonTextColor(R.color.white);
                                                // The OK closure is empty, so tapping OK triggers no
                                                // further action in this class.
                                                infoDialog.setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                });
                                                infoDialog.show();
                                            }
                                        } else {
                                            // On an error code the server's STMSG is shown as is.
                                            // The progress dialog is dismissed here and again
                                            // after the if.
                                            BasePage.showAlert(UtilityServices.this, MRRESP.getString("STMSG"), R.drawable.error);
                                            BasePage.dismissProgress();
                                        }
                                        BasePage.dismissProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A missing key such as MRRESP, STCODE or BAMT, or a view
                                        // not found by its tag, ends up here as a parse error.
                                        BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                        BasePage.dismissProgress();
                                    }
                                } else {
                                    BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                }
                                // This final dismiss covers the branch where jObj was null and
                                // nothing above dismissed the progress dialog.
                                BasePage.dismissProgress();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.dismissProgress();
                }
            }
        });

        // Recharge uses validateFieldData, which enforces the ISMND mandatory flags instead of
        // ISPF. It then checks the SMS pin when the session asks for one.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!validateFieldData()) {
                        return;
                    }
                    if (fieldData.isEmpty()) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.allfild),
                                R.drawable.error);
                        return;
                    }
                    String sms_pin;
                    if (UserSession.isSmsPinRequired()) {
                        // addInputField tags the pin box exactly "FIELDPIN". The box exists only
                        // when loadFieldList added it under the same isSmsPinRequired test. Its
                        // text is checked here but is not in fieldList, so it never becomes part
                        // of fieldData.
                        EditText smsPin = (EditText) detailContainer.findViewWithTag("FIELDPIN");
                        sms_pin = smsPin.getText().toString();
                        if (!validateSmsPin(UtilityServices.this, sms_pin)) {
                            BasePage.showAlert(UtilityServices.this, BasePage.errorMessage, R.drawable.error);
                            return;
                        }
                    }

                    if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    } else {
                        BasePage.showProgress(UtilityServices.this);

                        // Payment from the main form. It has the same shape as verify, but with
                        // the UBBP type, the UB_BillPayment operation and trimmed field data.
                        String xmldata = RequestBuilder.buildBillRequest(
                                "UBBP",
                                serviceId,
                                fieldData.trim(),
                                longitude,
                                latitude,
                                accuracy);
                        xmldata = buildSoapEnvelope(xmldata, "UB_BillPayment");
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/Service.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(xmldata.getBytes());
                        request.setTag("UB_BillPayment");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                BasePage.dismissProgress();
                                BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                            @Override
                            public void onResponse(final String response) {
                                JSONObject jObj = null;
                                try {
                                    // Extracts the JSON in the same way as the verify reply. A
                                    // reply with no braces leaves jObj null.
                                    final String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jObj = new JSONObject(jsonResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (jObj != null) {
                                    try {
                                        JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                        int errCode = MRRESP.getInt("STCODE");
                                        // On success the user goes to HomePage with the same flags
                                        // as onBackPressed, and STMSG is shown as a toast. This
                                        // activity is not finished here; CLEAR_TOP closes it only
                                        // when a HomePage lies below it in the task.
                                        if (errCode == 0) {
                                            Intent i = new Intent(UtilityServices.this, HomePage.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.putExtra("backpage", "home");
                                            startActivity(i);
                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                            Toast.makeText(UtilityServices.this, MRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } else {
                                            // A refused payment keeps the user on the form with
                                            // every entry intact.
                                            BasePage.showAlert(UtilityServices.this, MRRESP.getString("STMSG"), R.drawable.error);
                                        }
                                        BasePage.dismissProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.dismissProgress();
                                        BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }
                                } else {
                                    BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                }
                                BasePage.dismissProgress();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.dismissProgress();
                }
            }
        });
    }

    /**
     * Appends one single-line EditText, wrapped in its own LinearLayout row, to detailContainer.
     * The tag is "FIELD"+id, except for the pin box: it is passed the id "FIELDPIN", which is kept
     * as is, so lookups by "FIELD"+FLDID and by "FIELDPIN" both find their view. The LengthFilter
     * caps typed input at length characters. inputType chooses between a number keyboard and a
     * text keyboard.
     */
    private void addInputField(String label, String fieldID, int inputType, int length) {
        try {
            final int activity_horizontal_margin = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            // fontSize is 10dp converted to whole pixels, which is 20 at a density of 2.0. It is
            // then passed to setTextSize.
            final int fontSize = dpToPixels(10, this);

            LinearLayout rechargeRowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams fieldParams = createRowParams(0);
            fieldParams.setMargins(5, 5, 5, 5);

            EditText editText = new EditText(this);
            // The pin box is the only caller that passes an id already starting with FIELD. Every
            // other id gets the prefix, matching the lookups in the validate methods.
            String editTextTag = fieldID.equals("FIELDPIN") ? fieldID : "FIELD" + fieldID;
            editText.setTag(editTextTag);
            editText.setInputType(inputType);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filterArray);
            editText.setHint(label);
            editText.setMaxLines(1);
            editText.setTextSize(fontSize);
            editText.setPadding(15, 15, 10, 15);

            // Lollipop and later use the theme-aware getDrawable overload and get an elevation of
            // 10. Older versions use the single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_background2, null));
                editText.setElevation(10);
            } else {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_background2));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setElevation(10);
                }
            }

            editText.setLayoutParams(fieldParams);
            // Top padding equal to the horizontal activity margin separates consecutive rows.
            rechargeRowLayout.setPadding(0, activity_horizontal_margin, 0, 0);
            rechargeRowLayout.addView(editText);
            detailContainer.addView(rechargeRowLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a plain line of text below the fields. The spinner loader uses it to report a failed
     * or unreadable master list next to the field label.
     */
    private void addTextView(String text) {
        try {
            TextView noData = new TextView(this);
            noData.setText(text);
            detailContainer.addView(noData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a label, then a spinner tagged "spinner"+id, then loads the spinner's options
     * asynchronously from the master list for that field id. After a successful load, option 0 is
     * the "--- Select ---" placeholder with an empty value. validateFieldData treats that
     * placeholder as no choice, and clearFieldValues resets to it.
     */
    private void addSpinnerField(final String label, final String fieldID) {
        try {
            // Each spinner gets its own option list; the selected option's value is later read
            // from the spinner itself.
            final OptionList spinnerOptions = new OptionList();
            TextView textview = new TextView(this);
            textview.setText(label);
            LinearLayout.LayoutParams textViewparams = createRowParams(0);
            textview.setLayoutParams(textViewparams);
            detailContainer.addView(textview, textViewparams);

            final Spinner spinner = new Spinner(this);
            String spinnerTag = fieldID;
            spinnerTag = "spinner" + spinnerTag;
            spinner.setTag(spinnerTag);
            // The adapter keeps the list of this spinner's options for getItemView but is created
            // with no items of its own. Its count therefore stays zero until addAll below copies
            // in the loaded options.
            final OptionAdapter adapter = new OptionAdapter(
                    this,
                    R.layout.listview_raw,
                    spinnerOptions.getOptions());
            spinner.setAdapter(adapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border1, null));
            } else {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border1));
            }
            // The spinner is full width, 35dp high (70 pixels at density 2.0), with a 10 pixel top
            // margin set on the same params object.
            int height = dpToPixels(35, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            spinner.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 10, 0, 0);
            detailContainer.addView(spinner);

            try {
                // With no network only an alert is shown, and the spinner stays empty.
                // validateAndCollectFields then sees position -1 for it.
                if (BasePage.isNetworkConnected(this) == false) {
                    BasePage.showAlert(this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The master-list request carries only the field id. The caller's label is
                    // used only in the text lines added on failure.
                    String xmlData = RequestBuilder.buildMasterRequest(fieldID);
                    xmlData = buildSoapEnvelope(xmlData, "UB_GetMasterList");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/Service.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(xmlData.getBytes());
                    request.setTag("UB_GetMasterList");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // A transport failure shows the generic error. No progress dialog was
                            // opened for this request, so there is none to dismiss.
                            BasePage.showAlert(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(final String response) {
                            JSONObject jObj = null;
                            try {
                                // Same brace-based JSON extraction as the other replies. If
                                // extraction fails, jObj stays null and the method adds nothing to
                                // the screen.
                                final String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jObj = new JSONObject(jsonResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jObj != null) {
                                try {
                                    JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                    if (MRRESP.getInt("STCODE") == 0) {
                                        Object json = MRRESP.get("STMSG");
                                        optionItems = new ArrayList<OptionItem>();

                                        // STMSG arrives as an array when there are several options
                                        // and as a single object when there is one, so both shapes
                                        // are handled.
                                        if (json instanceof JSONArray) {
                                            JSONArray STMSG = MRRESP.getJSONArray("STMSG");
                                            int counter = 0;
                                            // The placeholder is inserted at index 0 on the first
                                            // pass. Each row is inserted after counter is
                                            // incremented, so row n lands at index n+1; rows A and
                                            // B give [Select, A, B]. The do-while reads row 0
                                            // before checking the length, so an empty array throws
                                            // JSONException, and the catch adds an "Exception
                                            // Generate" line.
                                            do {
                                                if (counter == 0) {
                                                    OptionItem item = new OptionItem();
                                                    item.setLabel("--- Select ---");
                                                    item.setValue("");
                                                    spinnerOptions.addOption(0, item);
                                                }
                                                OptionItem item = new OptionItem();
                                                JSONObject row = STMSG.getJSONObject(counter);
                                                item.setLabel(row.getString("DF"));
                                                item.setValue(row.getString("VF"));
                                                counter++;
                                                spinnerOptions.addOption(counter, item);
                                            } while (counter < STMSG.length());
                                        } else if (json instanceof JSONObject) {
                                            // A single object becomes option 1, after the
                                            // placeholder at 0.
                                            JSONObject STMSG = MRRESP.getJSONObject("STMSG");
                                            OptionItem item = new OptionItem();

                                            item.setLabel("--- Select ---");
                                            item.setValue("");
                                            spinnerOptions.addOption(0, item);

                                            OptionItem option = new OptionItem();
                                            option.setLabel(STMSG.getString("DF"));
                                            option.setValue(STMSG.getString("VF"));
                                            spinnerOptions.addOption(1, option);
                                        }
                                        // addAll copies the options into the adapter's internal
                                        // list, so the adapter's count now matches the items list
                                        // that getItemView indexes.
                                        adapter.addAll(spinnerOptions.getOptions());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // On a failed STCODE the placeholder goes only into the
                                        // option list, not into the adapter. The STMSG text and
                                        // the label are shown joined by "_" as a line under the
                                        // spinner.
                                        OptionItem item = new OptionItem();
                                        item.setLabel("--- Select ---");
                                        item.setValue("");
                                        spinnerOptions.addOption(0, item);
                                        addTextView(MRRESP.getString("STMSG") + "_" + label);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    addTextView("Exception Generate" + "_" + label);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every field into fieldData and enforces ISMND. A mandatory spinner still on the
     * placeholder, or an empty mandatory text box, stops with an alert, puts focus on that view
     * and returns false. For example, text field 101 holding "123" and spinner 102 on value "A"
     * give "101|123$102|A". With an empty fieldList the final substring gets an end index of -1
     * and throws, so the catch shows an alert and returns false.
     */
    private boolean validateFieldData() {
        StringBuilder sb = new StringBuilder();
        try {

            View v = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                final FieldInfo fieldInfo = fieldList.get(i);
                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    final Spinner spinner = (Spinner) v.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    if (fieldInfo.isMandatory()) {
                        if (spinner.getSelectedItemPosition() == 0) {
                            BasePage.showAlert(this, "Please Select " + fieldList.get(i).getFieldName(), R.drawable.error);
                            spinner.requestFocus();
                            return false;
                        }
                    }
                    // A spinner contributes its selected option's value, not its label. The
                    // placeholder contributes an empty value, so an optional unselected spinner
                    // gives "id|".
                    sb.append(fieldInfo.getFieldId()).append("|")
                            .append(((OptionItem) spinner.getSelectedItem()).getValue());
                } else {
                    final EditText editText = (EditText) v.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    if (fieldList.get(i).isMandatory()) {
                        if (editText.getText().toString().length() <= 0) {
                            BasePage.showAlert(this, "Enter " + fieldInfo.getFieldName(), R.drawable.error);
                            editText.requestFocus();
                            return false;
                        }
                    }
                    sb.append(fieldList.get(i).getFieldId()).append("|").append(editText.getText().toString());
                }
                sb.append("$");
            }
            // Cuts off the "$" that was appended after the last field.
            fieldData = sb.toString().substring(0, sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.showAlert(this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful dialog payment. It resets only mandatory fields: spinners go back to
     * the placeholder and text boxes are emptied, while optional fields keep their contents. It
     * then rebuilds fieldData from what is left. Errors are reported by an alert, and the method
     * returns nothing.
     */
    private void clearFieldValues() {
        StringBuilder sb = new StringBuilder();
        try {
            View v = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                final FieldInfo fieldInfo = fieldList.get(i);
                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    final Spinner spinner = (Spinner) v.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    if (fieldInfo.isMandatory()) {
                        if (spinner.getSelectedItemPosition() > 0) {
                            spinner.setSelection(0);
                        }
                    }
                    sb.append(fieldInfo.getFieldId()).append("|")
                            .append(((OptionItem) spinner.getSelectedItem()).getValue());
                } else {
                    final EditText editText = (EditText) v.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    if (fieldList.get(i).isMandatory()) {
                        if (editText.getText().toString().length() > 0) {
                            editText.setText("");
                        }
                    }
                    sb.append(fieldList.get(i).getFieldId())
                            .append("|")
                            .append(editText.getText().toString());
                }
                sb.append("$");
            }
            // fieldData now describes the cleared form, so a later read without a new validation
            // sees the emptied mandatory values.
            fieldData = sb.toString().substring(0, sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.showAlert(this,
                    "Error Occured - Get Field Data",
                    R.drawable.error);
        }
    }

    /**
     * Validates all input fields and collects their values into fieldData.
     * Returns false on the first validation failure, true if everything is valid.
     */
    private boolean validateAndCollectFields() {
        // Used only by verify. A field may fail here only through the ISPF rule for text boxes or
        // an empty spinner, so it can pass where validateFieldData would refuse.
        StringBuilder sb = new StringBuilder();
        try {
            View v = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                final FieldInfo fieldInfo = fieldList.get(i);
                // The "FIELD"+id lookup runs for every field. For a spinner field it finds
                // nothing, and the result is used only in the text branches.
                final EditText editText = (EditText) v.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    final Spinner spinner = (Spinner) v.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    int isPF = fieldInfo.getIsPf();
                    // A spinner showing the placeholder is at position 0 and passes. Only a
                    // spinner with no selection at all is rejected: position -1, as when its
                    // options never loaded.
                    if (fieldInfo.isMandatory()) {
                        if (spinner.getSelectedItemPosition() < 0) {
                            BasePage.showAlert(this, "Please Select " + fieldInfo.getFieldName(), R.drawable.error);
                            spinner.requestFocus();
                            return false;
                        }
                    }
                } else {
                    int isPF = fieldInfo.getIsPf();
                    // Text boxes are required here by ISPF, not ISMND. An empty box with ISPF 1
                    // stops verify with an alert.
                    if (isPF == 1) {
                        if (editText.getText().toString().length() > 0) {

                        } else {
                            editText.requestFocus();
                            BasePage.showAlert(this,
                                    "Enter " + fieldInfo.getFieldName(),
                                    R.drawable.error);
                            return false;
                        }
                    }
                }
                // A second pass with the same type test appends the values in the same id|value$
                // form that validateFieldData produces.
                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    final Spinner spinner = (Spinner) v.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    sb.append(fieldInfo.getFieldId())
                            .append("|")
                            .append(((OptionItem) spinner.getSelectedItem()).getValue());
                } else {
                    sb.append(fieldList.get(i).getFieldId())
                            .append("|")
                            .append(editText.getText().toString());
                }
                sb.append("$");
            }
            // As in validateFieldData, an empty fieldList makes this substring throw, and the
            // catch returns false.
            fieldData = sb.toString().substring(0, sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.showAlert(this,
                    "Error Occured - Get Field Data",
                    R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Fetches the field definitions for serviceId and builds the form from them in reply order.
     * The reply's ISVBE also decides whether the verify and recharge buttons are shown. A
     * successful reply adds views to detailContainer without removing earlier ones.
     */
    private void loadFieldList() {
        try {
            if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            } else {
                // The progress dialog opened here is dismissed on every exit of the reply handler
                // and in the outer catch.
                BasePage.showProgress(UtilityServices.this);

                // The field-list request carries only the type string and the service id. The
                // location is not sent until the bill requests.
                String xmlData = RequestBuilder.buildServiceRequest("UBGFL", serviceId);

                xmlData = buildSoapEnvelope(xmlData, "UB_GetFieldList");
                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/Service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(xmlData.getBytes());
                request.setTag("UB_GetFieldList");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(final String response) {
                        JSONObject jObj = null;
                        try {
                            // Same brace-based extraction as the other replies. A reply with no
                            // JSON leaves the form empty and the buttons in their layout state.
                            final String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jObj = new JSONObject(jsonResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jObj != null) {
                            try {
                                final JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                if (MRRESP.getInt("STCODE") == 0) {
                                    // fieldList is replaced only on STCODE 0, so a failed reply
                                    // leaves any earlier list in place.
                                    fieldList = new ArrayList<>();
                                    if (MRRESP.get("STMSG") instanceof JSONArray) {
                                        JSONArray field = MRRESP.getJSONArray("STMSG");
                                        for (int count = 0; count < field.length(); count++) {
                                            JSONObject row = field.getJSONObject(count);
                                            FieldInfo fieldInfo = new FieldInfo();
                                            fieldInfo.setFieldId(row.getString("FLDID"));
                                            fieldInfo.setFieldName(row.getString("FLDNAME"));
                                            fieldInfo.setFieldType(row.getString("FLDTYPE"));
                                            // Numeric flags from each row: ISMND 1 makes the field
                                            // mandatory for validateFieldData, ISPF 1 makes a text
                                            // box required by verify, and ISAF 1 marks the field
                                            // that receives BAMT and the dialog total.
                                            fieldInfo.setMaxLength(row.getInt("MAXLEN"));
                                            fieldInfo.setIsPf(row.getInt("ISPF"));
                                            fieldInfo.setIsAf(row.getInt("ISAF"));
                                            int isMnd = row.getInt("ISMND");
                                            if (isMnd == 1) {
                                                fieldInfo.setMandatory(true);
                                            } else {
                                                fieldInfo.setMandatory(false);
                                            }
                                            fieldList.add(fieldInfo);

                                            // The name must match "Customer Name" exactly. If
                                            // several rows have ISAF 1, the last one processed
                                            // sets amountFieldTag.
                                            if (row.getString("FLDNAME").equals("Customer Name")) {
                                                customerNameFieldTag = "FIELD" + row.getString("FLDID");
                                            }
                                            if (row.getInt("ISAF") == 1) {
                                                amountFieldTag = "FIELD" + row.getString("FLDID");
                                            }
                                            // The type test is case-insensitive and must match the
                                            // one in the validate, clear and confirm methods,
                                            // otherwise a lookup would use the wrong tag prefix.
                                            if (row.getString("FLDTYPE").equalsIgnoreCase("master") ||
                                                    row.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                addSpinnerField(
                                                        row.getString("FLDNAME"),
                                                        row.getString("FLDID"));
                                            } else {
                                                // An FLDTYPE of "Numeric", in any case, gives a
                                                // number keyboard. Every other non-spinner type gets
                                                // plain text. MAXLEN becomes the LengthFilter cap.
                                                int inputType = row.getString("FLDTYPE")
                                                        .equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
                                                addInputField(
                                                        row.getString("FLDNAME"),
                                                        row.getString("FLDID"),
                                                        inputType,
                                                        row.getInt("MAXLEN"));
                                            }
                                        }
                                    } else {
                                        // A single field arrives as an object instead of an array
                                        // and is handled the same way, one FieldInfo and one view.
                                        JSONObject row = MRRESP.getJSONObject("STMSG");
                                        FieldInfo fieldInfo = new FieldInfo();
                                        fieldInfo.setFieldId(row.getString("FLDID"));
                                        fieldInfo.setFieldName(row.getString("FLDNAME"));
                                        fieldInfo.setFieldType(row.getString("FLDTYPE"));
                                        fieldInfo.setMaxLength(row.getInt("MAXLEN"));
                                        fieldInfo.setIsPf(row.getInt("ISPF"));
                                        fieldInfo.setIsAf(row.getInt("ISAF"));
                                        int isMnd = row.getInt("ISMND");
                                        if (isMnd == 1) {
                                            fieldInfo.setMandatory(true);
                                        } else {
                                            fieldInfo.setMandatory(false);
                                        }
                                        fieldList.add(fieldInfo);

                                        if (row.getInt("ISAF") == 1) {
                                            amountFieldTag = "FIELD" + row.getString("FLDID");
                                        }

                                        if (row.getString("FLDTYPE").equalsIgnoreCase("master") ||
                                                row.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                            addSpinnerField(
                                                    row.getString("FLDNAME"),
                                                    row.getString("FLDID"));
                                        } else {
                                            int inputType = row.getString("FLDTYPE")
                                                    .equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
                                            addInputField(
                                                    row.getString("FLDNAME"),
                                                    row.getString("FLDID"),
                                                    inputType,
                                                    row.getInt("MAXLEN"));
                                        }
                                    }
                                    // The pin box is added after all server fields and is not part
                                    // of fieldList, so it never becomes part of fieldData. The pin
                                    // checks read it separately through its FIELDPIN tag.
                                    if (UserSession.isSmsPinRequired()) {
                                        addInputField("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                                    }

                                    // An ISVBE of 1 shows both buttons. Any other value hides
                                    // both, leaving the form with no way to submit. A missing
                                    // ISVBE throws into the catch.
                                    if (MRRESP.getInt("ISVBE") == 1) {
                                        verifyButton.setVisibility(View.VISIBLE);
                                        rechargeButton.setVisibility(View.VISIBLE);
                                    } else {
                                        verifyButton.setVisibility(View.GONE);
                                        rechargeButton.setVisibility(View.GONE);
                                    }
                                    BasePage.dismissProgress();
                                } else {
                                    // When the field list fails, any views already built are
                                    // removed and both buttons are hidden, leaving only the alert.
                                    if (UtilityServices.this.detailContainer.getChildCount() > 0) {
                                        detailContainer.removeAllViews();
                                    }
                                    BasePage.showAlert(
                                            UtilityServices.this,
                                            MRRESP.getString("STMSG"),
                                            R.drawable.error);
                                    rechargeButton.setVisibility(View.GONE);
                                    verifyButton.setVisibility(View.GONE);
                                    BasePage.dismissProgress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissProgress();
                            }
                        }
                        // This last dismiss also runs when jObj was null, where neither branch
                        // above was reached.
                        BasePage.dismissProgress();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
        }
    }

    /**
     * Shows the bill from verify in a slide-in dialog with the bill details, BAMT as the starting
     * total, any extra amounts in a RecyclerView, and a CCF box whose sum with the total updates
     * as the user types. reqid is captured for submitBillPayment. A JSON failure while filling the
     * dialog stops setup at that point, but the dialog is still shown.
     */
    private void showBillDialog(JSONObject billresp, JSONArray amountopt, String reqid) {
        // Each verify creates a new dialog. The fields below are repointed to its views, so only
        // the newest dialog is updated by onAmountsSelected.
        billDialog = new Dialog(this, R.style.DialogSlideAnim);
        billDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billDialog.setContentView(R.layout.billavnue_layout);
        billDialog.setCancelable(true);

        TextView billername = (TextView) billDialog.findViewById(R.id.billername);
        TextView customername = (TextView) billDialog.findViewById(R.id.customername);
        TextView billdate = (TextView) billDialog.findViewById(R.id.billdate);
        TextView billperiod = (TextView) billDialog.findViewById(R.id.billperiod);
        TextView billnumber = (TextView) billDialog.findViewById(R.id.billnumber);
        TextView duedate = (TextView) billDialog.findViewById(R.id.duedate);
        totalAmountView = (TextView) billDialog.findViewById(R.id.tvtotalamount);
        RecyclerView recyclerView = (RecyclerView) billDialog.findViewById(R.id.rvchekbox);
        amountAfterCcfView = (TextView) billDialog.findViewById(R.id.tvamountafterccf);
        ccfAmountEdit = (EditText) billDialog.findViewById(R.id.etamountccf);
        Button payButton = (Button) billDialog.findViewById(R.id.button4);

        try {
            billername.setText(billresp.getString("Biller-Name"));
            customername.setText(billresp.getString("Customer-Name"));
            billdate.setText(billresp.getString("Bill-Date"));
            billperiod.setText(billresp.getString("Bill-Period"));
            billnumber.setText(billresp.getString("Bill-Number"));
            duedate.setText(billresp.getString("DueDate"));
            // totalAmountView starts as the raw BAMT text. The parseInt calls further down require
            // it to be an integer string such as "500".
            totalAmountView.setText(billresp.getString("BAMT"));
            // The raw BAMT string is kept so onAmountsSelected can recompute the total from the
            // original bill amount each time.
            billAmount = billresp.getString("BAMT");

            // amountOptions is rebuilt for each dialog. The RecyclerView gets an adapter only when
            // AMTOPT had rows; otherwise the list stays empty and only BAMT counts.
            amountOptions = new ArrayList<>();
            if (amountopt.length() > 0) {
                for (int counter = 0; counter < amountopt.length(); counter++) {
                    final JSONObject row = amountopt.getJSONObject(counter);
                    final BillAmountItem item = new BillAmountItem();
                    item.setName(row.getString("AMTNM"));
                    item.setValue(row.getString("AMTVAL"));
                    amountOptions.add(item);
                }
                final BillAmountAdapter optionAdapter = new BillAmountAdapter(
                        this,
                        amountOptions,
                        R.layout.billavenue_row);
                // BillAmountAdapter receives this activity. The amounts picked in it are reported
                // through onAmountsSelected below.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(optionAdapter);
            }

            // Recomputes the after-CCF amount on every edit. CCF 12 with a total of 500 shows 512,
            // and an emptied box shows the total alone. Both texts go through Integer.parseInt, so
            // each must be a whole number.
            ccfAmountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int finalamount;
                    if (!ccfAmountEdit.getText().toString().isEmpty()) {
                        finalamount = Integer.parseInt(ccfAmountEdit.getText().toString()) + Integer.parseInt(totalAmountView.getText().toString());
                    } else {
                        finalamount = Integer.parseInt(totalAmountView.getText().toString()) + 0;
                    }

                    amountAfterCcfView.setText(String.valueOf(finalamount));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The initial after-CCF value equals the total, as if the CCF box were empty.
            int amountAfterCcf = Integer.parseInt(totalAmountView.getText().toString());
            amountAfterCcfView.setText(String.valueOf(amountAfterCcf));

            // Pay first rebuilds confirmMessage, which also copies the current total into the ISAF
            // field. The fieldData collected on CONFIRM therefore carries the total shown in the
            // dialog, not the original BAMT; the CCF amount is not added to it.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildConfirmMessage();

                    confirmDialogBuilder = new AlertDialog.Builder(UtilityServices.this);
                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    confirmDialogBuilder.setMessage(confirmMessage);
                    confirmDialogBuilder.setPositiveButton(
                            "CONFIRM",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When extra amounts were chosen they are joined with commas,
                                    // so ["100","50"] becomes "100,50". They are sent with reqid
                                    // through submitBillPayment, which saves them before paying.
                                    if (selectedAmounts.size() > 0) {
                                        StringBuilder displayString = new StringBuilder();
                                        for (int k = 0; k < selectedAmounts.size(); k++) {
                                            displayString.append(k != (selectedAmounts.size() - 1) ? selectedAmounts.get(k) + "," : selectedAmounts.get(k));
                                        }
                                        submitBillPayment(displayString.toString(), reqid);
                                        dialog.dismiss();
                                    } else {
                                        // Without extra amounts the payment is posted directly,
                                        // after the same checks that submitBillPayment makes:
                                        // mandatory fields, a location (refused only when all
                                        // three strings are empty), non-empty fieldData and the
                                        // SMS pin.
                                        try {
                                            String sms_pin;
                                            if (!validateFieldData())
                                                return;

                                            if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                                                BasePage.showAlert(
                                                        UtilityServices.this,
                                                        "Location detail not found",
                                                        R.drawable.error);
                                                return;
                                            }
                                            if (fieldData.isEmpty()) {
                                                BasePage.showAlert(
                                                        UtilityServices.this,
                                                        "Fill all require field",
                                                        R.drawable.error);
                                                return;
                                            }

                                            if (UserSession.isSmsPinRequired()) {
                                                EditText smsPin = (EditText) detailContainer.findViewWithTag("FIELDPIN");
                                                sms_pin = smsPin.getText().toString();
                                                if (!validateSmsPin(UtilityServices.this, sms_pin)) {
                                                    BasePage.showAlert(
                                                            UtilityServices.this,
                                                            BasePage.errorMessage,
                                                            R.drawable.error);
                                                    return;
                                                }
                                            }

                                            if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                                                BasePage.showAlert(
                                                        UtilityServices.this,
                                                        getResources().getString(R.string.checkinternet),
                                                        R.drawable.error);
                                                return;
                                            } else {
                                                // No progress dialog is opened for this request;
                                                // this dismiss closes any left open by an earlier
                                                // call.
                                                BasePage.dismissProgress();
                                                String xmlData;
                                                // The request XML is built inline here with the
                                                // session mobile number and SMS password, both
                                                // trimmed. It is posted to ApiConfig's base URL plus
                                                // "service.asmx", not to the fixed endpoint used by
                                                // the main-form requests.
                                                xmlData = "<MRREQ>" +
                                                        "<REQTYPE>UBBP</REQTYPE>" +
                                                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                                                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                                                        "<SID>" + serviceId + "</SID>" +
                                                        "<DATA>" + fieldData.trim() + "</DATA>" +
                                                        "<LO>" + longitude + "</LO><LA>" +
                                                        latitude + "</LA><GA>" + accuracy +
                                                        "</GA>" +
                                                        "</MRREQ>";
                                                xmlData = buildSoapEnvelope(xmlData, "UB_BillPayment");
                                                ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx");
                                                request.setContentType("application/soap+xml");
                                                request.addByteBody(xmlData.getBytes());
                                                request.setTag("UB_BillPayment");
                                                request.setPriority(Priority.HIGH);
                                                request.build().getAsString(new StringRequestListener() {
                                                    @Override
                                                    public void onError(ANError error) {
                                                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                    }

                                                    @Override
                                                    public void onResponse(final String response) {
                                                        final String jsonResponse;
                                                        JSONObject jObj = null;
                                                        try {
                                                            jsonResponse = response
                                                                    .substring(
                                                                            response.indexOf("{"),
                                                                            response.lastIndexOf("}") + 1);
                                                            jObj = new JSONObject(jsonResponse);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (jObj != null) {
                                                            try {
                                                                JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                                                // Success shows STMSG with the success icon, clears
                                                                // the mandatory fields, closes the confirm dialog
                                                                // and the bill dialog, and forgets the selected
                                                                // amounts, so the next verify starts fresh.
                                                                if (MRRESP.getInt("STCODE") == 0) {
                                                                    BasePage.showAlert(
                                                                            UtilityServices.this,
                                                                            MRRESP.getString("STMSG"),
                                                                            R.drawable.success);
                                                                    clearFieldValues();
                                                                    dialog.dismiss();
                                                                    selectedAmounts.clear();
                                                                    billDialog.dismiss();
                                                                } else {
                                                                    // On a refusal both dialogs stay open, so the user
                                                                    // can change the CCF or amounts and confirm again.
                                                                    BasePage.showAlert(
                                                                            UtilityServices.this,
                                                                            MRRESP.getString("STMSG"),
                                                                            R.drawable.error);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                BasePage.showAlert(
                                                                        UtilityServices.this,
                                                                        "Data Parsing Error",
                                                                        R.drawable.error);
                                                            }
                                                        } else {
                                                            BasePage.showAlert(
                                                                    UtilityServices.this,
                                                                    "Data Parsing Error",
                                                                    R.drawable.error);
                                                        }
                                                        // The closing dismiss runs on success, refusal and
                                                        // parse failure alike.
                                                        BasePage.dismissProgress();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    confirmDialogBuilder.setNegativeButton(
                            "CANCEL",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    confirmDialogBuilder.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        billDialog.show();
    }

    /**
     * Converts dp to whole pixels using the display density, dropping any fraction. For example,
     * 35dp gives 70 at density 2.0 and 52 at density 1.5.
     */
    public static int dpToPixels(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It takes the last known fix
     * of the best provider for coarse accuracy without cost, counting disabled providers as well
     * (enabledOnly is false), and stores the fix as strings. With no cached fix it creates a new
     * helper and calls requestLocationPermission, which then registers a callback for a fresh fix.
     */
    private void fetchLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // getBestProvider can return a provider that is switched off, because enabledOnly is
            // false. Its cached fix may then be null, which sends control to the else branch.
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                // String concatenation keeps the full double text, for example "12.345678", and
                // that text is sent unchanged in the requests.
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                accuracy = location.getAccuracy() + "";
            } else {
                locationHelper = new LocationHelper(this);
                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationPermission(locationPermissions);
            }
        }
    }

    /**
     * Without the permissions it builds a LOCATION request with a 5000 timeout, a rationale
     * message, and this activity as the listener. With them, and once the helper is ready, it sets
     * priority 1 and a callback that stores the first fix and then stops the helper, so each
     * registration takes only one update.
     */
    private void requestLocationPermission(String[] permissionsArray) {
        if (!BasePage.hasPermissions(this, permissionsArray)) {
            PermissionRequestBuilder.Builder requestBuilder = PermissionRequestBuilder.newBuilder().withActivity(this).withTimeout(5000).withListener(this).withPermission(PermissionType.LOCATION);
            requestBuilder.withMessage("Permissions are required for app to work properly");
            permissionRequest = requestBuilder.build();
            permissionRequest.request();
        } else {
            if (locationHelper.isReady()) {
                locationHelper.setPriority(1);
                locationHelper.setCallback(new LocationCallback() {
                    @Override
                    public void onProviderDisabled(String error) {
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // Same string form as fetchLocation, so the two sources can replace each
                        // other without changing the request format.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationHelper.stop();
                    }
                });
            }
        }
    }

    /**
     * Two-step payment used when extra amounts were chosen. AmountRequest runs
     * "SaveBAOptionAmount" with the comma-joined amounts and reqId, and only a result of exactly
     * "0" continues to the same checks and UBBP request as the direct CONFIRM path. Any other
     * result shows UserSession's error message. Exceptions thrown while starting the task are
     * printed and passed to ErrorLogger.logError.
     */
    private void submitBillPayment(String amount, String reqId) {
        try {
            if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                BasePage.showAlert(this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                final AmountRequest taskSubmitTheme = new AmountRequest(UtilityServices.this,
                        new LoginCallback() {
                            @Override
                            public void onResult(String result) {
                                if (result.equals("0")) {
                                    try {
                                        String sms_pin;
                                        if (!validateFieldData())
                                            return;

                                        // The location is refused only when all three strings are
                                        // empty, as in the direct CONFIRM path.
                                        if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                                            BasePage.showAlert(
                                                    UtilityServices.this,
                                                    "Location detail not found",
                                                    R.drawable.error);
                                            return;
                                        }
                                        if (fieldData.isEmpty()) {
                                            BasePage.showAlert(
                                                    UtilityServices.this,
                                                    "Fill all require field",
                                                    R.drawable.error);
                                            return;
                                        }

                                        if (UserSession.isSmsPinRequired()) {
                                            EditText smsPin = (EditText) detailContainer.findViewWithTag("FIELDPIN");
                                            sms_pin = smsPin.getText().toString();
                                            if (!validateSmsPin(UtilityServices.this, sms_pin)) {
                                                BasePage.showAlert(
                                                        UtilityServices.this,
                                                        BasePage.errorMessage,
                                                        R.drawable.error);
                                                return;
                                            }
                                        }

                                        if (BasePage.isNetworkConnected(UtilityServices.this) == false) {
                                            BasePage.showAlert(
                                                    UtilityServices.this,
                                                    getResources().getString(R.string.checkinternet),
                                                    R.drawable.error);
                                            return;
                                        } else {
                                            BasePage.dismissProgress();
                                            String xmlData;
                                            // Same inline XML and base-URL endpoint as the direct
                                            // dialog payment. fieldData was just rebuilt by
                                            // validateFieldData, so it includes the total that
                                            // buildConfirmMessage wrote.
                                            xmlData = "<MRREQ>" +
                                                    "<REQTYPE>UBBP</REQTYPE>" +
                                                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                                                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                                                    "<SID>" + serviceId + "</SID>" +
                                                    "<DATA>" + fieldData.trim() + "</DATA>" +
                                                    "<LO>" + longitude + "</LO><LA>" +
                                                    latitude + "</LA><GA>" + accuracy +
                                                    "</GA>" +
                                                    "</MRREQ>";
                                            xmlData = buildSoapEnvelope(xmlData, "UB_BillPayment");
                                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx");
                                            request.setContentType("application/soap+xml");
                                            request.addByteBody(xmlData.getBytes());
                                            request.setTag("GetNewsList");
                                            request.setPriority(Priority.HIGH);
                                            request.build().getAsString(new StringRequestListener() {
                                                @Override
                                                public void onError(ANError error) {
                                                    BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                }

                                                @Override
                                                public void onResponse(final String response) {
                                                    final String jsonResponse;
                                                    JSONObject jObj = null;
                                                    try {
                                                        jsonResponse = response
                                                                .substring(
                                                                        response.indexOf("{"),
                                                                        response.lastIndexOf("}") + 1);
                                                        jObj = new JSONObject(jsonResponse);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (jObj != null) {
                                                        try {
                                                            JSONObject MRRESP = jObj.getJSONObject("MRRESP");
                                                            if (MRRESP.getInt("STCODE") == 0) {
                                                                BasePage.showAlert(
                                                                        UtilityServices.this,
                                                                        MRRESP.getString("STMSG"), R.drawable.success);
                                                                // Same success handling as the direct path, except
                                                                // that the confirm dialog is not reachable from
                                                                // here. The bill dialog is closed and the amounts
                                                                // are cleared.
                                                                clearFieldValues();
                                                                selectedAmounts.clear();
                                                                billDialog.dismiss();
                                                            } else {
                                                                BasePage.showAlert(
                                                                        UtilityServices.this,
                                                                        MRRESP.getString("STMSG"),
                                                                        R.drawable.error);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.showAlert(
                                                                    UtilityServices.this,
                                                                    "Data Parsing Error",
                                                                    R.drawable.error);
                                                        }
                                                    } else {
                                                        BasePage.showAlert(
                                                                UtilityServices.this,
                                                                "Data Parsing Error",
                                                                R.drawable.error);
                                                    }
                                                    BasePage.dismissProgress();
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    BasePage.showAlert(
                                            UtilityServices.this,
                                            UserSession.getErrorMessage(),
                                            R.drawable.error);
                                }
                            }
                        }, amount, reqId);
                // The task is started with the "SaveBAOptionAmount" argument. The payment itself
                // is sent only from the callback above, after the saved-amount result has come
                // back.
                taskSubmitTheme.execute("SaveBAOptionAmount");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }

    /**
     * Writes the dialog total into every ISAF 1 text box, then builds a header line plus one
     * "name:value" line per field. For spinners it shows the selected option's value, not its
     * label. For example, fields Account holding "123" and Amount with a total of 650 give the
     * header, then "Account:123" and "Amount:650". With an empty fieldList, confirmMessage keeps
     * its previous text.
     */
    private void buildConfirmMessage() {
        StringBuilder sb = new StringBuilder();
        try {
            View v = detailContainer;
            for (int a = 0; a < fieldList.size(); a++) {
                //auto setting total amount
                EditText amount = (EditText) v.findViewWithTag("FIELD" + fieldList.get(a).getFieldId());
                // This runs before the message is built, so the amount line shows the total
                // currently in the dialog and not what the user typed.
                if (fieldList.get(a).getIsAf() == 1) {
                    amount.setText(totalAmountView.getText().toString());
                }
            }

            // The header is followed by a newline, so the first field line starts on its own line.
            sb.append("Please conform bill payment details").append("\n");
            for (int i = 0; i < fieldList.size(); i++) {
                final FieldInfo fieldInfo = fieldList.get(i);
                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    final Spinner spinner = (Spinner) v.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    sb.append(fieldInfo.getFieldName())
                            .append(":")
                            .append(((OptionItem) spinner.getSelectedItem()).getValue());
                } else {
                    final EditText editText = (EditText) v.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    sb.append(fieldInfo.getFieldName())
                            .append(":")
                            .append(editText.getText().toString());
                }
                sb.append("\n");
                // The trailing newline is trimmed after each field, so the message is complete
                // once the last field has been appended.
                confirmMessage = sb.toString().substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.showAlert(this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Recomputes the totals from the original BAMT on every call, so removing an amount lowers
     * them again. For example, with BAMT 500, amounts ["100","50"] and CCF 10, the total goes to
     * 600 and then 650, and the after-CCF value ends at 660. With no amounts, the total is BAMT
     * and the after-CCF value is BAMT plus any CCF. Every string passed to parseInt must be a
     * whole number.
     */
    @Override
    public void onAmountsSelected(ArrayList<String> amounts) {
        int amountAfterCcf;
        amountAfterCcf = Integer.parseInt(billAmount);
        totalAmountView.setText(String.valueOf(amountAfterCcf));
        if (amounts.size() > 0) {
            for (int i = 0; i < amounts.size(); i++) {
                amountAfterCcf = amountAfterCcf + Integer.parseInt(amounts.get(i));
                totalAmountView.setText(String.valueOf(amountAfterCcf));

                int finalamount;
                // The after-CCF view is refreshed after each amount is added, so after the loop it
                // reflects the full sum plus the CCF.
                if (ccfAmountEdit.getText().toString().length() >= 1) {
                    finalamount = Integer.parseInt(ccfAmountEdit.getText().toString())
                            + Integer.parseInt(totalAmountView.getText().toString());
                } else if (ccfAmountEdit.getText().toString().length() == 0) {
                    finalamount = Integer.parseInt(totalAmountView.getText().toString()) + 0;
                } else {
                    continue;
                }
                amountAfterCcfView.setText(String.valueOf(finalamount));
            }
        } else {
            if (ccfAmountEdit.getText().toString().length() == 0) {
                amountAfterCcf = Integer.parseInt(totalAmountView.getText().toString()) + 0;
            } else {
                amountAfterCcf = Integer.parseInt(ccfAmountEdit.getText().toString()) + Integer.parseInt(totalAmountView.getText().toString());
            }
            amountAfterCcfView.setText(String.valueOf(amountAfterCcf));
        }
        // Stored so CONFIRM can choose between submitBillPayment and the direct payment.
        selectedAmounts = amounts;
    }

    /**
     * Returns full-width params. A height of 0 gives a wrap-content height; any other value is
     * used directly as the height in pixels. The callers in this class pass 0.
     */
    public LinearLayout.LayoutParams createRowParams(int height) {
        final ViewGroup.LayoutParams layoutParams;
        if (height != 0) {
            int onePixel = dpToPixels(height, this);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return (LinearLayout.LayoutParams) layoutParams;
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissions) {
        // Asks again whenever the denied list is as long as locationPermissions, which is one
        // entry. Denying location therefore triggers a new request each time the builder reports
        // it.
        if (locationPermissions.length == permissions.size()) {
            requestLocationPermission(locationPermissions);
        }
    }

    /**
     * requestCode is ignored. Any result, including the one for the code 1 request from onCreate,
     * fetches location once fine location is held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, locationPermissions)) {
            fetchLocation();
        }
    }

    /**
     * Reloads the last known fix into latitude, longitude and accuracy each time the screen comes
     * back, before super.onResume runs.
     */
    @Override
    protected void onResume() {
        if (BasePage.hasPermissions(this, locationPermissions)) {
            fetchLocation();
        }
        super.onResume();
    }

    /**
     * Spinner adapter that inflates layoutResource for both the closed view and the drop-down rows
     * and shows each option's label. It indexes its own items list, while ArrayAdapter's internal
     * list, filled by addAll, supplies the count, so both must hold the same options in the same
     * order.
     */
    public class OptionAdapter extends ArrayAdapter<OptionItem> {
        ArrayList<OptionItem> items;
        int layoutResource;

        public OptionAdapter(
                Context context,
                int layoutResource,
                ArrayList<OptionItem> items) {
            // Only the context and the layout go to the superclass, so the adapter starts with a
            // count of zero whatever items holds.
            super(context, layoutResource);
            this.items = items;
            this.layoutResource = layoutResource;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows and the closed spinner use the same row view, so both show the label.
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        /**
         * Inflates a new view on every call and does not reuse convertView. The ViewHolder is
         * filled in but never stored on the view. The row layout must contain a TextView with the
         * id desc.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(layoutResource, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.descView = (TextView) view.findViewById(R.id.desc);
            final OptionItem option = items.get(position);

            viewHolder.descView.setText(option.getLabel());

            return view;
        }

        class ViewHolder {
            TextView descView;
        }
    }

    /**
     * One spinner choice. label is what the row shows; value is what goes into fieldData and the
     * confirm message. The placeholder has an empty value.
     */
    class OptionItem {
        String label, value;

        String getLabel() {
            return label;
        }

        String getValue() {
            return value;
        }

        void setLabel(String label) {
            this.label = label;
        }

        void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Ordered options for one spinner, shared with that spinner's adapter through getOptions.
     */
    public class OptionList {
        private ArrayList<OptionItem> options = new ArrayList<>();

        public void addOption(int position, OptionItem option) {
            // Inserts at the given index. The index may not exceed the current size, which the
            // master-list loader respects by inserting at 0, 1, 2 and so on in turn.
            options.add(position, option);

        }

        public OptionItem getOption(int i) {
            return options.get(i);
        }

        public ArrayList<OptionItem> getOptions() {
            return options;
        }
    }

}
