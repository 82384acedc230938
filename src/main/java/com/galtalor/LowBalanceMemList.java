/*
 * Lists the members held in the local low-balance table. onCreate loads every row through
 * loadLowBalanceMembers as MemberItem objects, then binds them to a MemberListAdapter in a
 * vertical RecyclerView with the "lowebal" mode string. Back returns to HomePage rather than to
 * the previous screen.
 */
package com.galtalor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.beans.MemberItem;
import com.galtalor.adapter.MemberListAdapter;
import com.galtalor.crash.CrashHandler;

import java.util.ArrayList;

public class LowBalanceMemList extends BaseActivity {
    RecyclerView memberList;

    @Override
    public void onBackPressed() {
        // super is not called. HomePage is started with FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // HomePage in the task is reused and the screens above it are cleared, with the same
        // backpage extra the login screen uses.
        Intent i = new Intent(LowBalanceMemList.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_balance_mem_list);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        initViews();
        showTitle(getResources().getString(R.string.txt_lowbalmemlist));
        // This local shadows the RecyclerView field, which is why the view is reached through
        // this.memberList. The empty list is replaced by the loaded one.
        ArrayList<MemberItem> memberList = new ArrayList<>();

        this.memberList = (RecyclerView) findViewById(R.id.listTrnReport);
        // Any exception while loading or binding shows the error alert instead of crashing, and
        // setVisibility is reached only on success.
        try {
            MemberListAdapter l_memlist_adapter;
            memberList = loadLowBalanceMembers(this);
            l_memlist_adapter = new MemberListAdapter(this, memberList, R.layout.memberlist_custom_row, "lowebal");
            LinearLayoutManager llm = new LinearLayoutManager(this);
            this.memberList.setLayoutManager(llm);
            this.memberList.setItemAnimator(new DefaultItemAnimator());
            this.memberList.setAdapter(l_memlist_adapter);
            this.memberList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            com.norvalia.BasePage.showAlert(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Uses its own DatabaseHelper and reads the low-balance table in cursor order, taking every
     * column as a string. A null cursor is logged and a table with no rows gives an empty list.
     * Both the cursor and the helper are closed before returning.
     */
    public ArrayList<MemberItem> loadLowBalanceMembers(Context context) {
        ArrayList<MemberItem> memberList = new ArrayList<MemberItem>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        Cursor cur = dbHelper.queryTable(DatabaseHelper.TABLE_LOW_BALANCE);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    String memberName = cur.getString(cur.getColumnIndex("MemberName"));
                    String memberCode = cur.getString(cur.getColumnIndex("MemberCode"));
                    String memberId = cur.getString(cur.getColumnIndex("MemberId"));
                    String firmName = cur.getString(cur.getColumnIndex("FirmName"));
                    String mobileNumber = cur.getString(cur.getColumnIndex("MobileNumber"));
                    String commission = cur.getString(cur.getColumnIndex("Commision"));
                    String balance = cur.getString(cur.getColumnIndex("Balance"));
                    String dmrBalance = cur.getString(cur.getColumnIndex("DMRBal"));

                    MemberItem member = new MemberItem();
                    member.setMemberName(memberName);
                    member.setMemberCode(memberCode);
                    member.setMemberId(memberId);
                    member.setFirmName(firmName);
                    member.setMobileNumber(mobileNumber);
                    member.setCommission(commission);
                    member.setBalance(balance);
                    member.setDmrBalance(dmrBalance);

                    memberList.add(member);
                } while (cur.moveToNext());
            }
            cur.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }
        dbHelper.close();
        return memberList;
    }
}
