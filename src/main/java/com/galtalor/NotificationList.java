/*
 * Fetches the notification strings with NotificationListRequest for "GetNotificationsList" when a
 * network is connected, and binds them to a ListView with StringListAdapter. The callback binds
 * whatever list it gets, without checking a status code, and no progress dialog is shown here.
 * Without a network the list stays empty.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.interfaces.StringListCallback;
import com.norvalia.request.NotificationListRequest;
import com.galtalor.adapter.StringListAdapter;
import com.galtalor.crash.CrashHandler;

import thirdparty.crash.report.ErrorLogger;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    ListView notificationList;

    @Override
    public void onBackPressed() {
        finish();
        // CLEAR_TOP with the "home" extra tells HomePage which screen the user came back from.
        // finish() above drops this screen either way.
        Intent intent = new Intent(NotificationList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_layout);

        // Installed only when the current default handler is not already a CrashHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        notificationList = (ListView) findViewById(R.id.list_report);
        LinearLayout ll_comingsoon = (LinearLayout) findViewById(R.id.ll_comingsoon);

        try {
            if (BasePage.isNetworkConnected(NotificationList.this)) {
                NotificationListRequest objNotificationsList = new NotificationListRequest(NotificationList.this, new StringListCallback() {
                    @Override
                    public void onResult(ArrayList<String> arrLst) {
                        // Each callback builds a new adapter from the given list, replacing any
                        // list shown before.
                        StringListAdapter adapter = new StringListAdapter(NotificationList.this, R.layout.newsticker_list_item, arrLst);
                        notificationList.setAdapter(adapter);
                    }
                });

                objNotificationsList.sendRequest("GetNotificationsList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }
}
