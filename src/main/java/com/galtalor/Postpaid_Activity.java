/*
 * Runs the postpaid bill payment screen: it reads the chosen operator from the launching intent,
 * shows that operator's logo, lists the user's recent transactions, and can look up the bill for a
 * customer number. Recent transactions and bill details come from SOAP POST requests whose replies
 * carry JSON inside the envelope; each request shows the shared progress indicator and every
 * callback path dismisses it. Submitting runs an ordered set of field checks, then a confirmation
 * dialog that hands the number, amount and operatorSmsCode to the inherited showPaymentOptions or
 * walletPayment. The submit button stays disabled from the moment the dialog opens until Cancel or
 * onWalletSelected re-enables it.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.norvalia.Limits;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.LibInitializer;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.IconSpinnerAdapter;
import com.galtalor.listener.HomeNavigator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Postpaid_Activity extends BaseActivity implements HomeNavigator {

    /**
     * Static, so one list is shared by every instance of this screen. fetchLastRecharge assigns a
     * new list only when STMSG is an array of two or more entries or a single object; otherwise
     * the value left by an earlier response stays and is what the adapter shows.
     */
    public static ArrayList<LastRechargeItem> lastRecharges;
    EditText  customerMobile, pin;
    Button submitButton;
    Spinner operatorSpinner;
    IconSpinnerAdapter spinnerAdapter;
    ArrayList<ServiceItem> operatorList;
    ImageView operatorImage;
    TextView operatorName;
    LinearLayout smsPinLayout;
    Button  offerButton;
    AlertDialog.Builder alertBuilder;
    /**
     * An empty string means no operator is selected; both the submit handler and
     * BillInfoClickListener test this before anything else.
     */
    String serviceId = "";
    String operatorId;
    String serviceName;
    /**
     * Filled only when the amount field is non-empty; text that is not an integer, such as "12.5"
     * or "abc", becomes 0, which the amount check then rejects.
     */
    int parsedAmount;
    RecyclerView lastTransactionsView;
    String postpaidServiceId;
    JSONObject responseObject;
    JSONObject rootResponse;
    Object stMsg;

    File storageDir;
    EditText amount;
    /**
     * Used as the Log.d tag, passed to getOperatorServices, and prefixed to the alert shown when
     * rebuilding the spinner fails.
     */
    String logTag = "756";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);
        showTitle(getResources().getString(R.string.lbl_postpaid));

        Intent i = getIntent();
        i.getIntExtra("position", 0);
        operatorId = i.getStringExtra("oprid");
        serviceId = i.getStringExtra("serid");
        // operatorSmsCode is an inherited field. It is passed as the last argument to both payment
        // calls.
        operatorSmsCode = i.getStringExtra("oprCode");
        serviceName = i.getStringExtra("serName");

        new LibInitializer(this);

        // The postpaid service id comes from resources; getOperatorServices uses it below to load
        // the operator list for the spinner.
        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);

        customerMobile = findViewById(R.id.pCustomermobile);
        amount = findViewById(R.id.pAmount);

        pin = findViewById(R.id.pPin);

        operatorSpinner = findViewById(R.id.oprList);
        operatorImage = findViewById(R.id.oprImage);
        operatorName = findViewById(R.id.oprName);
        smsPinLayout = findViewById(R.id.llsmspin);
        offerButton = findViewById(R.id.btnRoffer);

        lastTransactionsView = findViewById(R.id.lasttrn);

        // Only the SMS PIN container is toggled here; the PIN field itself is toggled separately
        // further down, and both follow the same session flag.
        if (UserSession.isSmsPinRequired()) {
            smsPinLayout.setVisibility(View.VISIBLE);
        } else {
            smsPinLayout.setVisibility(View.GONE);
        }
        String baseUrl = "https://www.rechargeportal.example/mRechargeWSA/";
        if (baseUrl.toLowerCase().contains("www.walletservice.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }

        // One builder is kept for the whole activity; each submit sets its title, message and
        // buttons again, so the dialog always shows the latest pendingMessage and listeners.
        alertBuilder = new AlertDialog.Builder(this);

        // Both limits are replaced only when both session values are non-empty. If the outstanding
        // value fails to parse, Limits.balance has already been assigned and Limits.outstanding keeps its old value.
        try {
            if (!UserSession.getBalance().equalsIgnoreCase("") && !UserSession.getOutstanding().equalsIgnoreCase("")) {
                // Casting to int drops the fraction, so "1234.75" becomes 1234; these truncated
                // values are the ones the confirm handlers compare.
                Limits.balance = (int) Double.parseDouble(UserSession.getBalance());
                Limits.outstanding = (int) Double.parseDouble(UserSession.getOutstanding());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Starts an asynchronous request and returns at once; the progress indicator it shows
        // stays up while the rest of onCreate runs, and the list is filled later in the callback.
        fetchLastRecharge();

        operatorList = new ArrayList<ServiceItem>();
        // The spinner's data is whatever getOperatorServices returns for the postpaid service id
        // and the "po" prefix; the same prefix is given to the adapter below.
        operatorList = getOperatorServices(this, postpaidServiceId, "po", logTag);

        spinnerAdapter = new IconSpinnerAdapter(Postpaid_Activity.this, R.layout.spinner_item_row, operatorList, "po");
        operatorSpinner.setAdapter(spinnerAdapter);

        if (UserSession.isSmsPinRequired()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        // The logo key is "po" plus the operator id, so operator "12" gives "po12". That name is
        // tried first as a bundled drawable and then as a jpg under the app-name folder in
        // storage.
        String Image_name = "po" + operatorId;
        // Find the directory for the SD Card using the API
        storageDir = getStorageDirectory();
        File photo = new File(storageDir.getAbsoluteFile() + "/" + com.norvalia.model.ApiConfig.getAppName() + "/" + Image_name + ".jpg");

        // getIdentifier returns 0 when no drawable has that name, which moves the lookup on to the
        // file on storage.
        int resID = getResources().getIdentifier(Image_name, "drawable", getPackageName());
        if (resID != 0) {
            // A bundled drawable takes priority over any downloaded file with the same name.
            Picasso.get().load(resID).placeholder(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(operatorImage);
        } else {
            // When neither a drawable nor a stored file exists, the placeholder is shown and
            // downloadServiceLogo is asked to fetch the logo under the same name; any exception is
            // only printed.
            if (!photo.exists())
            {
                try
                {
                    Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(operatorImage);
                    downloadServiceLogo(this, serviceId, Image_name, "959");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
                Picasso.get().load(photo).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(operatorImage);
        }

        operatorName.setText(serviceName);

        submitButton = (Button) findViewById(R.id.button2);

        // The offer button asks for bill details for the typed number through
        // BillInfoClickListener.
        offerButton.setOnClickListener(new Postpaid_Activity.BillInfoClickListener());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field skips parsing, so parsedAmount keeps its previous value, but the
                // empty-amount check below fires before parsedAmount is read.
                if (amount.getText().toString().length() != 0) {
                    try {
                        parsedAmount = Integer.parseInt(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        parsedAmount = 0;
                    }
                }

                // Checks run in a fixed order: operator, customer number, empty amount, amount at
                // least 1, then the SMS PIN when required. The first failing check shows an alert,
                // focuses the field where there is one, and stops.
                if (serviceId.equals("")) {
                    BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobile.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (parsedAmount <= 0) {
                    BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (UserSession.isSmsPinRequired()) {
                    String smspin = pin.getText().toString();
                    // On failure the inherited errorMessage is what the alert shows.
                    if (!validateSmsPin(Postpaid_Activity.this, smspin)) {
                        BasePage.showAlert(Postpaid_Activity.this, errorMessage, R.drawable.error);
                        pin.requestFocus();
                    } else {
                        // Disabled so more taps cannot open further dialogs; it becomes clickable
                        // again through Cancel, onWalletSelected, or the NullPointerException path
                        // below.
                        submitButton.setClickable(false);
                        try {
                            // The confirmation text has three lines, for example "Operator :
                            // <serviceName>", "Mobile No : <number>" and "Amount : 150".
                            pendingMessage = "Operator : " + serviceName + "\nMobile No : " + customerMobile.getText().toString() + "\nAmount : " + amount.getText().toString();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            submitButton.setClickable(true);
                        }

                        alertBuilder.setTitle(R.string.app_name);
                        alertBuilder.setIcon(R.drawable.confirmation);
                        alertBuilder.setMessage(pendingMessage);
                        alertBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Confirm button is disabled before the dialog closes, so a
                                // second tap cannot start a second payment.
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setClickable(false);

                                dialog.dismiss();
                                // The payment options flow is used only when the balance is greater
                                // than the outstanding amount and the session option status is "1". Every
                                // other case pays from the wallet.
                                if((Limits.balance > Limits.outstanding) && UserSession.getPgs().equals("1"))
                                    showPaymentOptions(Postpaid_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay",operatorSmsCode);
                                else
                                    walletPayment(Postpaid_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay",operatorSmsCode);

                                // Both payment calls above already read the number and amount
                                // before these fields are cleared, so clearing does not change
                                // what is paid.
                                customerMobile.setText("");
                                amount.setText("");
                            }
                        });

                        alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitButton.setClickable(true);
                                dialog.dismiss();
                            }
                        });

                        // Not cancelable, so the user must press Confirm or Cancel; tapping
                        // outside cannot close the dialog and leave the submit button disabled.
                        alertBuilder.setCancelable(false);
                        alertBuilder.show();
                    }
                } else {

                    // Same confirmation flow as the PIN branch, used when the session does not
                    // require an SMS PIN.
                    submitButton.setClickable(false);
                    try {
                        pendingMessage = "Operator : " + serviceName + "\nMobile No : " + customerMobile.getText().toString() + "\nAmount : " + amount.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }

                    alertBuilder.setTitle(R.string.app_name);
                    alertBuilder.setIcon(R.drawable.confirmation);
                    alertBuilder.setMessage(pendingMessage);
                    alertBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setClickable(false);

                            dialog.dismiss();
                            // Uses the same rule as the PIN branch. Balance 500 with outstanding
                            // 200 and option status "1" opens the payment options; equal values
                            // such as 200 and 200 fail the strict comparison and go to the wallet.
                            if((Limits.balance > Limits.outstanding) && UserSession.getPgs().equals("1"))
                                showPaymentOptions(Postpaid_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay",operatorSmsCode);
                            else
                                walletPayment(Postpaid_Activity.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay",operatorSmsCode);

                            customerMobile.setText("");
                            amount.setText("");
                        }
                    });

                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
            }
        });
    }

    /**
     * Requires a customer number, then a selected operator, then a network connection before
     * fetchPostpaidBillInfo runs. When isNetworkConnected returns false, this listener shows
     * nothing more.
     */
    class BillInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (customerMobile.getText().toString().length()==0)
                BasePage.showAlert(Postpaid_Activity.this, "Please Enter Customer Number", R.drawable.error);
            else if (!serviceId.equals("")) {
                if (isNetworkConnected(Postpaid_Activity.this)) {
                    fetchPostpaidBillInfo();
                }
            } else
                BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
        }
    }
    /**
     * Only a 10-digit number that starts with 6 to 9 is accepted, so "9123456789" passes while
     * "5123456789" and "91234" are rejected. The request is a GPBI element that carries the
     * session mobile number and SMS password (both trimmed), the service id and the customer
     * number, wrapped by buildSoapEnvelope for GetPostpaidBillInfo.
     */
    private void fetchPostpaidBillInfo() {
        try{
            if(customerMobile.getText().toString().length() == 0 || !customerMobile.getText().toString().matches("^[6-9][0-9]{9}$"))
            {
                customerMobile.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            }
            else {
                // A second connectivity check, this time through BasePage, which shows its own
                // alert when offline.
                if (!BasePage.isNetworkConnected(this))
                {
                    BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
                else {
                    // Every path in both callbacks below dismisses this progress indicator.
                    BasePage.showProgress(this);
                    String requesttype = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>"+ UserSession.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+UserSession.getSmsPassword().trim()+"</SMSPWD><SERID>"+ serviceId+"</SERID><MOBILE>"+ customerMobile.getText().toString()+"</MOBILE></MRREQ>";

                    String strsoap = buildSoapEnvelope(requesttype, "GetPostpaidBillInfo");

                    final ANRequest.PostRequestBuilder r = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx");
                    r.setContentType("application/soap+xml");
                    r.addByteBody(strsoap.getBytes());
                    r.setTag("GetPostpaidBillInfo");
                    r.setPriority(Priority.HIGH);
                    r.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code comes with a server reply, so the code, body
                            // and detail are logged; otherwise only the detail is logged. The user
                            // sees the generic error either way.
                            if(anError.getErrorCode()!=0)
                                Log.d(logTag, String.valueOf(anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail()));
                            else
                                Log.d(logTag, String.valueOf(anError.getErrorDetail()));
                            BasePage.dismissProgress();
                            BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Keeps only the text from the first "{" to the last "}",
                                    // which is the JSON inside the SOAP reply. A reply with no
                                    // braces makes substring throw, and the catch below shows the
                                    // generic error.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject =new JSONObject(response).getJSONObject("MRRESP");
                                    // STCODE 0 means success; in that case STMSG is an object with
                                    // the bill fields, otherwise it is the text to show.
                                    int responseStatus=jsonObject.getInt("STCODE");
                                    if(responseStatus==0)
                                    {
                                        JSONObject jsObj_msg = jsonObject.getJSONObject("STMSG");

                                        // Bill number, customer name, bill date and due date go on
                                        // separate lines, followed by "Bill Amount : " and the
                                        // amount. A missing key throws and ends in the generic
                                        // error.
                                        String message =jsObj_msg.getString("BILLNO")+"\n"+jsObj_msg.getString("CNM")+"\n"+jsObj_msg.getString("BILLDATE")+"\n"+jsObj_msg.getString("DUEDATE")+"\nBill Amount : "+jsObj_msg.getString("AMT");
                                        new AwesomeInfoDialog(Postpaid_Activity.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(message)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(Postpaid_Activity.this.getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    // OK only closes the dialog; the bill amount is not
                                                    // copied into the amount field.
                                                    @Override
                                                    public void exec() {

                                                    }
                                                }).show();
                                    }
                                    else
                                    {
                                        // A non-zero STCODE shows the server's STMSG text in an
                                        // error alert.
                                        BasePage.showAlert(Postpaid_Activity.this, jsonObject.getString("STMSG"), R.drawable.error);

                                    }

                                    BasePage.dismissProgress();
                                } catch (Exception ex) {
                                    BasePage.dismissProgress();
                                    ex.printStackTrace();
                                    BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(Postpaid_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });
                }
            }
        }catch(Exception ex)
        {
            // This catch only covers building and sending the request; exceptions inside the
            // callbacks are handled there.
            ex.printStackTrace();
        }
    }

    /**
     * Sends a LASTRECH request with the session mobile number and SMS password to service.asmx.
     * The JSON in the reply is stored in rootResponse and responseObject, and the recent
     * transactions are shown in lastTransactionsView.
     */
    public void fetchLastRecharge()
    {
        try
        {

            BasePage.showProgress(Postpaid_Activity.this);
            String requesttype = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>"+UserSession.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+UserSession.getSmsPassword().trim()+"</SMSPWD></MRREQ>";
            String strsoap = buildSoapEnvelope(requesttype, "GetLastRecharge");

            final ANRequest.PostRequestBuilder r = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/service.asmx");
            r.setContentType("application/soap+xml");
            r.addByteBody(strsoap.getBytes());
            r.setTag("GetLastRecharge");
            r.setPriority(Priority.HIGH);

            r.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if(anError.getErrorCode()!=0)
                        Log.d(logTag, String.valueOf(anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail()));
                    else
                        Log.d(logTag, String.valueOf(anError.getErrorDetail()));

                    BasePage.dismissProgress();
                    Toast.makeText(Postpaid_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();

                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            rootResponse = new JSONObject(response);
                            Log.d("jsonObject  group2", ""+rootResponse);

                            responseObject = rootResponse.getJSONObject("MRRESP");

                            String responsecode = responseObject.getString("STCODE");

                            // STCODE is compared as a string here, while the bill lookup reads it
                            // with getInt; getString returns "0" for a numeric 0 as well.
                            if (responsecode.equals("0"))
                            {
                                // Only a successful status code is written to the session; the
                                // failure branch below leaves it unchanged.
                                UserSession.setStatusCode(responsecode);

                                stMsg = responseObject.get("STMSG");

                                // STMSG can be an array, a single object or plain text. An array
                                // of 2, 3 or 4 entries is copied whole, while 5 or more keeps only
                                // the first five, so 7 entries give 5 rows. An array of 0 or 1
                                // entries matches none of the branches and leaves lastRecharges
                                // unchanged.
                                if (stMsg instanceof JSONArray) {

                                    JSONArray stmsgarray = responseObject.getJSONArray("STMSG");
                                    JSONObject jsObj_msg;
                                    if (stmsgarray.length() == 2) {
                                        lastRecharges = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 2; i++) {
                                            jsObj_msg = stmsgarray.getJSONObject(i);
                                            LastRechargeItem r = new LastRechargeItem();
                                            r.setServiceName(jsObj_msg.getString("SERNAME"));
                                            r.setCustomerNo(jsObj_msg.getString("CUSTNO"));

                                            r.setAmount(jsObj_msg.getString("AMT"));
                                            r.setStatus(jsObj_msg.getString("STATUS"));
                                            r.setServiceType(jsObj_msg.getString("SERTYPE"));
                                            r.setTransactionNo(jsObj_msg.getString("TRNNO"));

                                            lastRecharges.add(r);
                                        }

                                    } else if (stmsgarray.length() == 3) {
                                        lastRecharges = new ArrayList<LastRechargeItem>();

                                        for (int i = 0; i < 3; i++) {
                                            jsObj_msg = stmsgarray.getJSONObject(i);
                                            LastRechargeItem r = new LastRechargeItem();
                                            r.setServiceName(jsObj_msg.getString("SERNAME"));
                                            r.setCustomerNo(jsObj_msg.getString("CUSTNO"));

                                            r.setAmount(jsObj_msg.getString("AMT"));
                                            r.setStatus(jsObj_msg.getString("STATUS"));
                                            r.setServiceType(jsObj_msg.getString("SERTYPE"));
                                            r.setTransactionNo(jsObj_msg.getString("TRNNO"));

                                            lastRecharges.add(r);
                                        }
                                    } else if (stmsgarray.length() == 4) {
                                        lastRecharges = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 4; i++) {
                                            jsObj_msg = stmsgarray.getJSONObject(i);
                                            LastRechargeItem r = new LastRechargeItem();
                                            r.setServiceName(jsObj_msg.getString("SERNAME"));
                                            r.setCustomerNo(jsObj_msg.getString("CUSTNO"));

                                            r.setAmount(jsObj_msg.getString("AMT"));
                                            r.setStatus(jsObj_msg.getString("STATUS"));
                                            r.setServiceType(jsObj_msg.getString("SERTYPE"));
                                            r.setTransactionNo(jsObj_msg.getString("TRNNO"));

                                            lastRecharges.add(r);
                                        }

                                    } else if (stmsgarray.length() >= 5) {
                                        lastRecharges = new ArrayList<LastRechargeItem>();
                                        for (int i = 0; i < 5; i++) {
                                            jsObj_msg = stmsgarray.getJSONObject(i);
                                            LastRechargeItem r = new LastRechargeItem();
                                            r.setServiceName(jsObj_msg.getString("SERNAME"));
                                            r.setCustomerNo(jsObj_msg.getString("CUSTNO"));

                                            r.setAmount(jsObj_msg.getString("AMT"));
                                            r.setStatus(jsObj_msg.getString("STATUS"));
                                            r.setServiceType(jsObj_msg.getString("SERTYPE"));
                                            r.setTransactionNo(jsObj_msg.getString("TRNNO"));
                                            lastRecharges.add(r);
                                        }

                                    }
                                } else if (stMsg instanceof JSONObject) {
                                    // A single transaction arrives as an object rather than an
                                    // array, so it becomes a one-item list.
                                    JSONObject jsObj_msg = responseObject.getJSONObject("STMSG");
                                    lastRecharges = new ArrayList<LastRechargeItem>();
                                    LastRechargeItem r = new LastRechargeItem();
                                    r.setServiceName(jsObj_msg.getString("SERNAME"));
                                    r.setCustomerNo(jsObj_msg.getString("CUSTNO"));

                                    r.setAmount(jsObj_msg.getString("AMT"));
                                    r.setStatus(jsObj_msg.getString("STATUS"));
                                    r.setServiceType(jsObj_msg.getString("SERTYPE"));
                                    r.setTransactionNo(jsObj_msg.getString("TRNNO"));
                                    lastRecharges.add(r);
                                } else {
                                    // A plain-text STMSG is stored as the session status message
                                    // and no list is built.
                                    UserSession.setStatusMessage(responseObject.getString("STMSG"));
                                }

                                // A new adapter and a vertical LinearLayoutManager are attached on
                                // each successful call, replacing whatever the view showed before.
                                if(lastRecharges != null && lastRecharges.size()>0)
                                {
                                    LastRechargeAdapter adp = new LastRechargeAdapter(Postpaid_Activity.this,
                                            lastRecharges,R.layout.lastthreerecharge_custom);

                                    LinearLayoutManager llm = new LinearLayoutManager(Postpaid_Activity.this, LinearLayoutManager.VERTICAL, false);
                                    lastTransactionsView.setLayoutManager(llm);

                                    lastTransactionsView.setAdapter(adp);
                                }
                                BasePage.dismissProgress();
                            } else {
                                // A non-zero STCODE shows the server's STMSG text as a long toast.
                                Toast.makeText(Postpaid_Activity.this, responseObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                            }

                            // Reached after both status branches, so the non-zero branch also
                            // closes the progress indicator.
                            BasePage.dismissProgress();
                        } catch (Exception ex) {
                            BasePage.dismissProgress();
                            ex.printStackTrace();
                            Toast.makeText(Postpaid_Activity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // An empty reply only closes the progress indicator and shows no message,
                        // unlike the bill lookup.
                        BasePage.dismissProgress();
                    }
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Closes any progress indicator left open by a request that is still running when the screen
     * is paused; the request callbacks can still arrive afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    /**
     * Only request code 1 is handled; other codes fall through the switch and do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted
                    try {
                        // On grant, the spinner adapter is built again over the same operatorList.
                        spinnerAdapter = new IconSpinnerAdapter(Postpaid_Activity.this, R.layout.spinner_item_row, operatorList, "po");
                        operatorSpinner.setAdapter(spinnerAdapter);

                    } catch (Exception e) {
                        // The message joins the tag and the generic error text, for example "756 -
                        // " followed by that text.
                        String message = String.format("%s - %s", logTag, getResources().getString(R.string.error_occured));
                        BasePage.showAlert(Postpaid_Activity.this, message, R.drawable.error);
                        e.printStackTrace();
                    }
                } else {

                    // Permission is denied
                    BasePage.showAlert(Postpaid_Activity.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }


    /**
     * Only request code 3 with RESULT_OK is used: getContactNumber pulls the number from the
     * returned intent and puts it in the customer field. Any other result leaves the field as it
     * was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contactNumber;
        // check whether the result is ok
        if (requestCode == 3 && resultCode == RESULT_OK) {
            contactNumber = getContactNumber(data);
            customerMobile.setText(contactNumber);
        }
    }

    /**
     * Back does not call super. It starts OperatorGrid with the postpaid label as TAG, and
     * FLAG_ACTIVITY_CLEAR_TOP closes this screen only if an OperatorGrid instance already sits
     * below it in the task.
     */
    @Override
    public void onBackPressed() {
        Intent inext = new Intent(Postpaid_Activity.this, OperatorGrid.class);
        inext.putExtra("TAG", getResources().getString(R.string.lbl_postpaid));
        inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inext);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Callback from HomeNavigator that re-enables the submit button that was disabled when the
     * confirmation dialog opened.
     */
    @Override
    public void onWalletSelected(int status) {
        submitButton.setClickable(true);
    }
}
