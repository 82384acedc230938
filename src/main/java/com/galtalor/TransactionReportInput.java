/*
 * Collects a transaction-report query (status, operator and date range), sends it as an XML
 * request wrapped in a SOAP envelope, and parses the JSON embedded in the reply into a shared
 * static list that the next screen reads. onCreate fills both spinners, sets both dates to today
 * and wires the date pickers. The search button copies the selections into instance fields, which
 * fetchTransactionReport then splices into the request, so those fields must be set before it
 * runs. On status code 0 the list is refilled and TransactionReport opens only if the list holds
 * at least one item; any other code shows the server's message as an alert.
 */
package com.galtalor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.adapter.ServiceSpinnerAdapter;
import com.norvalia.model.TransactionReportItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionReportInput extends BaseActivity {

    Calendar calendar;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * onCreate resets the dates to today each time the screen is created.
     */
    TextView fromDateView, toDateView;
    /**
     * Months are stored 1-based for display, so each picker dialog is opened with month - 1,
     * because DatePickerDialog takes a 0-based month; a stored 4 opens the dialog on April.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * Public and static so the report screen can read the results; it is refilled on each success
     * reply.
     */
    public static ArrayList<TransactionReportItem> transactionList;
    Button searchButton;
    RecyclerView reportList;
    Spinner statusSpinner;
    String dateText;
    Spinner operatorSpinner;
    /**
     * Maps each status label shown in the spinner to the id that is sent in the STATUS element.
     */
    HashMap<String, String> statusIdMap;
    /**
     * Set by the search click and read by fetchTransactionReport when it builds the request;
     * fromDate and toDate also start as today's date with a trailing space.
     */
    String statusId, operatorId, fromDate, toDate;
    ArrayList<ServiceItem> operators;


    @Override
    public void onBackPressed() {
        // Returns to HomePage with CLEAR_TOP and the "report" backpage extra, and plays the
        // slide-back animation.
        Intent lst = new Intent(TransactionReportInput.this, HomePage.class);
        lst.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lst.putExtra("backpage", "report");
        startActivity(lst);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        initViews();
        showTitle(getResources().getString(R.string.trnreport));

        // A fresh empty list replaces whatever the static field held before, so stale results are
        // not shown.
        transactionList = new ArrayList<TransactionReportItem>();
        searchButton = (Button) findViewById(R.id.btn_trnreport);
        statusIdMap = new HashMap<String, String>();
        fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) findViewById(R.id.setTrnTodate);
        statusSpinner = (Spinner) findViewById(R.id.trn_status);
        operatorSpinner = (Spinner) findViewById(R.id.trn_operator);
        reportList = (RecyclerView)findViewById(R.id.listTrnReport);



        String[] statusItems = getResources().getStringArray(R.array.statusOption);
        String[] statusIds = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statuslist = new ArrayList<String>(Arrays.asList(statusItems));
        // Labels and ids are paired by index, so the statusID array must be at least as long as
        // statusOption or this loop throws; a duplicate label keeps the last id put for it.
        for(int i = 0; i < statusItems.length; i++) {
                statusIdMap.put(statusItems[i], statusIds[i]);
        }
        com.galtalor.adapter.SpinnerListAdapter adapter = new com.galtalor.adapter.SpinnerListAdapter(this, R.layout.listview_raw, R.id.desc, statuslist);
        statusSpinner.setAdapter(adapter);


        operators = new ArrayList<ServiceItem>();
        // Replaces the empty list with the service list; the spinner adapter and the search click
        // both use this same list, so a spinner position is also an index into it.
        operators = getServiceList(this);

        ServiceSpinnerAdapter serviceAdapter = new ServiceSpinnerAdapter(this, R.layout.listview_raw,operators);
        operatorSpinner.setAdapter(serviceAdapter);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so April reads as 3 and is stored as 4.
        fromMonth = calendar.get(Calendar.MONTH)+1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // These carry a trailing space, as the picker callbacks write, but dateText shown in the
        // views has none; because search reads the view text, an untouched date is sent without
        // the space and a picked one with it.
        fromDate = fromDay+"/"+fromMonth+"/"+fromYear+" ";
        toDate = toDay+"/"+toMonth+"/"+toYear+" ";
        dateText = fromDay+"/"+fromMonth+"/"+fromYear;

        fromDateView.setText(dateText);
        toDateView.setText(dateText);


        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, seeded with the stored values so it opens
                // on the last chosen date; onDateSet converts the 0-based month back to 1-based
                // before storing and showing it.
                fromDatePicker = new DatePickerDialog(TransactionReportInput.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = month + 1;
                        fromYear = year;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the from-date picker, updating only the to-date fields and view.
                toDatePicker = new DatePickerDialog(TransactionReportInput.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = month + 1;
                        toYear = year;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition returns -1 (INVALID_POSITION) when nothing is selected,
                // for example when the adapter is empty.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;

                }

                else if (operatorSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                    return;
                }

                String status = statusSpinner.getSelectedItem().toString();
                // The label is mapped back to its id; an id of "0" is sent as an empty STATUS
                // element.
                statusId = statusIdMap.get(status);
                if (statusId.equals("0")) {
                    statusId = "";
                }

                int operatorPos = operatorSpinner.getSelectedItemPosition();
                // The spinner position is used directly as an index, so the adapter must present
                // operators in list order.
                ServiceItem selectedOperator = operators.get(operatorPos);
                operatorId = selectedOperator.getSmsCode();

                // The dates are taken from the view text, not from the static day/month/year
                // fields.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();

                fetchTransactionReport();
            }
        });

    }



    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    /**
     * Shows only an alert when offline; otherwise it posts asynchronously, and all result handling
     * happens in the listener.
     */
    public void fetchTransactionReport() {
        try {
            if (!BasePage.isNetworkConnected(TransactionReportInput.this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgress(TransactionReportInput.this);
                // SERSMSCODE carries the chosen operator's SMS code (empty for "All"). FDT and TDT carry the date text from the views.
                String soapRequest = "<MRREQ><REQTYPE>TRNREP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><SERSMSCODE>" + operatorId + "</SERSMSCODE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><STATUS>" + statusId + "</STATUS></MRREQ>";
                // Wraps the XML body in a SOAP envelope for the GetTransactionReport operation.
                soapRequest = buildSoapEnvelope(soapRequest, "GetTransactionReport");

                // The body is sent as raw bytes with the SOAP 1.2 content type; the tag names the
                // request so it can be cancelled by tag with the networking library.
                ANRequest extRequest =
                        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("GetTransactionReport")
                                .build();

                extRequest.getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {


                        // This stays null if the reply has no braces (substring throws when
                        // indexOf gives -1) or the text is not valid JSON, which leads to the
                        // "Data Parsing Error" alert below.
                        JSONObject jsonObject = null;
                        try {
                            // the JSON payload is embedded in the SOAP response
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonObject = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {

                            try {

                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");

                                // Code 0 means the report was returned; any other code falls to
                                // the default case, which treats STMSG as message text.
                                int status = jobj.getInt("STCODE");

                                switch (status) {
                                    case 0:
                                        // Earlier results are cleared only on success, so an error
                                        // reply leaves the previous list as it was.
                                        if (transactionList.size() > 0) {
                                            transactionList.clear();
                                        }
                                        // STMSG holds either an array of records or a single record
                                        Object checkTrnObj = jobj.get("STMSG");

                                        if (checkTrnObj instanceof JSONArray) {

                                            JSONArray jarrobj = jobj.getJSONArray("STMSG");

                                            // Every record must contain all the keys read below; a
                                            // missing key makes getString throw, which skips the
                                            // remaining records and navigation, and the records
                                            // already added stay in the list.
                                            for (int i = 0; i < jarrobj.length(); i++) {
                                                JSONObject jObjCert = jarrobj.getJSONObject(i);
                                                TransactionReportItem transactionReportData = new TransactionReportItem();

                                                transactionReportData.setTrnNo(jObjCert.getString("TRNNO"));
                                                transactionReportData.setTrnDate(jObjCert.getString("TRNDATE"));
                                                transactionReportData.setServiceName(jObjCert.getString("SERVICENAME"));
                                                transactionReportData.setCustomerMobile(jObjCert.getString("CUSTOMERMOBILE"));
                                                transactionReportData.setAmount((jObjCert.getString("AMOUNT")));
                                                transactionReportData.setStatusText((jObjCert.getString("STATUSTEXT")));
                                                transactionReportData.setServiceType(jObjCert.getString("SERVICETYPE"));
                                                // An empty operator id is stored as "N/A" so the
                                                // report shows a placeholder.
                                                if (jObjCert.getString("OPRID").isEmpty()) {
                                                    transactionReportData.setOprId("N/A");
                                                } else {
                                                    transactionReportData.setOprId(jObjCert.getString("OPRID"));
                                                }

                                                transactionReportData.setOpri(jObjCert.getString("OPRI"));
                                                transactionReportData.setServiceId(jObjCert.getString("SERVICEID"));
                                                transactionReportData.setRtdp((jObjCert.getString("RTDP")));
                                                transactionReportData.setRtdr((jObjCert.getString("RTDR")));


                                                transactionList.add(transactionReportData);


                                            }

                                        } else {

                                                // A single record reads the same fields as the array
                                                // case, in a slightly different order.
                                                JSONObject jObjCert = jobj.getJSONObject("STMSG");

                                                TransactionReportItem transactionReportData = new TransactionReportItem();

                                                transactionReportData.setTrnNo(jObjCert.getString("TRNNO"));
                                                transactionReportData.setTrnDate(jObjCert.getString("TRNDATE"));
                                                transactionReportData.setServiceName(jObjCert.getString("SERVICENAME"));
                                                transactionReportData.setCustomerMobile(jObjCert.getString("CUSTOMERMOBILE"));
                                                transactionReportData.setAmount((jObjCert.getString("AMOUNT")));
                                                transactionReportData.setOpri(jObjCert.getString("OPRI"));
                                                transactionReportData.setStatusText((jObjCert.getString("STATUSTEXT")));
                                                transactionReportData.setServiceType(jObjCert.getString("SERVICETYPE"));

                                                if (jObjCert.getString("OPRID").isEmpty()) {
                                                    transactionReportData.setOprId("N/A");
                                                } else {
                                                    transactionReportData.setOprId(jObjCert.getString("OPRID"));
                                                }
                                                transactionReportData.setServiceId(jObjCert.getString("SERVICEID"));
                                                transactionReportData.setRtdp((jObjCert.getString("RTDP")));
                                                transactionReportData.setRtdr((jObjCert.getString("RTDR")));

                                                transactionList.add(transactionReportData);

                                        }
                                        // An empty STMSG array adds nothing, so no screen is
                                        // opened and this screen's list view is hidden instead.
                                        if (transactionList.size() > 0) {
                                            Intent reportIntent = new Intent(TransactionReportInput.this, TransactionReport.class);
                                            startActivity(reportIntent);
                                        } else {
                                            reportList.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:

                                        // For failure codes, STMSG is expected to be a plain
                                        // string and is shown as the alert text.
                                        BasePage.showAlert(TransactionReportInput.this, jobj.getString("STMSG"), R.drawable.error);

                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Dismisses progress early on a parse failure; the call after the
                                // if/else dismisses it again.
                                BasePage.dismissProgress();
                            }
                        } else {
                            BasePage.showAlert(TransactionReportInput.this, "Data Parsing Error", R.drawable.error);
                        }


                        // Runs after every branch of the response handler, including the caught
                        // exceptions above.
                        BasePage.dismissProgress();

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A transport or HTTP error shows a generic alert without reading any
                        // response body.
                        BasePage.showAlert(TransactionReportInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }


                });

            }
        } catch (Exception ex) {
            // Exceptions while building or sending the request are only printed.
            ex.printStackTrace();
        }

    }


}
