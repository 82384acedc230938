/*
 * Collects a from/to date range, validates it and asks the service's GetMemberDiscLedger method
 * for the ledger rows. The dates live in six int fields with 1-based months; they start at today
 * and change through two date pickers. A successful reply becomes LedgerModel entries, which are
 * stored in the static DiscLedgerData.ledgerEntries before MemberDiscLedgerReport is started. The
 * rows are handed over through that field.
 */
package com.galtalor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.model.LedgerModel;
import com.norvalia.report.DiscLedgerData;
import com.norvalia.request.SoapRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks a from/to date range and loads the discount ledger (GetMemberDiscLedger) into
 * DiscLedgerData.ledgerEntries, then opens MemberDiscLedgerReport.
 */
public class MemberDiscLedgerReportInput extends BaseActivity {

    TextView fromDateView, toDateView;
    Button submitButton;
    /**
     * Months are kept 1-based to match the d/M/yyyy text. DatePickerDialog uses 0-based months, so
     * each picker subtracts one when it opens and adds one back when a date is set.
     */
    int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MemberDiscLedgerReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        showTitle(getResources().getString(R.string.lbl_memberdiscledger));
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        submitButton = findViewById(R.id.btn_ledgerSubmit);

        Calendar calendar = Calendar.getInstance();
        // All six fields start at today, so an untouched form asks for a one-day range.
        fromYear = toYear = calendar.get(Calendar.YEAR);
        fromMonth = toMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = toDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Dates have no zero padding: day 5 of month 3 shows as 5/3/ followed by the year.
        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromYear = year;
                        // Picking March gives month 2 from the picker, stored here as 3.
                        fromMonth = month + 1;
                        fromDay = day;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay).show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toYear = year;
                        toMonth = month + 1;
                        toDay = day;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay).show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateDateRange decides from the six parts and the given key whether to fetch;
                // when it returns false, nothing is sent.
                if (validateDateRange(MemberDiscLedgerReportInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    fetchDiscLedger();
                }
            }
        });
    }

    private void fetchDiscLedger() {
        // Both dates use the same unpadded d/M/yyyy form as the labels, and the member code is
        // empty here.
        String request = RequestBuilder.buildLedgerRequest(fromDay + "/" + fromMonth + "/" + fromYear,
                toDay + "/" + toMonth + "/" + toYear, "", 1);
        // SoapRequest.post sends the request to the named method and hands the parsed reply to
        // onResult.
        SoapRequest.post(this, request, "GetMemberDiscLedger", new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                try {
                    if (mrresp.getString("STCODE").equals("0")) {
                        ArrayList<LedgerModel> entries = new ArrayList<>();
                        // Each row needs all five keys. getString throws on a missing one, which
                        // aborts the whole list and leaves the previous static entries in place.
                        for (JSONObject row : SoapTask.rows(mrresp)) {
                            LedgerModel entry = new LedgerModel();
                            entry.setTransactionDate(row.getString("TRNDATE"));
                            entry.setParticulars(row.getString("PARTICULARS"));
                            entry.setCreditAmount(row.getString("CRAMT"));
                            entry.setDebitAmount(row.getString("DRAMT"));
                            entry.setBalance(row.getString("BALANCE"));
                            entries.add(entry);
                        }
                        // Nothing is put in the intent, so this static field is the only place the
                        // rows are handed over. The field is replaced here, not appended to, and
                        // the assignment comes before startActivity.
                        DiscLedgerData.ledgerEntries = entries;
                        startActivity(new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class));
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else {
                        BasePage.showAlert(MemberDiscLedgerReportInput.this, mrresp.getString("STMSG"), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a missing key, shows a fixed parsing message.
                    BasePage.showAlert(MemberDiscLedgerReportInput.this, "Data Parsing Error", R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared progress indicator when the screen goes to the background, such as
        // when the report opens.
        BasePage.dismissProgress();
    }
}
