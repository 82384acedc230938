/*
 * Lets the user pick a member by typing into an autocomplete box, choose a date range and load
 * that member's ledger into a list on the same screen. The chosen suggestion's member code is held
 * in memberCode. The submit check requires that code before it validates the date range.
 * fetchLedger runs a ledger request with the dates and code through WalletRequest against
 * GetMemberLedger. Its callback reads WalletRequest.rows() and replaces the list adapter each
 * time.
 */
package com.galtalor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.beans.FirmItem;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.LedgerModel;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;
import com.galtalor.adapter.AutoCompleteAdapter;
import com.galtalor.adapter.DiscLedgerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * A member's ledger for a date range: the MyLedger request (GetMemberLedger) with the picked
 * member's code, the rows shown below the form.
 */
public class MemberLedger extends BaseActivity {

    TextView fromDateView, toDateView;
    AutoCompleteTextView memberSearch;
    RecyclerView ledgerList;
    AutoCompleteAdapter suggestionAdapter;
    /**
     * Stays empty until a suggestion is tapped, because typing alone never sets it; the submit
     * button will not fetch while it is empty.
     */
    String memberCode = "";
    /**
     * Months are held 1-based and converted to and from the picker's 0-based months.
     */
    int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        showTitle(getResources().getString(R.string.lbl_memberledger));

        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        memberSearch = findViewById(R.id.autoCompleteTextView1);
        ledgerList = findViewById(R.id.listTrnReport);
        ledgerList.setLayoutManager(new LinearLayoutManager(this));
        ledgerList.setItemAnimator(new DefaultItemAnimator());

        Calendar calendar = Calendar.getInstance();
        fromYear = toYear = calendar.get(Calendar.YEAR);
        fromMonth = toMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = toDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);

        // The suggestion list is built once, from getFirmList with an empty filter, and the box
        // filters through this adapter as the user types.
        suggestionAdapter = new AutoCompleteAdapter(this, R.layout.autocompletetextview_layout, getFirmList(this, ""));
        // Suggestions appear only after three characters are typed.
        memberSearch.setThreshold(3);
        memberSearch.setAdapter(suggestionAdapter);
        memberSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden and the tapped member's code is kept for the next submit;
                // a later pick overwrites it.
                hideKeyboard(MemberLedger.this);
                FirmItem member = suggestionAdapter.getItem(position);
                memberCode = member.getMemberCode();
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        fromYear = year;
                        // The picker reports month 0 for January, which is stored here as 1.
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
                new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        toYear = year;
                        toMonth = month + 1;
                        toDay = day;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay).show();
            }
        });

        findViewById(R.id.btn_ledgerSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member check comes first, so a missing member is reported even when the
                // dates are also wrong.
                if (memberCode.isEmpty()) {
                    BasePage.showAlert(MemberLedger.this, "Please Select Member", R.drawable.error);
                } else if (validateDateRange(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    fetchLedger();
                }
            }
        });
    }

    void fetchLedger() {
        // Checked here rather than in the click handler, so fetchLedger stops with a connectivity
        // alert before any request is made.
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The ledger request carries the d/M/yyyy dates and the picked member code, and
        // GetMemberLedger is passed to execute as the method name.
        new WalletRequest(this, new LoginCallback() {
            @Override
            public void onResult(String result) {
                ArrayList<LedgerModel> entries = new ArrayList<>();
                // A result of 0 means success, and the rows are read from WalletRequest.rows().
                if (result.equals("0")) {
                    for (JSONObject row : WalletRequest.rows()) {
                        LedgerModel entry = new LedgerModel();
                        // optString yields an empty string for a missing key, so an incomplete row
                        // still appears, with blanks, instead of failing the load.
                        entry.setTransactionDate(row.optString("TRNDATE"));
                        entry.setParticulars(row.optString("PARTICULARS"));
                        entry.setCreditAmount(row.optString("CRAMT"));
                        entry.setDebitAmount(row.optString("DRAMT"));
                        entry.setBalance(row.optString("BALANCE"));
                        entries.add(entry);
                    }
                } else {
                    // The failure text is read from UserSession, not from the result string.
                    BasePage.showAlert(MemberLedger.this, UserSession.getStatusMessage(), R.drawable.error);
                }
                // Runs on both paths, so a failed request replaces earlier rows with an empty
                // list.
                ledgerList.setAdapter(new DiscLedgerAdapter(entries, MemberLedger.this));
            }
        }, RequestBuilder.buildLedgerRequest(fromDay + "/" + fromMonth + "/" + fromYear, toDay + "/" + toMonth + "/" + toYear, memberCode, 1))
                .execute("GetMemberLedger");
    }

    @Override
    public void onBackPressed() {
        // Back leaves this screen and opens HomePage with backpage=report, clearing the activities
        // above an existing HomePage.
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress indicator when the screen is no longer in front.
        BasePage.dismissProgress();
    }
}
