/*
 * Shows customer-care details held in UserSession, read once when the screen is created, with no
 * request made here. The address box joins the three address lines with line breaks and puts city
 * and state together on the last line, so an empty address line shows as a blank line.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvalia.model.UserSession;

/**
 * Customer-care contact details that came with the login reply (CUNO, CUEMAIL, CUSITE, CUADD1-3,
 * CUCITY, CUSTATE). Phone, mail and site are links.
 */
public class ContactUs extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back reopens HomePage with FLAG_ACTIVITY_CLEAR_TOP and backpage "home", removing screens
        // above an existing HomePage.
        finish();
        Intent intent = new Intent(ContactUs.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        showTitle(getResources().getString(R.string.contactus));

        ((TextView) findViewById(R.id.cu_no)).setText(UserSession.getCuNo());
        ((TextView) findViewById(R.id.cu_email)).setText(UserSession.getCuEmail());
        ((TextView) findViewById(R.id.cu_site)).setText(UserSession.getCuSite());
        ((TextView) findViewById(R.id.cu_address)).setText(UserSession.getCuAddress1() + "\n" + UserSession.getCuAddress2()
                + "\n" + UserSession.getCuAddress3() + "\n" + UserSession.getCuCity() + " " + UserSession.getCuState());
    }
}
