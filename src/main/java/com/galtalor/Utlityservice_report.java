/*
 * Collects a from and a to date through two date pickers, both starting at today, and on submit
 * sends them as the D/M/YYYY text of the two views with the GetUtilityServiceReport request. The
 * six int date fields feed both the pickers' start values and the displayed text, and each picker
 * callback updates the fields and the text together. The request goes out only after
 * validateDateRange accepts the range; a "0" result opens OSerReport and any other result shows
 * the session's status message.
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
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.request.OfflineReportRequest;

import java.util.Calendar;

/**
 * Picks a from/to date range and loads the utility (offline) service report, then opens
 * OSerReport with the rows in OfflineReportRequest.reportList.
 */
public class Utlityservice_report extends BaseActivity {

    TextView fromDateView, toDateView;
    Button submitButton;
    /**
     * Months are kept 1-based for display, while the pickers take and return 0-based months, hence
     * the -1 going in and the +1 coming back.
     */
    int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    @Override
    public void onBackPressed() {
        // Back goes to HomePage rather than the previous screen; CLEAR_TOP drops the activities
        // above an existing HomePage, and "backpage" is passed as "report".
        Intent intent = new Intent(Utlityservice_report.this, HomePage.class);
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
        showTitle(getResources().getString(R.string.utility_service_report));
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        submitButton = findViewById(R.id.btn_ledgerSubmit);

        Calendar calendar = Calendar.getInstance();
        fromYear = toYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the first month is stored as 1 and the sixth as 6.
        fromMonth = toMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = toDay = calendar.get(Calendar.DAY_OF_MONTH);
        // There is no zero padding: the fifth day of the third month shows as 5/3/ followed by the
        // year.
        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current from date; a stored month 3 is passed as 2
                // because the dialog expects 0-based months.
                new DatePickerDialog(Utlityservice_report.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromYear = year;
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
                new DatePickerDialog(Utlityservice_report.this, new DatePickerDialog.OnDateSetListener() {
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
                // The arguments go month, year, day for each end; a false result stops here and no
                // request is sent.
                if (validateDateRange(Utlityservice_report.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    // The dates are sent as the views' displayed text rather than rebuilt from the
                    // int fields; the two agree because every change sets both together.
                    new OfflineReportRequest(Utlityservice_report.this, new LoginCallback() {
                        @Override
                        public void onResult(String result) {
                            // "0" is the success result; anything else shows UserSession's status
                            // message with the error icon instead of opening the report.
                            if (result.equals("0")) {
                                startActivity(new Intent(Utlityservice_report.this, OSerReport.class));
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            } else {
                                BasePage.showAlert(Utlityservice_report.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, fromDateView.getText().toString(), toDateView.getText().toString()).sendRequest("GetUtilityServiceReport");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog BasePage is showing when this screen is paused, for example
        // when OSerReport opens on top.
        BasePage.dismissProgress();
    }
}
