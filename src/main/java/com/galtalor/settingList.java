/*
 * Shows the settings menu as a single-column list of four entries: change password, change SMS
 * PIN, change mobile number and my details. Each entry is an OperatorItem holding a label and an
 * icon name, and the list is passed to SettingAdapter. onCreate also installs CrashHandler as the
 * default uncaught-exception handler if it is not already the default. Pressing Back closes this
 * screen and reopens HomePage with a "backpage" extra of "home".
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class settingList extends BaseActivity {
    private RecyclerView settingRecyclerView;
    ListView settingListView;
    String changePasswordText, changeMobileText, changeSmsPinText;
    com.galtalor.model.OperatorItem settingItem;
    ArrayList<com.galtalor.model.OperatorItem> settingItems;


    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage forward and removes the activities
        // above it rather than stacking another copy.
        this.finish();
        Intent intent = new Intent(settingList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");

        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        // The instanceof check keeps an already-installed CrashHandler instead of replacing it
        // every time this activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.galtalor.crash.CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new com.galtalor.crash.CrashHandler(this));
        }

        initViews();
        showTitle(getResources().getString(R.string.setting));

        changeSmsPinText = getResources().getString(R.string.txt_changesmspin);
        changePasswordText = getResources().getString(R.string.txt_changepwd);
        changeMobileText = getResources().getString(R.string.changemobileno);

        String Themes = getResources().getString(R.string.changetheme);
        String Mydetails = getResources().getString(R.string.mydetails);

        // The reportlist layout holds both a RecyclerView and a ListView. This screen shows only
        // the RecyclerView.
        settingRecyclerView = (RecyclerView) findViewById(R.id.list_setting);
        settingRecyclerView.setVisibility(View.VISIBLE);
        settingListView = (ListView) findViewById(R.id.settinglist);
        settingListView.setVisibility(View.GONE);


        settingItems = new ArrayList<>();

        // Each entry starts as OperatorItem(0, "") and then gets its label and icon name. The
        // order of the adds is the order shown on screen.
        settingItem = new com.galtalor.model.OperatorItem(0, "");
        settingItem.setName(changePasswordText);
        settingItem.setIconName("ic_change_pwd");
        settingItems.add(settingItem);

        settingItem = new com.galtalor.model.OperatorItem(0, "");
        settingItem.setName(changeSmsPinText);
        settingItem.setIconName("ic_addres");
        settingItems.add(settingItem);

        settingItem = new com.galtalor.model.OperatorItem(0, "");
        settingItem.setName(changeMobileText);
        settingItem.setIconName("ic_phone");
        settingItems.add(settingItem);

        // MyProfile returns here on Back, so its entry is listed here.
        settingItem = new com.galtalor.model.OperatorItem(0, "");
        settingItem.setName(Mydetails);
        settingItem.setIconName("ic_mydetails");
        settingItems.add(settingItem);

        com.galtalor.adapter.SettingAdapter mAdapter = new com.galtalor.adapter.SettingAdapter(settingList.this, settingItems);
        // A GridLayoutManager with a span count of 1 lays the entries out as one vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(settingList.this, 1);
        settingRecyclerView.setLayoutManager(mLayoutManager);
        settingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        settingRecyclerView.setAdapter(mAdapter);

    }

}
