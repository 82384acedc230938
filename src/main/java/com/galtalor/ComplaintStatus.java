/*
 * Fetches complaint status rows for the member and shows them in a list. The typed complaint
 * number is sent as COMPID even when blank. The callback turns the reply's STMSG into two-line
 * strings for StringListAdapter.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.UserSession;
import com.norvalia.request.SoapRequest;
import com.galtalor.adapter.StringListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the member's complaints (GetComplaintStatus), or the one whose number is typed. STMSG is
 * an array of {COMPID, TRNNO, COMPDATE, STATUS, REMARK} objects, or one such object.
 */
public class ComplaintStatus extends BaseActivity {
    EditText complaintIdField;
    Button statusButton;
    ListView complaintList;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(ComplaintStatus.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintstatus);
        showTitle(getResources().getString(R.string.txt_complaint_status));

        complaintIdField = findViewById(R.id.edt_complaintid);
        statusButton = findViewById(R.id.btn_complaintstatus);
        complaintList = findViewById(R.id.list_complaint);

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String request = "<MRREQ><REQTYPE>GCOMPS</REQTYPE>"
                        + RequestBuilder.member()
                        + "<COMPID>" + TextUtils.htmlEncode(complaintIdField.getText().toString().trim()) + "</COMPID></MRREQ>";
                SoapRequest.post(ComplaintStatus.this, request, "GetComplaintStatus", new SoapRequest.Callback() {
                    @Override
                    public void onResult(JSONObject mrresp) {
                        // rows starts empty on every reply, so results from earlier presses never
                        // pile up.
                        ArrayList<String> rows = new ArrayList<>();
                        if (UserSession.getStatusCode().equals("0")) {
                            // STMSG may be an array or a single object: optJSONArray gives null
                            // for an object, which is then wrapped in a one-item array so one loop
                            // handles both shapes.
                            JSONArray items = mrresp.optJSONArray("STMSG");
                            if (items == null) {
                                items = new JSONArray().put(mrresp.optJSONObject("STMSG"));
                            }
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                // Each complaint becomes two lines, e.g. COMPID 12 and TRNNO 345
                                // give "12  345  " followed by the date, then "STATUS: REMARK"
                                // below; missing keys become empty strings through optString.
                                rows.add(item.optString("COMPID") + "  " + item.optString("TRNNO") + "  " + item.optString("COMPDATE")
                                        + "\n" + item.optString("STATUS") + ": " + item.optString("REMARK"));
                            }
                        } else {
                            BasePage.showAlert(ComplaintStatus.this, UserSession.getStatusMessage(), R.drawable.error);
                        }
                        // The adapter is replaced on both outcomes, so a failed lookup empties the
                        // list instead of leaving the previous rows on screen.
                        complaintList.setAdapter(new StringListAdapter(ComplaintStatus.this, R.layout.newsticker_list_item, rows));
                    }
                });
            }
        });
    }
}
