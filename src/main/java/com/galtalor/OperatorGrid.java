package com.galtalor;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.model.ServiceItem;
import com.galtalor.adapter.MenuAdapter;

import java.util.ArrayList;

/**
 * Two-column grid of the operators of one service. "TAG" is the title, "src" the service ids and
 * "prefix" the menu type that MenuAdapter opens the operator's screen by. DTH and postpaid come
 * without a prefix: their TAG picks their ids and screen.
 */
public class OperatorGrid extends BaseActivity {
    RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    ArrayList<ServiceItem> operatorList;
    String tag, serviceIds, prefix;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OperatorGrid.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Intent intent = getIntent();
        tag = intent.getStringExtra("TAG");
        serviceIds = intent.getStringExtra("src");
        prefix = intent.getStringExtra("prefix");
        if (tag.toUpperCase().startsWith("DTH")) {
            serviceIds = getResources().getString(R.string.dthserviceid);
            prefix = "d";
        } else if (tag.equals(getResources().getString(R.string.lbl_postpaid))) {
            serviceIds = getResources().getString(R.string.postpaidserviceid);
            prefix = "po";
        } else if (prefix == null) {
            // bill services sent without a prefix are paid on the general utility screen
            prefix = "ot";
        }
        showTitle(tag);

        operatorList = getOperatorServices(this, serviceIds, prefix, "");
        if (operatorList.size() == 0) {
            BasePage.showAlert(this, "Operator Not Found", R.drawable.error);
        }
        menuAdapter = new MenuAdapter(this, R.layout.gridview_operator_row, operatorList, prefix, "");
        recyclerView.setAdapter(menuAdapter);
    }
}
