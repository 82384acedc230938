/*
 * Takes a member picked from the autocomplete suggestions, an amount, a reference number and
 * remarks, checks the member and the amount, then builds an MRREQ XML string and posts it. The
 * member code lives in selectedMemberCode, which is set only by picking a suggestion and cleared
 * only after a successful save, so typed text alone never sets it. A success response clears every
 * field for the next voucher, while a failure keeps them and shows the session's status message.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.beans.FirmItem;
import com.norvalia.model.UserSession;
import com.norvalia.request.SoapRequest;
import com.galtalor.adapter.AutoCompleteAdapter;

import org.json.JSONObject;

/**
 * Records a voucher (an amount received from or paid to a member) with SaveVoucherEntry. The
 * voucher summary button opens VoucherReportsInput, whose back returns here.
 */
public class VoucherEntry extends BaseActivity {

    AutoCompleteTextView memberSearch;
    AutoCompleteAdapter suggestionAdapter;
    EditText amountField, refNoField, remarksField;
    Button submitButton, summaryButton;
    /**
     * Empty means no member has been picked, and submit refuses to save while it is empty.
     */
    String selectedMemberCode = "";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VoucherEntry.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Back goes to HomePage with "backpage" set to "home", and CLEAR_TOP drops the activities
        // above an existing HomePage.
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);
        showTitle(getResources().getString(R.string.txt_voucher));
        memberSearch = findViewById(R.id.autoCompleteTextView1);
        amountField = findViewById(R.id.et_voucher_amount);
        refNoField = findViewById(R.id.et_voucher_refno);
        remarksField = findViewById(R.id.et_voucher_remarks);
        submitButton = findViewById(R.id.btn_voucher_submit);
        summaryButton = findViewById(R.id.btn_voucher_summary);

        // Suggestions come from getFirmList's result at creation time; the adapter keeps its own
        // copy and filters that as the user types.
        suggestionAdapter = new AutoCompleteAdapter(this, R.layout.autocompletetextview_layout, getFirmList(this, ""));
        // Filtering starts only once three characters have been typed.
        memberSearch.setThreshold(3);
        memberSearch.setAdapter(suggestionAdapter);
        memberSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(VoucherEntry.this);
                // The item comes from the adapter's filtered list, so the position matches the
                // suggestion row that was tapped.
                FirmItem item = suggestionAdapter.getItem(position);
                selectedMemberCode = item.getMemberCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so an amount of only spaces counts as empty.
                String amount = amountField.getText().toString().trim();
                if (selectedMemberCode.isEmpty()) {
                    BasePage.showAlert(VoucherEntry.this, "Please select member", R.drawable.error);
                } else if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
                    BasePage.showAlert(VoucherEntry.this, "Please enter amount", R.drawable.error);
                } else {
                    saveVoucher(amount);
                }
            }
        });

        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "activity_name" extra names this screen to VoucherReportsInput, and finish
                // removes this screen from the back stack.
                Intent intent = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                intent.putExtra("activity_name", "VoucherEntry");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }
        });
    }

    private void saveVoucher(String amount) {
        // The reference number and remarks are HTML-encoded so that characters such as < and & in
        // user text do not break the XML; the amount is the trimmed text that passed the positive
        // check.
        String request = "<MRREQ><REQTYPE>VENTRY</REQTYPE>" + RequestBuilder.member()
                + "<MCODE>" + selectedMemberCode
                + "</MCODE><AMOUNT>" + amount + "</AMOUNT><REFNO>" + TextUtils.htmlEncode(refNoField.getText().toString().trim())
                + "</REFNO><REMARKS>" + TextUtils.htmlEncode(remarksField.getText().toString().trim()) + "</REMARKS></MRREQ>";
        SoapRequest.post(this, request, "SaveVoucherEntry", new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                // The outcome is read from UserSession's status code rather than from mrresp, and
                // "0" means the voucher was saved.
                if (UserSession.getStatusCode().equals("0")) {
                    BasePage.showAlert(VoucherEntry.this, UserSession.getStatusMessage(), R.drawable.success);
                    memberSearch.setText("");
                    // The member code is cleared along with the text, so the next voucher needs a
                    // fresh pick.
                    selectedMemberCode = "";
                    amountField.setText("");
                    refNoField.setText("");
                    remarksField.setText("");
                } else {
                    BasePage.showAlert(VoucherEntry.this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog BasePage is showing when the screen is paused.
        BasePage.dismissProgress();
    }
}
