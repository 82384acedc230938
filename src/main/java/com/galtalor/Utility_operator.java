/*
 * Shows a two-column grid of utility menu entries whose title, contents and back target depend on
 * the "TAG" extra. For the offline-services tag, the first two entries are dropped, a
 * service-report entry is appended, and back leads to HomePage's "home" page; any other tag keeps
 * the full menu and returns to "support". The tag is also handed to UtilityMenuAdapter.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.adapter.UtilityMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class Utility_operator extends BaseActivity {
    RecyclerView recyclerView;
    private UtilityMenuAdapter operatorAdapter;
    ArrayList<String> menuItems;
    String tag;

    @Override
    public void onBackPressed() {
        Intent intent;
        // tag is set in onCreate from the "TAG" extra, so back goes to the page matching how the
        // screen was opened.
        if (tag.equals(getResources().getString(R.string.offlineservices))) {
            intent = new Intent(Utility_operator.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "home");

        } else {
            intent = new Intent(Utility_operator.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "support");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout ll = (LinearLayout) findViewById(R.id.cust);

        Intent intent = getIntent();
        // The "TAG" extra is read here and decides the title, the menu contents and the back
        // target.
        tag = intent.getStringExtra("TAG");
        if (tag.equals(getResources().getString(R.string.offlineservices)))
            showTitle("" + getResources().getString(R.string.offlineservices));
        else
            showTitle("" + getResources().getString(R.string.genralinfo));


        String[] list = getResources().getStringArray(R.array.Utilitymenu);
        String[] Id = getResources().getStringArray(R.array.UtilitymenuID);

        // The entries are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the remove and add calls below would throw UnsupportedOperationException.
        menuItems = new ArrayList<String>(Arrays.asList(list));
        operatorAdapter = new UtilityMenuAdapter(this, R.layout.gridview_operator_row, menuItems, tag);
        // offline services do not show the first two menu entries
        if (tag.equals(getResources().getString(R.string.offlineservices))) {
            // Removing index 0 twice drops the first two entries and needs at least two of them;
            // for example [A, B, C] becomes [C], and then the report entry is appended.
            menuItems.remove(0);
            menuItems.remove(0);
            // the offline services' own report closes the grid
            menuItems.add(getResources().getString(R.string.utility_service_report));
         }

        // The list is changed after the adapter is built, so the adapter is told to refresh before
        // it is attached.
        operatorAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(operatorAdapter);

    }
}
