/*
 * Fragment that lists report entries in a single column. onCreateView first refreshes
 * GlobalData.userLevel and levelLimit from UserSession, then compares them to choose one of two
 * nine-entry sets. These are the same entries, in the same order, that
 * HomeFragment.buildReportMenu produces, and they are bound to a ReportListAdapter. Unlike
 * HomeFragment, this fragment parses the levels itself, so opening this screen can change the
 * shared GlobalData values that HomeFragment later reads.
 */
package com.galtalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.GlobalData;
import com.norvalia.model.ListItem;
import com.norvalia.model.UserSession;
import com.galtalor.R;
import com.galtalor.adapter.ReportListAdapter;

import java.util.ArrayList;

public class ReportFragment extends Fragment {
    RecyclerView reportRecycler;
    ArrayList<ListItem> reportItems;
    /**
     * Scratch slot reused for each entry; after the if/else it still refers to the entry that has
     * not yet been appended.
     */
    ListItem reportItem;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host to AppCompatActivity; hosting this fragment in another activity type
        // throws ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        reportRecycler = (RecyclerView) rootView.findViewById(R.id.report_recycler_view);
        // A fresh list on every onCreateView, so recreating the view doesn't stack a second set of
        // entries.
        reportItems = new ArrayList<ListItem>();

        String ledger = getActivity().getResources().getString(R.string.lbl_myledger);
        String memledger = getActivity().getResources().getString(R.string.lbl_memberledger);
        String topupreceive = getActivity().getResources().getString(R.string.topuprcv);
        String topuplist = getActivity().getResources().getString(R.string.topuplist);
        String memberlist = getActivity().getResources().getString(R.string.lbl_memberlst);
        String trnreport = getActivity().getResources().getString(R.string.trnreport);
        String ministmt = getActivity().getResources().getString(R.string.ministatement);
        String mmoutstanding = getActivity().getResources().getString(R.string.moutstanding);
        String discmatrix = getActivity().getResources().getString(R.string.discount_matrix);
        String offservderreport = getActivity().getResources().getString(R.string.offlineservices);
        String productorder = getActivity().getResources().getString(R.string.prod_ord_status);
        String memberdiscledger = getActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String trnstatus = getActivity().getResources().getString(R.string.transactionstatus);

        try {
            // Levels are parsed only when both strings are non-empty; otherwise GlobalData keeps
            // whatever values it already held.
            if (!UserSession.getRtLevel().equalsIgnoreCase("") && !UserSession.getBaseLevel().equalsIgnoreCase("")) {
                // Values are whole numbers as text, e.g. "4" and "2" give userLevel 4 and
                // levelLimit 2, which selects the first branch below.
                GlobalData.userLevel = Integer.parseInt(UserSession.getRtLevel());
                GlobalData.levelLimit = Integer.parseInt(UserSession.getBaseLevel());
            }
        } catch (NumberFormatException nfe) {
            // A non-numeric level is printed and logged, not rethrown; the comparison below then
            // uses the GlobalData values as they stand.
            nfe.printStackTrace();
            thirdparty.crash.report.ErrorLogger.logError(nfe);
        }

        // Both sets share top-up receive, my ledger, member discount ledger, discount matrix and
        // transaction status. The higher set adds transaction report, product order status,
        // offline services and mini statement; the lower set adds member ledger, member list,
        // member outstanding and top-up list.
        if (GlobalData.userLevel >= GlobalData.levelLimit) {
            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.trnreport));
            reportItem.setId(R.drawable.rechargereport);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.topuprcv));
            reportItem.setId(R.drawable.topureceivelist);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_myledger));
            reportItem.setId(R.drawable.ledger_report);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_memberdiscledger));
            reportItem.setId(R.drawable.discount_ledger);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.prod_ord_status));
            reportItem.setId(R.drawable.product_order);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.offlineservices));
            reportItem.setId(R.drawable.utilityreport);
            reportItems.add(reportItem);


            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.transactionstatus));
            reportItem.setId(R.drawable.trnstatus);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.ministatement));
            reportItem.setId(R.drawable.ic_lastrecharge);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.discount_matrix));
            reportItem.setId(R.drawable.ic_discount_matrix);

        } else {

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_myledger));
            reportItem.setId(R.drawable.ledger_report);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.topuprcv));
            reportItem.setId(R.drawable.topureceivelist);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_memberledger));
            reportItem.setId(R.drawable.memberledger);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_memberlst));
            reportItem.setId(R.drawable.memberlist);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.moutstanding));
            reportItem.setId(R.drawable.member_outstanding);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.topuplist));
            reportItem.setId(R.drawable.topuplist);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.discount_matrix));
            reportItem.setId(R.drawable.ic_discount_matrix);
            reportItems.add(reportItem);

            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.lbl_memberdiscledger));
            reportItem.setId(R.drawable.discount_ledger);
            reportItems.add(reportItem);

            // Transaction status closes the lower set, as it does in HomeFragment, and is appended
            // by the shared add below.
            reportItem = new ListItem();
            reportItem.setName(getResources().getString(R.string.transactionstatus));
            reportItem.setId(R.drawable.trnstatus);

        }


        // the last item of either branch is added here
        reportItems.add(reportItem);
        // Each entry carries a string label and a drawable resource id; the adapter receives the
        // list only after all nine entries are in place.
        ReportListAdapter mAdapter = new ReportListAdapter(getContext(), reportItems);
        // LinearLayoutManager gives one vertical column, so the nine entries show as nine rows.
        reportRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        reportRecycler.setItemAnimator(new DefaultItemAnimator());
        reportRecycler.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
