/*
 * Asks for either a transaction number or a customer mobile number, but not both, and looks up the
 * transaction status through TransactionStatusRequest. The click handler validates the pair and
 * checks connectivity, then passes both field texts and the names of the response keys to read
 * into the request, and calls GetTransactionStatus. The callback decides the outcome from the
 * response code held in UserSession: "0" clears the fields and opens TransactionStatusReport,
 * which reads TransactionStatusRequest's static list; any other code shows a not-found alert.
 * onCreate also installs CrashHandler as the default uncaught-exception handler.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.callback.TransactionStatusCallback;
import com.norvalia.model.TransactionReportItem;
import com.norvalia.model.UserSession;
import com.norvalia.request.TransactionStatusRequest;
import com.galtalor.crash.CrashHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText transactionNoField, customerMobileField;
    Button statusButton;
    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Returns to HomePage with the "home" backpage extra and finishes this screen, so it is
        // not kept on the back stack.
        Intent lst = new Intent(TransactionStatus.this, HomePage.class);
        lst.putExtra("backpage", "home");
        startActivity(lst);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);
        // The instanceof check keeps a recreated screen from replacing a CrashHandler that is
        // already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        initViews();
        showTitle(getResources().getString(R.string.trnstatus));
        transactionNoField = (EditText) findViewById(R.id.trnno);
        customerMobileField = (EditText) findViewById(R.id.trn_custMob);
        statusButton = (Button) findViewById(R.id.btn_trnstatus);

       statusButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                String transactionNo = transactionNoField.getText().toString();
                String customerMobile = customerMobileField.getText().toString();
                // exactly one of transaction number and customer mobile must be given
                if (transactionNo.length() > 0 && customerMobile.length() > 0) {
                    BasePage.showAlert(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                } else if (transactionNo.length() == 0 && customerMobile.length() == 0) {
                    BasePage.showAlert(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);
                } else {
                    try {
                        if (!BasePage.isNetworkConnected(TransactionStatus.this)) {
                            BasePage.showAlert(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        } else {
                                // The trailing strings name the JSON keys read from each result
                                // record; the field texts are read again here and match the values
                                // checked above.
                                TransactionStatusRequest finalRequest = new TransactionStatusRequest(TransactionStatus.this,
                                        new TransactionStatusCallback() {
                                            @Override
                                            public void onTransactionResult(ArrayList<TransactionReportItem> arrlist) {
                                                // The arrlist argument is not consulted; success is
                                                // decided only from the session's response code, "0"
                                                // meaning found.
                                                if(UserSession.getResponseCode().equals("0")) {
                                                    transactionNoField.setText("");
                                                    customerMobileField.setText("");

                                                    reportList = (RecyclerView) findViewById(R.id.listTrnReport);
                                                    hideKeyboard(TransactionStatus.this);
                                                    // No extras are passed, because the report screen
                                                    // reads the static result list directly.
                                                    Intent reportIntent = new Intent(TransactionStatus.this, TransactionStatusReport.class);

                                                    startActivity(reportIntent);
                                                }
                                                else {
                                                    BasePage.showAlert(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                                }
                                            }
                                        }
                                        , transactionNoField.getText().toString(), customerMobileField.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID");
                           finalRequest.callWebService("GetTransactionStatus");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure while building or sending the request is printed and logged,
                        // and no alert is shown.
                        thirdparty.crash.report.ErrorLogger.logError(ex);
                    }

                }
               }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog left open when the screen loses focus.
        BasePage.dismissProgress();
    }
}
