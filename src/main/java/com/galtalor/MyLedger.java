/*
 * Lets the user pick a from/to date range, checks it, and fetches that range's ledger with a SOAP
 * GetMemberLedger POST sent through the shared Volley queue. The two date pickers and the submit
 * button share the static day/month/year ints, with months held 1-based. When the user has two
 * wallets, a dialog sets radioSelected before fetchLedger runs. A response with STCODE "0" is
 * parsed into LedgerModel rows and stored in the static ledger list, and then MyLedgerReport is
 * started to show them. Any other outcome shows an alert, and radioSelected goes back to 1 after
 * each parsed response.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.LedgerModel;
import com.norvalia.model.UserSession;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity {

    /**
     * The date parts are static, so every instance shares them. onCreate resets the
     * parts to today each time the screen is created.
     */
    TextView fromDateView;
    TextView toDateView;
    /**
     * Months are kept 1-based (1 to 12) here and turned back to 0-based only when passed to
     * DatePickerDialog.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    /**
     * Built only when submit is pressed, as day/month/year with no zero padding, so the fifth day
     * of the third month starts "5/3/".
     */
    String fromDateString;
    String toDateString;
    Button submitButton;
    Calendar calendar;
    /**
     * Today's date in the same day/month/year form, used as the starting text of both date views.
     */
    String displayDate;
    /**
     * Rebuilt on every tap of the from-date view, so it always opens on the last chosen date.
     */
    private DatePickerDialog fromDatePicker;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    private DatePickerDialog toDatePicker;

    /**
     * serType is the 1-based wallet number taken from radioSelected: 1 for the regular wallet, 2
     * for the AEPS wallet when the user has both.
     */
    private void fetchLedger(int serType) {
        try {
            // The progress dialog shown here is dismissed on the success path before the report
            // opens, in the error listener, and in both catch blocks of the response handler.
            BasePage.showProgress(MyLedger.this);
            String json = null;

            // The request carries the two date strings, an empty third argument and the wallet
            // number, wrapped in a SOAP envelope for the GetMemberLedger operation.
            json = buildSoapEnvelope(RequestBuilder.buildLedgerRequest(fromDateString,toDateString,"",serType), "GetMemberLedger");

            final String requestBody = json;

            // An anonymous StringRequest subclass overrides getBody and getBodyContentType, so the
            // POST sends the raw SOAP text instead of form parameters.
            Request<String> mstrReq = new StringRequest(Request.Method.POST,
                    "https://www.paymentsapp.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("MyLedger", response.toString());
                    // Once a response arrives, any other request still queued under the same tag
                    // is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");

                    try {

                        // Keeps only the text from the first '{' to the last '}', so JSON wrapped
                        // in the SOAP XML is parsed on its own. With no brace at all,
                        // substring(-1, 0) throws, and the generic catch below shows the apology
                        // alert.
                        String sJson = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);

                        JSONObject jsonObj = new JSONObject(sJson);
                        Log.d("jsonObject", jsonObj+"");

                        JSONObject jsonobjMRRESP = jsonObj.getJSONObject("MRRESP");

                        // The status code is stored in the shared UserSession, and "0" is the only
                        // value treated as success.
                        UserSession.setStatusCode(jsonobjMRRESP.getString("STCODE"));

                        if (UserSession.getStatusCode().equals("0")) {

                            ArrayList<LedgerModel> arrImportList = new ArrayList<>();

                            // STMSG is read as Object because it can arrive as an array (one row
                            // per element), a single object (one row) or a plain string (a
                            // message). Each shape is handled below.
                            Object check_stmsg = jsonobjMRRESP.get("STMSG");

                            if (check_stmsg instanceof JSONArray) {
                                JSONArray jsonArrStmsg = jsonobjMRRESP.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArrStmsg.length(); i++) {

                                    JSONObject jsonObjStmsg = jsonArrStmsg.getJSONObject(i);

                                    LedgerModel objLedger = new LedgerModel();

                                    objLedger.setTransactionDate(jsonObjStmsg.getString("TRNDATE"));
                                    objLedger.setParticulars(jsonObjStmsg.getString("PARTICULARS"));
                                    objLedger.setCreditAmount(jsonObjStmsg.getString("CRAMT"));
                                    objLedger.setDebitAmount(jsonObjStmsg.getString("DRAMT"));
                                    objLedger.setBalance(jsonObjStmsg.getString("BALANCE"));
                                    arrImportList.add(objLedger);
                                }
                            } else if (check_stmsg instanceof JSONObject) {
                                JSONObject jsonObjStmsg = jsonobjMRRESP.getJSONObject("STMSG");


                                LedgerModel objLedger = new LedgerModel();
                                objLedger.setTransactionDate(jsonObjStmsg.getString("TRNDATE"));
                                objLedger.setParticulars(jsonObjStmsg.getString("PARTICULARS"));
                                objLedger.setCreditAmount(jsonObjStmsg.getString("CRAMT"));
                                objLedger.setDebitAmount(jsonObjStmsg.getString("DRAMT"));
                                objLedger.setBalance(jsonObjStmsg.getString("BALANCE"));
                                arrImportList.add(objLedger);
                            } else {
                                // In the string case no rows are added, so the report still opens,
                                // but with an empty list.
                                String jout = jsonobjMRRESP.getString("STMSG");
                                UserSession.setStatusMessage(jout);
                            }

                            // MyLedgerReport reads this static list in its onCreate, so it must be
                            // set before the activity is started.
                            LedgerModel.setLedgerList(arrImportList);
                            BasePage.dismissProgress();
                            Intent intent = new Intent(MyLedger.this, MyLedgerReport.class);
                            startActivityForResult(intent, 23);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                        }
                        else
                        {
                            // On a non-zero status, STMSG is taken as the error text and kept in
                            // UserSession before it is shown.
                            String message = jsonobjMRRESP.getString("STMSG");
                            UserSession.setStatusMessage(message);
                            BasePage.showAlert(MyLedger.this,
                                    UserSession.getStatusMessage(),
                                    R.drawable.error);
                        }
                        // Resetting after both success and failure makes the next submit default
                        // to the regular wallet. An exception skips this line.
                        radioSelected = 1;

                    } catch (JSONException e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(MyLedger.this,
                                "MyLedger  Sorry for the inconvenience. \n Please Try Later",
                                R.drawable.error);
                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(MyLedger.this,
                                "MyLedger  Sorry for the inconvenience. \n Please Try Later",
                                R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before NetworkError. Otherwise an offline device would get the
                    // generic network message instead of the check-internet one.
                    String message = null;
                    VolleyLog.d("MyLedger", "Error: " + error.getMessage());
                    BasePage.dismissProgress();
                    if (error instanceof TimeoutError) {
                        message = "MyLedger  "+ getResources().getString(R.string.timeout)
                                + " " + getResources().getString(R.string.tryAgain);
                    } else if (error instanceof NoConnectionError) {
                        message = "MyLedger  "+ getResources().getString(R.string.checkinternet);
                    } else if (error instanceof AuthFailureError) {
                        message = "MyLedger  "+ getResources().getString(R.string.networkAuth)
                                + " " + getResources().getString(R.string.tryAgain);
                    } else if (error instanceof ServerError) {
                        message = "MyLedger  "+ getResources().getString(R.string.serverError)
                                + " " + getResources().getString(R.string.tryAgain);
                    } else if (error instanceof NetworkError) {
                        message = "MyLedger  "+ getResources().getString(R.string.networkError)
                                + " " + getResources().getString(R.string.tryAgain);
                    } else {
                        message = "MyLedger  "+ getResources().getString(R.string.error_occured)
                                + " " + getResources().getString(R.string.tryAgain);
                    }
                    BasePage.showAlert(MyLedger.this, message, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() {

                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry with the same timeout, because a backoff multiplier of 1.0 does not
            // grow the timeout.
            mstrReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
            // This tag is the one cancelAll uses in onResponse.
            AppController.getInstance().addToRequestQueue(mstrReq, "MyLedger_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must press OK or Cancel.
     * OK sends whatever radioSelected holds, which is 1 if no item was touched.
     */
    @Override
    public void showWalletSelection(Context context, CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fetchLedger(radioSelected);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel sends nothing and puts the wallet choice back to the regular wallet.
                radioSelected = 1;
                dialog.dismiss();
            }
        });

        // The list index is 0-based and radioSelected is 1-based. Selecting "AEPS Wallet" (index 1)
        // sets radioSelected to 2, and radioSelected 1 preselects index 0.
        builder.setSingleChoiceItems(items, radioSelected - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                radioSelected = which + 1;
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {

        Intent intent;
        // CLEAR_TOP brings HomePage forward, and the "report" extra tells it which screen the user
        // came back from.
        intent = new Intent(MyLedger.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        RecyclerView ledgerList;
        showTitle(getResources().getString(R.string.lbl_myledger));

        Intent in = getIntent();
        String sValue = in.getStringExtra("backpage");
        // Starts each screen creation on the regular wallet.
        radioSelected = 1;
        // initiate views
        fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) findViewById(R.id.setTrnTodate);
        submitButton = (Button) findViewById(R.id.btn_ledgerSubmit);
        ledgerList = (RecyclerView) findViewById(R.id.listTrnReport);

        // get current Year, month and date
        calendar = Calendar.getInstance();
        // Both ends of the range start at today. Calendar months are 0-based, so 1 is added to get
        // the 1-based month.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1; // january's month number is 0
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        displayDate = new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).toString();

        // set current year, month, date in TextView
        fromDateView.setText(displayDate);
        toDateView.setText(displayDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored date, with the month turned back to 0-based. Its
                // callback adds 1 again before storing the month.
                fromDatePicker = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker DP, int YY, int MM, int DD) {
                        fromDay = DD;
                        fromMonth = MM + 1;
                        fromYear = YY;
                        // The trailing space affects only the displayed text. The request strings
                        // are rebuilt from the int fields at submit time.
                        fromDateView.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).append(" "));
                    }
                }, fromYear, fromMonth - 1, fromDay);
                // show
                fromDatePicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker DP, int YY, int MM, int DD) {
                        toDay = DD;
                        toMonth = MM + 1;
                        toYear = YY;
                        // The same conversion as the from picker: MM is 0-based, so 1 is added
                        // before storing it in the 1-based toMonth.
                        toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear).append(" "));
                    }
                }, toYear, toMonth - 1, toDay);
                // show
                toDatePicker.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the ints rather than from the view text, so the trailing space added
                // by the pickers never reaches the request.
                fromDateString = fromDay + "/" + fromMonth + "/" + fromYear;
                toDateString = toDay + "/" + toMonth + "/" + toYear;

                // validateDateRange gets the 1-based months, and the request is sent only when it
                // returns true.
                if (validateDateRange(MyLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        // When getWt returns 2, the user picks a wallet in the dialog and
                        // fetchLedger runs from its OK button. In any other case wallet 1 is
                        // fetched at once.
                        if (UserSession.getWt() == 2 ) {
                            CharSequence[] items = new CharSequence[]{"Regular Wallet", "AEPS Wallet"};
                            showWalletSelection(MyLedger.this, items);
                        }else {
                            radioSelected = 1;
                            fetchLedger(radioSelected);
                        }
                    }   catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }});

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress dialog from outliving the screen when the user leaves
        // during a request.
        BasePage.dismissProgress();
    }
}
