/*
 * Shows the news list. It installs CrashHandler once, then, if a network is connected, shows
 * progress and runs NewsTask with "GetNewsList". The callback dismisses progress, binds the rows
 * when UserSession holds status "0", and otherwise alerts with UserSession's message. Without a
 * network, no request is made and the list stays empty with no message.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.async.NewsTask;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.StringListAdapter;
import com.galtalor.crash.CrashHandler;

import thirdparty.crash.report.ErrorLogger;

public class NewsTickerActivity extends BaseActivity {
    ListView newsList;

    @Override
    public void onBackPressed() {
        // finish() comes first, then HomePage is started with CLEAR_TOP and the "home" extra that
        // names the screen the user came from.
        finish();
        Intent intent = new Intent(NewsTickerActivity.this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        // The handler is installed only when it is not already a CrashHandler, so creating this
        // screen again does not replace the handler with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        initViews();
        showTitle(getResources().getString(R.string.news));
        newsList = (ListView)findViewById(R.id.list_report);

        try {
            if (BasePage.isNetworkConnected(NewsTickerActivity.this)) {
                NewsTask news = new NewsTask(NewsTickerActivity.this, new LoginCallback() {
                    @Override
                    public void onResult(String result) {

                        BasePage.dismissProgress();
                        // Success is judged by the status code in UserSession, not by the result
                        // string passed to the callback.
                        if (UserSession.getStatusCode().equals("0")) {

                            // Rows come from the static NewsTask.newsList, not from the
                            // result string.
                            StringListAdapter adapter = new StringListAdapter(NewsTickerActivity.this, R.layout.newsticker_list_item, NewsTask.newsList);
                            newsList.setAdapter(adapter);

                        } else {
                            try {
                                BasePage.showAlert(NewsTickerActivity.this,
                                        UserSession.getStatusMessage(),
                                        R.drawable.error);

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                // The progress dialog is shown before execute, so the dismiss call at the top of
                // the callback has a dialog to close.
                BasePage.showProgress(NewsTickerActivity.this);
                news.execute("GetNewsList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }


    }
}
