/*
 * Shows the offline-service report rows held in the static OfflineReportRequest.reportList, using
 * OfflineReportAdapter in a vertical RecyclerView. The list must be filled before this screen is
 * created, because it is read once in onCreate. Back simply finishes the screen.
 */
package com.galtalor;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.request.OfflineReportRequest;
import com.galtalor.adapter.OfflineReportAdapter;
import com.galtalor.crash.CrashHandler;

public class OSerReport extends BaseActivity {
    RecyclerView reportList;

    @Override
    public void onBackPressed() {

        // Back closes this screen and returns to whatever screen is below it on the stack.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        initViews();
        showTitle(getResources().getString(R.string.utility_service_report));
        reportList = findViewById(R.id.listTrnReport);
        // The adapter gets the shared static list as it stands now, with offline_report_row as the
        // row layout.
        OfflineReportAdapter adapter = new OfflineReportAdapter(OSerReport.this, OfflineReportRequest.reportList, R.layout.offline_report_row);
        LinearLayoutManager rLayoutMngr = new LinearLayoutManager(this);
        reportList.setLayoutManager(rLayoutMngr);

        reportList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
