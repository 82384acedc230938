/*
 * Shows voucher report rows in a vertical RecyclerView. It sends no request of its own. It
 * displays the list last stored in the static ReportRequest.resultList, so a report request must
 * finish before this screen opens. It also copies the calling screen's name into NavigationState
 * and closes any progress indicator when paused.
 */
package com.galtalor;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.asynctask.ReportRequest;
import com.norvalia.beans.ReportModel;
import com.galtalor.adapter.ReportAdapter;
import com.galtalor.crash.CrashHandler;
import com.galtalor.navigation.NavigationState;

import java.util.ArrayList;

/**
 * Class to show the voucher report
 */
public class VoucherReports extends BaseActivity {

    /**
     * Object of ReportAdapter
     */
    ReportAdapter reportAdapter;

    RecyclerView reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // ......install the crash handler only once
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        initViews();
        showTitle(getResources().getString(R.string.txt_vouchersummary));
        ArrayList<ReportModel> reportData = new ArrayList<ReportModel>();
        // This replaces the empty list created above, so the adapter receives the same list object
        // that ReportRequest.resultList refers to.
        reportData = ReportRequest.resultList;
        reportList = (RecyclerView) findViewById(R.id.listTrnReport);

        NavigationState.activityName = getIntent().getStringExtra("activity_name");
        reportAdapter = new ReportAdapter(reportData, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        reportList.setLayoutManager(mLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(reportAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

}
