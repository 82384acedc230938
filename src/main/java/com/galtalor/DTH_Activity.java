/*
 * Runs the DTH recharge screen: the user enters a customer number, an amount and, when the session
 * asks for one, a PIN, picks an operator, confirms, and is sent to either the payment options or
 * the wallet payment. The launch extras and each operator selection write the static
 * BaseActivity.lastMessage and BaseActivity.operatorSmsCode. The info request and the logo
 * download read the first of these, and both payment calls read the second. On create, the screen
 * loads the recent recharges and the operator list, and the operator dialog and isServiceAllowed
 * read that list. An operator logo comes from a bundled drawable, a cached file or a download, in
 * that order of preference.
 */
package com.galtalor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.norvalia.BasePage;
import com.norvalia.Limits;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.listener.OperatorSelectListener;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.IconSpinnerAdapter;
import com.galtalor.listener.HomeNavigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTH_Activity extends BaseActivity implements OperatorSelectListener, HomeNavigator {
    EditText customerMobile, amountInput, pinInput;
    Spinner operatorSpinner;
    /**
     * Last amount parsed by the pay button; it is only rewritten when the amount field is
     * non-empty.
     */
    int amount;
    String serviceId, operatorId;

    ArrayList<ServiceItem> operatorList;
    Button payButton, infoButton;
    String serviceName, rechargeType;
    /**
     * Static, so it is shared by every instance and keeps the list from an earlier response until
     * a new one replaces it.
     */
    public static ArrayList<LastRechargeItem> lastRechargeItems;
    RadioButton radioTopup,radioScheme;
    RadioGroup radioGroup;
    LinearLayout smsSpinLayout;
    IconSpinnerAdapter spinnerAdapter;
    android.app.AlertDialog.Builder confirmDialogBuilder;
    DatabaseHelper databaseHelper;
    File storageDir;
    ImageView operatorImage;
    TextView operatorNameView;
    android.app.Dialog operatorDialog;
    private RecyclerView operatorRecycler;
    File imageFile;
    /**
     * Used as the Log tag, as a prefix in one error alert, and passed to getOperatorServices.
     */
    String imageName,logTag = "656";
    int imageResId;
    /**
     * Holds the raw STMSG value of the last-recharge response; its runtime type decides how that
     * response is parsed.
     */
    Object stmsgValue = null;
    int serviceType;
    JSONObject responseBody,rootResponse;
    RecyclerView lastRechargeList;

    /**
     * Operator ids whose operators hide the Topup/Scheme radio group when
     * BaseActivity.disabledFlag is set.
     */
    public static String[] allowedServiceIds = {"1", "4", "3", "5", "6", "9", "17", "18"};

    /**
     * Checks the customer number and the network first, then posts a GDID request wrapped by
     * buildSoapEnvelope and shows the reply in a dialog. The progress indicator is closed on every
     * reply and error path.
     */
    private void fetchDthInfo() {
        try {
            if (customerMobile.getText().toString().length() == 0) {
                customerMobile.requestFocus();
                BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else {
                if (!BasePage.isNetworkConnected(DTH_Activity.this)) {
                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Avoids stacking a second progress indicator when one is already showing.
                    if (!BasePage.isProgressShowing())
                        BasePage.showProgress(DTH_Activity.this);
                    // SERID is BaseActivity.lastMessage, so the info shown belongs to the operator
                    // from the launch extras or from the latest dialog selection.
                    String xmlString = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><SERID>" + BaseActivity.lastMessage + "</SERID><MOBILE>" + customerMobile.getText().toString() + "</MOBILE></MRREQ>";
                    String body = buildSoapEnvelope(xmlString, "GetDTHInfo_Dynamic");
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(body.getBytes());
                    anRequest.setTag("GetDTHInfo_Dynamic");
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // A code of 0 means no HTTP response arrived, so there is no body to
                            // log and only the detail is logged.
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            // An empty body shows nothing and only closes the progress indicator.
                            if (!response.isEmpty()) {
                                JSONObject jsonObject;
                                try {
                                    // keep only the JSON part of the SOAP response
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");
                                    // If the reply has no braces, both indexes are -1,
                                    // substring(-1, 0) throws, and the catch below shows the
                                    // generic error.
                                    String usefulresp = response.substring(start, end + 1);
                                    jsonObject = new JSONObject(usefulresp);
                                    JSONObject parentObject = jsonObject.getJSONObject("MRRESP");
                                    int status = parentObject.getInt("STCODE");
                                    // STCODE 0 means success. STMSG is then an object whose F1 to
                                    // F6 values are joined with newlines. For example, F1 "Name:
                                    // A" and F2 "Plan: B" become the lines "Name: A", "Plan: B"
                                    // and so on, with no newline after F6.
                                    if (status == 0) {
                                        JSONObject resArr = parentObject.getJSONObject("STMSG");
                                        String F1 = resArr.getString("F1") + "\n";
                                        String F2 = resArr.getString("F2") + "\n";
                                        String F3 = resArr.getString("F3") + "\n";
                                        String F4 = resArr.getString("F4") + "\n";
                                        String F5 = resArr.getString("F5") + "\n";
                                        String F6 = resArr.getString("F6");
                                        String finalString = F1 + F2 + F3 + F4 + F5 + F6;

                                        new AwesomeInfoDialog(DTH_Activity.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(finalString)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }

                                                }).show();
                                    } else
                                        BasePage.showAlert(DTH_Activity.this, parentObject.getString("STMSG"), R.drawable.error);
                                    BasePage.dismissProgress();
                                } catch (Exception e) {
                                    BasePage.dismissProgress();
                                    e.printStackTrace();
                                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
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
     * Finds the operator in operatorList whose id equals oprcode, ignoring case, and reports
     * whether that id is in allowedServiceIds. For example, "4" gives true only if an operator
     * with id "4" is loaded. An id not in operatorList gives false even if it is in the array.
     */
    public boolean isServiceAllowed(String[] allowedServiceIds, String oprcode) {
        for (int i = 0; i < operatorList.size(); i++) {
            if (oprcode.equalsIgnoreCase(operatorList.get(i).getOperatorId())) {
                List<String> allowedServiceTypesList = Arrays.asList(allowedServiceIds);
                return allowedServiceTypesList.contains(operatorList.get(i).getOperatorId());
            }
        }
        return false;
    }

    /**
     * Requests the account's recent recharges and, on success, shows up to five of them in
     * lastRechargeList. Unlike fetchDthInfo, this method opens the progress indicator without
     * checking whether one is already showing.
     */
    public void fetchLastRecharge() {
        try {
            BasePage.showProgress(DTH_Activity.this);
            String xmlString = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";

            String body = buildSoapEnvelope(xmlString, "GetLastRecharge");
            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/service.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(body.getBytes());
            anRequest.setTag("GetLastRecharge");
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    Toast.makeText(DTH_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // keep only the JSON part of the SOAP response
                            int start = response.indexOf("{");
                            int end = response.lastIndexOf("}");
                            String usefulresp = response.substring(start, end + 1);
                            rootResponse = new JSONObject(usefulresp);
                            Log.d("jsonObject  group2", "" + rootResponse);
                            responseBody = rootResponse.getJSONObject("MRRESP");
                            // STCODE is read as a string here and compared with "0", whereas
                            // fetchDthInfo reads it as an int.
                            String StatusCode = responseBody.getString("STCODE");
                            if (StatusCode.equals("0")) {
                                UserSession.setStatusCode(StatusCode);
                                // STMSG can be an array of recharges, a single recharge object, or
                                // a plain message string, and each case is handled below.
                                stmsgValue = responseBody.get("STMSG");

                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray resArr = responseBody.getJSONArray("STMSG");

                                    // Arrays of 2, 3 or 4 entries are taken whole, and larger
                                    // arrays are cut to their first five. For example, 7 entries
                                    // give 5 items. An array of 0 or 1 entries matches no branch
                                    // and leaves lastRechargeItems as it was.
                                    if (resArr.length() == 2) {
                                        lastRechargeItems = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 2; i++) {
                                            JSONObject c = resArr.getJSONObject(i);
                                            LastRechargeItem itm = new LastRechargeItem();
                                            itm.setServiceName(c.getString("SERNAME"));
                                            itm.setCustomerNo(c.getString("CUSTNO"));
                                            itm.setAmount(c.getString("AMT"));
                                            itm.setStatus(c.getString("STATUS"));
                                            itm.setServiceType(c.getString("SERTYPE"));
                                            itm.setTransactionNo(c.getString("TRNNO"));
                                            lastRechargeItems.add(itm);
                                        }
                                    } else if (resArr.length() == 3) {
                                        lastRechargeItems = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 3; i++) {
                                            JSONObject c = resArr.getJSONObject(i);
                                            LastRechargeItem itm = new LastRechargeItem();
                                            itm.setServiceName(c.getString("SERNAME"));
                                            itm.setCustomerNo(c.getString("CUSTNO"));
                                            itm.setAmount(c.getString("AMT"));
                                            itm.setStatus(c.getString("STATUS"));
                                            itm.setServiceType(c.getString("SERTYPE"));
                                            itm.setTransactionNo(c.getString("TRNNO"));
                                            lastRechargeItems.add(itm);
                                        }
                                    } else if (resArr.length() == 4) {
                                        lastRechargeItems = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 4; i++) {
                                            JSONObject c = resArr.getJSONObject(i);
                                            LastRechargeItem itm = new LastRechargeItem();
                                            itm.setServiceName(c.getString("SERNAME"));
                                            itm.setCustomerNo(c.getString("CUSTNO"));
                                            itm.setAmount(c.getString("AMT"));
                                            itm.setStatus(c.getString("STATUS"));
                                            itm.setServiceType(c.getString("SERTYPE"));
                                            itm.setTransactionNo(c.getString("TRNNO"));
                                            lastRechargeItems.add(itm);
                                        }
                                    } else if (resArr.length() >= 5) {
                                        lastRechargeItems = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 5; i++) {
                                            JSONObject c = resArr.getJSONObject(i);
                                            LastRechargeItem itm = new LastRechargeItem();
                                            itm.setServiceName(c.getString("SERNAME"));
                                            itm.setCustomerNo(c.getString("CUSTNO"));
                                            itm.setAmount(c.getString("AMT"));
                                            itm.setStatus(c.getString("STATUS"));
                                            itm.setServiceType(c.getString("SERTYPE"));
                                            itm.setTransactionNo(c.getString("TRNNO"));
                                            lastRechargeItems.add(itm);
                                        }
                                    }

                                } else if (stmsgValue instanceof JSONObject) {
                                    // A single object becomes a one-item list.
                                    JSONObject c = responseBody.getJSONObject("STMSG");
                                    LastRechargeItem itm = new LastRechargeItem();
                                    itm.setServiceName(c.getString("SERNAME"));
                                    itm.setCustomerNo(c.getString("CUSTNO"));
                                    itm.setAmount(c.getString("AMT"));
                                    itm.setStatus(c.getString("STATUS"));
                                    itm.setServiceType(c.getString("SERTYPE"));
                                    itm.setTransactionNo(c.getString("TRNNO"));
                                    lastRechargeItems = new ArrayList<LastRechargeItem>();
                                    lastRechargeItems.add(itm);
                                } else {
                                    // A plain string is stored as the session status message, and
                                    // the list is left unchanged.
                                    String value = responseBody.getString("STMSG");
                                    UserSession.setStatusMessage(value);
                                }

                                // The adapter is set only when there is at least one item, so an
                                // empty result leaves the list view as it was.
                                if (lastRechargeItems != null && lastRechargeItems.size() > 0) {
                                    LastRechargeAdapter adapter = new LastRechargeAdapter(DTH_Activity.this, lastRechargeItems, R.layout.lastthreerecharge_custom);

                                    DTH_Activity.this.lastRechargeList.setLayoutManager(new LinearLayoutManager(DTH_Activity.this, LinearLayoutManager.VERTICAL, false));
                                    DTH_Activity.this.lastRechargeList.setAdapter(adapter);
                                }
                                BasePage.dismissProgress();
                            } else {
                                // On a non-zero code, the server's STMSG is shown as a toast; the
                                // progress indicator is closed just after.
                                Toast.makeText(DTH_Activity.this, responseBody.getString("STMSG"), Toast.LENGTH_LONG).show();
                            }
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            BasePage.dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(DTH_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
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

    @Override
    public void onBackPressed() {

        // Back opens the operator grid tagged "DTH Recharge" and finishes this screen, instead of
        // returning to whatever was below it in the stack.
        Intent dthintent = new Intent(this, OperatorGrid.class);
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_up_dialog);
        dthintent.putExtra("TAG", "DTH Recharge");
        startActivity(dthintent);
        // This call comes after startActivity, so these are the animations used for this
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Reads the launch extras. "serid" becomes BaseActivity.lastMessage, used as SERID in the info
     * request and for the logo download, and "oprCode" becomes BaseActivity.operatorSmsCode, which is
     * passed to the payment calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        databaseHelper = new DatabaseHelper(this);
        // The DTH service id from resources is used to load the operators and to filter the
        // operator search query.
        serviceId = getResources().getString(R.string.dthserviceid);
        smsSpinLayout = (LinearLayout) findViewById(R.id.llsmspin);
        radioTopup = (RadioButton) findViewById(R.id.radio0);
        radioScheme = (RadioButton) findViewById(R.id.radio1);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        customerMobile = (EditText) findViewById(R.id.pCustomermobile);
        amountInput = (EditText) findViewById(R.id.pAmount);
        pinInput = (EditText) findViewById(R.id.pPin);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);
        confirmDialogBuilder = new android.app.AlertDialog.Builder(this);
        infoButton = (Button) findViewById(R.id.info_btn);
        TextView tv_note = (TextView) findViewById(R.id.tv_note);
        lastRechargeList = (RecyclerView) findViewById(R.id.lasttrn);
        operatorImage = (ImageView) findViewById(R.id.oprImage);
        operatorNameView = (TextView) findViewById(R.id.oprName);
        Intent in = getIntent();
        int position = in.getIntExtra("position", 0);
        operatorId = in.getStringExtra("oprid");
        BaseActivity.lastMessage = in.getStringExtra("serid");
        BaseActivity.operatorSmsCode = in.getStringExtra("oprCode");
        serviceName = in.getStringExtra("serName");
        // This local shadows the imageName field. The logo name is "d" plus the operator id, for
        // example "d12".
        String imageName = "d" + operatorId;
        // The logo cache lives under the app-name folder of external storage when it is mounted,
        // or of the data directory otherwise.
        if (isExternalStorageMounted())
            storageDir = getStorageDirectory();

        else
            storageDir = Environment.getDataDirectory();
        imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/d" + operatorId + ".jpg");
        // getIdentifier returns 0 when no drawable has that name, which sends the lookup to the
        // cached file or a download.
        int imgId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        RequestCreator creator;
        if (imgId != 0) {
            creator = Picasso.get().load(imgId);
            creator.placeholder(R.drawable.imagenotavailable);
            creator.fit();
            creator.error(R.drawable.imagenotavailable);
            creator.into(operatorImage);
        } else {
            // With no cached file, the placeholder is shown and the logo is downloaded under the
            // same name for the next visit.
            if (!imageFile.exists()) {
                try {
                    creator = Picasso.get().load(R.drawable.imagenotavailable);
                    creator.fit();
                    creator.placeholder(R.drawable.imagenotavailable);
                    creator.error(R.drawable.imagenotavailable);
                    creator.into(operatorImage);
                    downloadServiceLogo(this, BaseActivity.lastMessage, imageName, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                creator = Picasso.get().load(imageFile);
                creator.fit();
                creator.placeholder(R.drawable.imagenotavailable);
                creator.error(R.drawable.imagenotavailable);
                creator.into(operatorImage);
            }
        }

       // Starts the recent-recharge request before operatorList is built; the two do not depend on
       // each other.
       fetchLastRecharge();
        operatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the launcher opens the operator dialog from its constructor.
                new OperatorDialogLauncher();
            }
        });

        // showOperatorDialog and isServiceAllowed read this list, so it must be filled before the
        // logo or a selection is used.
        operatorList = getOperatorServices(DTH_Activity.this, serviceId, "d", logTag);
        showTitle(getResources().getString(R.string.lbl_dth));

        infoButton.setOnClickListener(new DthInfoClickListener());

        if ("https://www.rechargehub.example/mRechargeWSA/".toLowerCase().contains("www.cashportal.example")) {
            operatorSpinner.setVisibility(View.INVISIBLE);
        }


        spinnerAdapter = new IconSpinnerAdapter(DTH_Activity.this, R.layout.spinner_item_row, operatorList, "d");
        operatorSpinner.setAdapter(spinnerAdapter);



        try {
            // Both values are parsed as doubles and then truncated, so "1250.75" becomes 1250. If
            // the outstanding value fails to parse, the balance has already been stored.
            if (!UserSession.getBalance().equalsIgnoreCase("") && !UserSession.getOutstanding().equalsIgnoreCase("")) {
                Limits.balance = (int) Double.parseDouble(UserSession.getBalance());
                Limits.outstanding = (int) Double.parseDouble(UserSession.getOutstanding());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The PIN row is shown only when the session needs a PIN; the pay handler checks the PIN
        // under the same condition.
        if (UserSession.isSmsPinRequired()) {
            smsSpinLayout.setVisibility(View.VISIBLE);
        } else {
            smsSpinLayout.setVisibility(View.GONE);
        }


        // The logo is resolved again with the same rules for the same operator id.
        String imageName2 = "d" + operatorId;
        if (isExternalStorageMounted())
            storageDir = getStorageDirectory();

        else
            storageDir = Environment.getDataDirectory();

        imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/d" + operatorId + ".jpg");
        int imgId2 = getResources().getIdentifier(imageName2, "drawable", getPackageName());
        RequestCreator creator2;
        if (imgId2 != 0) {
            creator2 = Picasso.get().load(imgId2);
            creator2.placeholder(R.drawable.imagenotavailable);
            creator2.fit();
            creator2.error(R.drawable.imagenotavailable);
            creator2.into(operatorImage);
        } else {
            if (!imageFile.exists()) {
                try {
                    creator2 = Picasso.get().load(R.drawable.imagenotavailable);
                    creator2.fit();
                    creator2.placeholder(R.drawable.imagenotavailable);
                    creator2.error(R.drawable.imagenotavailable);
                    creator2.into(operatorImage);
                    downloadServiceLogo(this, BaseActivity.lastMessage, imageName2, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                creator2 = Picasso.get().load(imageFile);
                creator2.fit();
                creator2.placeholder(R.drawable.imagenotavailable);
                creator2.error(R.drawable.imagenotavailable);
                creator2.into(operatorImage);
            }
        }


        // The header shows the service name from the launch extras until an operator is picked in
        // the dialog.
        operatorNameView.setText(serviceName);

        payButton = (Button) findViewById(R.id.button4);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed only when the field is non-empty. Text that is not a plain
                // int, such as "12.5" or "3000000000", counts as 0 and is refused as a wrong
                // amount below.
                if (amountInput.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // Checks run in order: customer number, amount present, amount positive. The first
                // failure focuses its field and stops.
                if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    customerMobile.requestFocus();
                    return;
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                } else if (amount <= 0) {
                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }

                // A failed PIN check shows BasePage.errorMessage and stops before any dialog is
                // built.
                if (UserSession.isSmsPinRequired()) {
                    String pin = pinInput.getText().toString();
                    if (!validateSmsPin(DTH_Activity.this, pin)) {
                        BasePage.showAlert(DTH_Activity.this, BasePage.errorMessage, R.drawable.error);
                        pinInput.requestFocus();
                        return;
                    }
                }
                // The pay button stays unclickable while the confirm dialog is open. Cancel,
                // onWalletSelected or the message error path make it clickable again.
                payButton.setClickable(false);
                String tempType=null;
                // With the flag set, the checked radio chooses the type: "0" for Topup, "1" for
                // Scheme. Without it, the type is always Topup "0".
                if (BaseActivity.disabledFlag){
                    if (DTH_Activity.this.radioTopup.isChecked()){
                        rechargeType = "0";
                        tempType = "Topup";
                    }
                    if (DTH_Activity.this.radioScheme.isChecked()){
                        rechargeType = "1";
                        tempType = "Scheme";
                    }
                } else {
                    rechargeType = "0";
                    tempType = "Topup";
                }

                try {
                    // For example: "Operator : X", "Type : Topup", "Customer ID : 123456", "Amount
                    // : 250" on separate lines.
                    pendingMessage = "Operator : " + serviceName + "\nType : "+tempType+"\nCustomer ID : " + customerMobile.getText().toString() + "\nAmount : " + amountInput.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    payButton.setClickable(true);
                }
                confirmDialogBuilder.setTitle(R.string.app_name);
                confirmDialogBuilder.setIcon(R.drawable.confirmation);
                confirmDialogBuilder.setMessage(pendingMessage);
                confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).setClickable(false);
                        dialog.dismiss();
                        // The route compares Limits.balance with Limits.outstanding, both
                        // taken from the session in onCreate, not the amount typed here. Payment
                        // options are offered only when the session payment flag is also "1";
                        // otherwise the wallet is charged.
                        if (Limits.balance > Limits.outstanding && UserSession.getPgs().equals("1")) {
                            // The amount is read again from the field as a double, so "250" is
                            // sent as 250.0 together with the operator SMS code chosen last.
                            showPaymentOptions(DTH_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amountInput.getText().toString()), rechargeType, "DTHRecharge", BaseActivity.operatorSmsCode);
                        } else {
                            walletPayment(DTH_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amountInput.getText().toString()), rechargeType, "DTHRecharge", BaseActivity.operatorSmsCode);
                        }

                        // The fields are cleared only after both payment calls have read their
                        // values.
                        customerMobile.setText("");
                        amountInput.setText("");

                        Handler checkPayhandler = new Handler();
                        checkPayhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 15000);
                    }
                });
                confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling makes the pay button clickable again so the user can edit and
                        // retry.
                        payButton.setClickable(true);
                        dialog.dismiss();
                    }

                });
                // The dialog is not cancelable, so only its two buttons can close it, and each of
                // them sets the pay button state.
                confirmDialogBuilder.setCancelable(false);
                confirmDialogBuilder.show();
            }
        });
    }

    /**
     * Holds no state; building one opens the operator dialog.
     */
    class OperatorDialogLauncher {
        OperatorDialogLauncher() {
            showOperatorDialog();

        }

    }

    /**
     * Needs a customer number and a chosen operator, that is, a non-empty
     * BaseActivity.lastMessage. When offline it does nothing, with no alert.
     */
    class DthInfoClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Focus moves to the amount field before the checks; a missing customer number moves
            // it back.
            amountInput.requestFocus();
            if (customerMobile.getText().toString().length() == 0) {
                BasePage.showAlert(DTH_Activity.this, "Please Enter Customer Number", R.drawable.error);
                customerMobile.requestFocus();
            } else if (BaseActivity.lastMessage.equals("")) {
                BasePage.showAlert(DTH_Activity.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (BasePage.isNetworkConnected(DTH_Activity.this)) {
                fetchDthInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress indicator so it does not outlive the visible screen.
        BasePage.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // After request code 1 is granted, the spinner adapter is rebuilt over
                // operatorList. A denial only shows an alert.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        spinnerAdapter = new IconSpinnerAdapter(DTH_Activity.this, R.layout.spinner_item_row, operatorList, "d");
                        operatorSpinner.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        BasePage.showAlert(DTH_Activity.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);

                        e.printStackTrace();
                    }
                } else {
                    BasePage.showAlert(DTH_Activity.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
        }
    }

    /**
     * Builds a new operator dialog on each call. The full list is shown at first, and typing three
     * or more characters searches the local service table. Either path ends in onOperatorSelected.
     */
    void showOperatorDialog() {

        operatorDialog = new android.app.Dialog(this, R.style.DialogSlideAnim);
        // Both branches set the same transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(operatorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            operatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Android requires window features to be requested before setContentView.
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        operatorDialog.setContentView(R.layout.select_opertor);
        operatorDialog.setCancelable(true);
        final EditText searchField = (EditText) operatorDialog.findViewById(R.id.dialog_et_operator);
        final TextView noOpertorView = (TextView) operatorDialog.findViewById(R.id.dialog_et_nooperator);
        // The keyboard starts hidden so the operator list is visible at first.
        operatorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // an emptied search field shows the full operator list again
                if (searchField.getText().toString().equals("")) {
                    try {
                        // The method reference and the bare this used below both deliver the tap
                        // to onOperatorSelected. operatorRecycler is assigned only when the dialog
                        // is shown with operators.
                        OperatorAdapter adapter = new OperatorAdapter(DTH_Activity.this, R.layout.gridview_operator_row, operatorList, "d", DTH_Activity.this::onOperatorSelected);
                        operatorRecycler.setLayoutManager(new GridLayoutManager(DTH_Activity.this, 1));
                        operatorRecycler.setItemAnimator(new DefaultItemAnimator());
                        operatorRecycler.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                searchField.setFocusable(true);
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String query = s.toString();
                Log.d("text", "" + query);

                int textlength = query.length();
                ArrayList<ServiceItem> operators;
                // Fewer than three characters run no query. For example, "ta" keeps the current
                // list and "tat" searches.
                if (operatorList != null && textlength >= 3) {
                    Cursor cursor = null;
                    try {
                        // A fresh helper is opened for each change and closed in finally, together
                        // with the cursor.
                        databaseHelper = new DatabaseHelper(DTH_Activity.this);
                        // Doubling single quotes keeps a name such as O'Neil inside the SQL string
                        // as O''Neil. LIKE 'query%' matches names that start with the typed text,
                        // limited to this screen's service id.
                        cursor = databaseHelper.rawQuery("Select * From " + DatabaseHelper.SERVICE_TABLE + " Where ServiceName like '" + query.replace("'", "''") + "%'" + "AND ServiceType=" + serviceId, DatabaseHelper.SERVICE_TABLE);


                        operators = new ArrayList<>();

                        // No matching rows show an alert and leave the current list in place.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {
                                String operatorID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                                String operatorName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                                String operatorCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                                // This local shadows the serviceId field inside the loop.
                                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                                String plansLink = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                                ServiceItem item;
                                item = new ServiceItem();
                                item.setName(operatorName);
                                item.setSmsCode(operatorCode);
                                item.setOperatorId(operatorID);
                                item.setServiceId(serviceId);
                                item.setPlansLink(plansLink);
                                operators.add(item);
                            } while (cursor.moveToNext());
                            OperatorAdapter adapter = new OperatorAdapter(DTH_Activity.this, R.layout.gridview_operator_row, operators, "d", DTH_Activity.this);
                            operatorRecycler.setLayoutManager(new GridLayoutManager(DTH_Activity.this, 1));
                            operatorRecycler.setItemAnimator(new DefaultItemAnimator());
                            operatorRecycler.setAdapter(adapter);
                        } else {
                            BasePage.showAlert(DTH_Activity.this, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        databaseHelper.close();
                    }
                }
            }

        });



        // With no operators, a service id other than "1" shows the not-found state, while "1"
        // reloads the list from getOperatorServices.
        if (operatorList.size() == 0) {
            operatorList.clear();
            if (!serviceId.equals("1")) {
                searchField.setVisibility(View.GONE);
                noOpertorView.setVisibility(View.VISIBLE);
                BasePage.showAlert(this, "Operator Not Found", R.drawable.error);

            } else {
                operatorList = getOperatorServices(DTH_Activity.this, serviceId, "d", logTag);
            }
        }
        // The dialog is shown only when there are operators; otherwise only its not-found state is
        // set, and it stays hidden.
        if (operatorList.size() > 0) {


            operatorRecycler = (RecyclerView) operatorDialog.findViewById(R.id.dialog_operator);

            OperatorAdapter adapter = new OperatorAdapter(DTH_Activity.this, R.layout.gridview_operator_row, operatorList, "d", DTH_Activity.this);
            operatorRecycler.setLayoutManager(new GridLayoutManager(DTH_Activity.this, 1));
            operatorRecycler.setItemAnimator(new DefaultItemAnimator());
            operatorRecycler.setAdapter(adapter);

            operatorDialog.show();
        } else {
            searchField.setVisibility(View.GONE);
            noOpertorView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The selection replaces BaseActivity.lastMessage with packCode, used as SERID for the info
     * request, and BaseActivity.operatorSmsCode with operatorCode, passed to the payment calls.
     */
    @Override
    public void onOperatorSelected(String operatorName, String packCode, String operatorId, String operatorCode, String serviceType) {
        BaseActivity.lastMessage = packCode;
        BaseActivity.operatorSmsCode = operatorCode;
        // The logo view is made visible because a selection always sets a logo or the placeholder.
        operatorImage.setVisibility(View.VISIBLE);
        operatorNameView.setText(operatorName);
        amountInput.requestFocus();

        if (isExternalStorageMounted())
            storageDir = getStorageDirectory();
        else
            storageDir = Environment.getDataDirectory();
        // Like the drawable lookup below and the paths in onCreate, the file is "d" plus the operator id.
        imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/d" + operatorId + ".jpg");

        imageName = "d" + operatorId;
        imageResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        RequestCreator creator;
        if (imageResId != 0) {
            creator = Picasso.get().load(imageResId);
            creator.placeholder(R.drawable.imagenotavailable);
            creator.fit();
            creator.error(R.drawable.imagenotavailable);
            creator.into(operatorImage);

        } else {
            if (!imageFile.exists()) {
                try {
                    creator = Picasso.get().load(R.drawable.imagenotavailable);
                    creator.fit();
                    creator.placeholder(R.drawable.imagenotavailable);
                    creator.error(R.drawable.imagenotavailable);
                    creator.into(operatorImage);
                    // The download uses packCode, which is the same value just stored in
                    // BaseActivity.lastMessage.
                    downloadServiceLogo(this, packCode, imageName, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                creator = Picasso.get().load(imageFile);
                creator.fit();
                creator.placeholder(R.drawable.imagenotavailable);
                creator.error(R.drawable.imagenotavailable);
                creator.into(operatorImage);
            }
        }

        // With the flag set, an operator whose id is in allowedServiceIds hides the Topup/Scheme
        // choice, and any other operator shows it. For example, an id of "4" hides it if that
        // operator is loaded.
        if (BaseActivity.disabledFlag) {
            if (isServiceAllowed(allowedServiceIds, operatorId)) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);

            }
        }

        if (UserSession.isSmsPinRequired()) {
            smsSpinLayout.setVisibility(View.VISIBLE);
        } else {
            smsSpinLayout.setVisibility(View.GONE);
        }
        // The dialog is closed only after the logo, name and controls reflect the new operator.
        operatorDialog.dismiss();
    }

    /**
     * Only makes the pay button clickable again; the status value is not read here.
     */
    @Override
    public void onWalletSelected(int status) {
        payButton.setClickable(true);
    }
}
