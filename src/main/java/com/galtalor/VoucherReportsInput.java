/*
 * Collects a date range and an optional member from an autocomplete box, requests the voucher
 * report, and opens VoucherReports when the session status code is "0". The dates are held in
 * static numeric fields and static TextViews, which the two date dialogs and the submit handler
 * share. On submit the range is validated. If the session wallet type is 2 the user is asked to
 * pick a wallet, otherwise wallet 1 is requested at once. A wallet choice returns through
 * onWalletSelected, which sends the request with radioSelected.
 */
package com.galtalor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;


import com.norvalia.BasePage;
import com.norvalia.asynctask.ReportRequest;
import com.norvalia.beans.FirmItem;
import com.norvalia.beans.ReportModel;
import com.norvalia.model.UserSession;
import com.norvalia.interfaces.ReportCallback;
import com.galtalor.adapter.AutoCompleteAdapter;
import com.galtalor.crash.CrashHandler;
import com.galtalor.listener.HomeNavigator;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class to get date span between which voucher report is needed
 */
public class VoucherReportsInput extends BaseActivity implements HomeNavigator {

    Button submitButton;
    AutoCompleteTextView memberSearch;

    AutoCompleteAdapter suggestionAdapter;
    /**
     * Stays null when getFirmList returns null, and then the autocomplete box gets no adapter.
     */
    ArrayList<FirmItem> suggestions = null;
    String activityName = null, selectedMemberCode, selectedMemberName;
    /**
     * Sent with the request as the member filter. It is empty until a suggestion is picked, and
     * editing the text afterwards does not clear it.
     */
    String selectedMemberInfo = "";
    /**
     * Static so the date dialog callbacks can reach them through the class name. Each onCreate
     * points them at the views of the newest instance.
     */
    static TextView fromDateText, toDateText;
    Calendar calendar;
    String fromDate, toDate, currentDate;
    /**
     * Months here run from 1 to 12, while Calendar and DatePickerDialog count from 0. So 1 is
     * added when a month is read in and subtracted when a dialog is opened.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private DatePickerDialog fromDatePicker, toDatePicker;

    /**
     * Names the report columns in the order the request lists them. The callback ignores its list
     * argument and takes the outcome from UserSession. VoucherReports reads its rows from
     * ReportRequest.resultList.
     */
    private void fetchVoucherReport(final VoucherReportsInput activity, int wallet_ID) {
        // Without a connection no request is built, and only the connection alert is shown.
        if (BasePage.isNetworkConnected(activity)) {
            new ReportRequest(activity, fromDate, toDate, new ReportCallback() {
                @Override
                public void onReportLoaded(ArrayList<ReportModel> model) {
                    // Any status other than "0" shows the server's status message as an error, and
                    // the user stays on this screen.
                    if (UserSession.getStatusCode().equals("0")) {
                        Intent intcommreport = new Intent(VoucherReportsInput.this, VoucherReports.class);
                        startActivity(intcommreport);
                    } else {
                        BasePage.showAlert(activity, UserSession.getStatusMessage(), R.drawable.error);
                    }
                    // Reset after every response, success or not, so the next request uses wallet
                    // 1 unless radioSelected is set again.
                    radioSelected = 1;
                }
            }, this.selectedMemberInfo, wallet_ID, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS").sendRequest("GetVoucherReport");
        } else {
            BasePage.showAlert(activity, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Runs the request with the wallet number held in radioSelected. Any exception is only
     * printed.
     */
    @Override
    public void onWalletSelected(int wallet_id) {
        try {
            fetchVoucherReport(VoucherReportsInput.this, radioSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // If the navigation drawer is open, Back only closes it and the screen stays.
        if (drawerLayout != null && this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawer(8388611);

        } else {
            // When activityName matches neither name, Back does nothing.
            if (this.activityName.equals("Homepage")) {
                finish();
                Intent intent = new Intent(VoucherReportsInput.this, HomePage.class);
                intent.addFlags(67108864);
                intent.putExtra("backpage", "home");
                startActivity(intent);
            } else if (this.activityName.equals("VoucherEntry")) {
                finish();
                Intent intent = new Intent(VoucherReportsInput.this, VoucherEntry.class);
                intent.addFlags(67108864);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        showTitle(getResources().getString(R.string.txt_vouchersummary));
        // Wallet 1 is the default until a wallet selection changes radioSelected.
        radioSelected = 1;
        this.suggestions = new ArrayList();
        this.activityName = getIntent().getStringExtra("activity_name");
        fromDateText = (TextView) findViewById(R.id.setTrnFromdate);
        toDateText = (TextView) findViewById(R.id.setTrnTodate);
        this.submitButton = (Button) findViewById(R.id.btn_ledgerSubmit);
        this.calendar = Calendar.getInstance();
        fromYear = this.calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, so a value of 2 is stored as 3 and shown as the third month.
        fromMonth = this.calendar.get(Calendar.MONTH) + 1;
        fromDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // The first text has no zero padding and no trailing space, for example 5/3 followed by
        // the year.
        this.currentDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateText.setText(this.currentDate);
        toDateText.setText(this.currentDate);
        this.memberSearch = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        this.suggestions = getFirmList(VoucherReportsInput.this, "");
        if (this.suggestions != null) {
            this.suggestionAdapter = new AutoCompleteAdapter(VoucherReportsInput.this,
                    R.layout.autocompletetextview_layout, this.suggestions);
            // Suggestions appear only after three characters have been typed.
            this.memberSearch.setThreshold(3);
            this.memberSearch.setAdapter(this.suggestionAdapter);
        }
        this.memberSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps getItem from being called when the adapter holds no entries.
                if (suggestionAdapter.getCount() > 0) {
                    hideKeyboard(VoucherReportsInput.this);
                    FirmItem model = suggestionAdapter.getItem(position);
                    selectedMemberCode = model.getMemberCode();
                    selectedMemberName = model.getFirmName();
                    // Both selectedMemberCode and selectedMemberInfo get the member code, but only
                    // selectedMemberInfo is passed to the request.
                    selectedMemberInfo = model.getMemberCode();
                }
            }
        });
        fromDateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on every tap and opens at the last from-date set. The
                // month it returns starts at 0, so month plus 1 is stored.
                fromDatePicker = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        VoucherReportsInput.fromDay = day;
                        VoucherReportsInput.fromMonth = month + 1;
                        VoucherReportsInput.fromYear = year;
                        // This text, including its trailing space, is what submit later sends as
                        // fromDate.
                        VoucherReportsInput.fromDateText.setText(new StringBuilder().append(VoucherReportsInput.fromDay).append("/")
                                .append(VoucherReportsInput.fromMonth).append("/").append(VoucherReportsInput.fromYear).append(" "));
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Works the same way as the from-date dialog, but writes the to-date fields.
                toDatePicker = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        VoucherReportsInput.toDay = day;
                        VoucherReportsInput.toMonth = month + 1;
                        VoucherReportsInput.toYear = year;
                        VoucherReportsInput.toDateText.setText(new StringBuilder().append(VoucherReportsInput.toDay).append("/")
                                .append(VoucherReportsInput.toMonth).append("/").append(VoucherReportsInput.toYear).append(" "));
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VoucherReportsInput.fromDateText.getText().toString().length() == 0
                        || VoucherReportsInput.toDateText.getText().toString().length() == 0) {
                    BasePage.showAlert(VoucherReportsInput.this, VoucherReportsInput.this.getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                // The request sends the displayed strings, while validateDateRange checks the
                // numeric fields. The date dialogs update both at the same time.
                VoucherReportsInput.this.fromDate = VoucherReportsInput.fromDateText.getText().toString();
                VoucherReportsInput.this.toDate = VoucherReportsInput.toDateText.getText().toString();
                // Passes month, year and day for each end, plus a mode string. The request is sent
                // only when the check returns true.
                if (VoucherReportsInput.this.validateDateRange(VoucherReportsInput.this, VoucherReportsInput.fromMonth, VoucherReportsInput.fromYear, VoucherReportsInput.fromDay, VoucherReportsInput.toMonth, VoucherReportsInput.toYear, VoucherReportsInput.toDay, "validatebothFromToDate")) {
                    try {
                        // For wallet type 2 the method returns here, and the request waits until
                        // the user's choice arrives in onWalletSelected.
                        if (UserSession.getWt() == 2) {
                            CharSequence[] aryWallerType = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(VoucherReportsInput.this, aryWallerType);
                            return;
                        }
                        radioSelected = 1;
                        VoucherReportsInput.this.fetchVoucherReport(VoucherReportsInput.this, 1);
                    } catch (Exception e) {
                        // A failure while starting the request is not shown to the user; only a
                        // CrashHandler is installed.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VoucherReportsInput.this));
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Closes any progress indicator still showing when the screen loses focus.
        super.onPause();
        BasePage.dismissProgress();
    }
}
