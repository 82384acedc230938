/*
 * Shows the signed-in member's profile by copying values from the static UserSession getters into
 * TextViews in onCreate, and opens EditProfile from the edit button. The values are read only in
 * onCreate, so a change stored in UserSession appears only after this screen is created again.
 * Back finishes this screen and goes to settingList.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.model.UserSession;

public class MyProfile extends BaseActivity {

    TextView midView;
    TextView mcodeView;
    TextView firmView;
    TextView nameView;
    TextView birthDateView;
    TextView mobileView;
    TextView emailView;
    TextView addressView;
    TextView cityView;
    TextView balanceView;
    TextView commissionView;
    TextView dpatternView;
    TextView parentView;
    Button editButton;
    String memberId;
    String memberCode;
    String firmName;
    String memberName;
    String birthDate;
    String mobileNumber;
    String emailAddress;
    String address;
    String city;
    String balance;
    String commission;
    String dateFormat;
    String parentName;

    @Override
    public void onBackPressed() {
        // finish() comes first, so this screen leaves the stack even when settingList is not
        // already on it to be cleared by CLEAR_TOP.
        finish();
        Intent intent = new Intent(MyProfile.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        // initViews and showTitle run before any lookup of this screen's own views.
        initViews();
        showTitle(getResources().getString(R.string.mydetails));

        midView = (TextView) findViewById(R.id.pro_mid);
        mcodeView = (TextView) findViewById(R.id.pro_mcode);
        firmView = (TextView) findViewById(R.id.pro_firm);
        nameView = (TextView) findViewById(R.id.pro_name);
        birthDateView = (TextView) findViewById(R.id.pro_bdate);
        mobileView = (TextView) findViewById(R.id.pro_mobile);
        emailView = (TextView) findViewById(R.id.pro_email);
        addressView = (TextView) findViewById(R.id.pro_address);
        cityView = (TextView) findViewById(R.id.pro_city);
        balanceView = (TextView) findViewById(R.id.pro_bal);
        commissionView = (TextView) findViewById(R.id.pro_commision);
        dpatternView = (TextView) findViewById(R.id.pro_dpattern);
        parentView = (TextView) findViewById(R.id.pro_parent);
        editButton = (Button)findViewById(R.id.btn_myprofile);

        memberId = UserSession.getMemberId();
        memberCode = UserSession.getMemberCode();
        firmName = UserSession.getFirm();
        // First and last names are joined with one space. The result is shown in nameView.
        memberName = UserSession.getFirstName()
                + " " + UserSession.getLastName();
        birthDate = UserSession.getBirthDate();
        mobileNumber = UserSession.getMobileNo();
        emailAddress = UserSession.getEmail();
        address = UserSession.getAddress();
        city = UserSession.getCity();
        balance = UserSession.getBalance();
        // getPattern fills dateFormat, which is shown in dpatternView, not used to format
        // birthDate.
        dateFormat = UserSession.getPattern();
        commission = UserSession.getCommission();
        parentName = UserSession.getParentFirm();


        // Each view only shows text already fetched above, so the order of these calls does not
        // matter.
        midView.setText(memberId);
        mcodeView.setText(memberCode);
        firmView.setText(firmName);
        nameView.setText(memberName);
        mobileView.setText(mobileNumber);
        emailView.setText(emailAddress);
        balanceView.setText(balance);
        commissionView.setText(commission);
        dpatternView.setText(dateFormat);
        birthDateView.setText(birthDate);
        addressView.setText(address);
        cityView.setText(city);
        parentView.setText(parentName);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyProfile.this,
                        EditProfile.class);
                // This screen is not finished, so it stays on the stack under EditProfile. It will
                // not run onCreate again just because EditProfile closes.
                startActivity(intent);

            }});
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears any progress dialog still open when the user leaves the screen.
        BasePage.dismissProgress();
    }
}
