package com.galtalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.GlobalData;
import com.norvalia.model.ReportMenuItem;
import com.norvalia.model.UserSession;
import com.galtalor.R;
import com.galtalor.adapter.ReportListAdapter;

import java.util.ArrayList;

/**
 * Vertical list of nine report entries. Which nine depends on the user level compared with the
 * level limit.
 */
public class ReportFragment extends Fragment {
    RecyclerView reportRecycler;
    ArrayList<ReportMenuItem> reportItems;
    ReportMenuItem reportItem;


    @Override
    public void A0() {
        super.A0();
    }

    @Override
    public View j0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        ((androidx.appcompat.app.c_2) k()).R();
        reportRecycler = (RecyclerView) rootView.findViewById(R.id.report_recycler_view);
        reportItems = new ArrayList<ReportMenuItem>();

        String ledger = k().getResources().getString(R.string.lbl_myledger);
        String memledger = k().getResources().getString(R.string.lbl_memberledger);
        String topupreceive = k().getResources().getString(R.string.topuprcv);
        String topuplist = k().getResources().getString(R.string.topuplist);
        String memberlist = k().getResources().getString(R.string.lbl_memberlst);
        String trnreport = k().getResources().getString(R.string.trnreport);
        String ministmt = k().getResources().getString(R.string.ministatement);
        String mmoutstanding = k().getResources().getString(R.string.moutstanding);
        String discmatrix = k().getResources().getString(R.string.discount_matrix);
        String offservderreport = k().getResources().getString(R.string.offlineservices);
        String productorder = k().getResources().getString(R.string.prod_ord_status);
        String memberdiscledger = k().getResources().getString(R.string.lbl_memberdiscledger);
        String trnstatus = k().getResources().getString(R.string.transactionstatus);

        // Level and limit are refreshed from the session only when both are non-empty; otherwise
        // the values already in GlobalData are used.
        try {
            if (!UserSession.getUserLevel().equalsIgnoreCase("") && !UserSession.getLevelLimit().equalsIgnoreCase("")) {
                GlobalData.userLevel = Integer.parseInt(UserSession.getUserLevel());
                GlobalData.levelLimit = Integer.parseInt(UserSession.getLevelLimit());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            common.logging.util.ErrorLogger.logException(nfe);
        }

        // A level equal to the limit takes this branch. HomeFragment.buildReportMenu builds the
        // same entries in the same order, so change both together.
        if (GlobalData.userLevel >= GlobalData.levelLimit) {
            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.trnreport));
            reportItem.setIcon(R.drawable.rechargereport);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.topuprcv));
            reportItem.setIcon(R.drawable.topureceivelist);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_myledger));
            reportItem.setIcon(R.drawable.ledger_report);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_memberdiscledger));
            reportItem.setIcon(R.drawable.discount_ledger);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.prod_ord_status));
            reportItem.setIcon(R.drawable.product_order);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.offlineservices));
            reportItem.setIcon(R.drawable.utilityreport);
            reportItems.add(reportItem);


            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.transactionstatus));
            reportItem.setIcon(R.drawable.trnstatus);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.ministatement));
            reportItem.setIcon(R.drawable.ic_lastrecharge);
            reportItems.add(reportItem);

            // Not added here. The add after the if-else appends it, and adding it here as well
            // would list it twice.
            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.discount_matrix));
            reportItem.setIcon(R.drawable.ic_discount_matrix);

        } else {

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_myledger));
            reportItem.setIcon(R.drawable.ledger_report);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.topuprcv));
            reportItem.setIcon(R.drawable.topureceivelist);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_memberledger));
            reportItem.setIcon(R.drawable.memberledger);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_memberlst));
            reportItem.setIcon(R.drawable.memberlist);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.moutstanding));
            reportItem.setIcon(R.drawable.member_outstanding);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.topuplist));
            reportItem.setIcon(R.drawable.topuplist);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.discount_matrix));
            reportItem.setIcon(R.drawable.ic_discount_matrix);
            reportItems.add(reportItem);

            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.lbl_memberdiscledger));
            reportItem.setIcon(R.drawable.discount_ledger);
            reportItems.add(reportItem);

            // Not added here, for the same reason as the last entry of the other branch.
            reportItem = new ReportMenuItem();
            reportItem.setName(F().getString(R.string.transactionstatus));
            reportItem.setIcon(R.drawable.trnstatus);

        }


        // the last item of either branch is added here
        reportItems.add(reportItem);
        // The list now holds nine entries on either path, shown one per row by the linear layout
        // manager.
        ReportListAdapter mAdapter = new ReportListAdapter(r(), reportItems);
        reportRecycler.setLayoutManager(new LinearLayoutManager(r()));
        reportRecycler.setItemAnimator(new DefaultItemAnimator());
        reportRecycler.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void v0() {
        super.v0();
    }
}
