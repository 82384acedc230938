/*
 * Shows a dialog with an order id, an amount and a remarks field, and sends the user's accept or
 * reject decision for that order to the server as a SOAP request. The values arrive through the
 * constructor. onCreateView inflates the layout and finds the views, and onActivityCreated, which
 * runs after it, fills them in and wires both buttons to sendTopupRequest with different action
 * codes. sendTopupRequest builds an XML request from the UserSession credentials, wraps it with
 * BaseActivity.buildSoapEnvelope and queues it on the AppController Volley queue. The response
 * handler stores the status in UserSession and, on success, updates the balance, closes the dialog
 * and calls the host activity's onRefresh.
 */
package com.galtalor;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import thirdparty.crash.report.ErrorLogger;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.listener.RefreshListener;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.UserSession;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * The lint check is suppressed because the dialog takes its values through a constructor. They
 * live in fields and in the saved Bundle, from which a recreated dialog takes them back.
 */
@SuppressLint("ValidFragment")
public class TopupDialog extends DialogFragment {

    /**
     * Used for toasts and alerts. After recreation it is taken from getActivity(), because the
     * no-argument constructor leaves it null.
     */
    Context context;
    String amount, orderId, transactionType, remarksText;
    EditText remarksInput;
    TextInputLayout inputLayout;
    TextView orderIdView, amountView;
    Button acceptButton, rejectButton;
    /**
     * Created in onCreateView and used only for buildSoapEnvelope and buildErrorMessage.
     */
    BaseActivity baseActivity;

    /** Used when the system recreates the dialog, e.g. on rotation; onActivityCreated restores the values. */
    public TopupDialog() {
    }

    /**
     * transactionType is sent in the WT element of every request this dialog makes.
     */
    public TopupDialog(Context _context, String _amount, String _orderId, String _transactionType){
        context = _context;
        amount = _amount;
        orderId = _orderId;

        transactionType = _transactionType;
    }

    /**
     * The buttons pass "1" as _action on accept and "9" on reject. A null _rem sends an empty REM
     * element. Otherwise the text is trimmed and HTML-encoded so that it cannot break the XML,
     * e.g. "A&B" becomes "A&amp;B". A null amount or order id throws inside trim() and ends in the
     * outer catch, which only logs it.
     */
    public void sendTopupRequest(final String _amount, final String _orderId, final String _rem, final String _action ){
        try {
            // When offline, an alert is shown and no request is built.
            if (BasePage.isNetworkConnected(getActivity())) {
                String requestString;
                if(_rem == null){
                    requestString = "<MRREQ>"
                            + "<REQTYPE>TRA</REQTYPE>"
                            + "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>"
                            + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>"
                            + "<ORDERID>" + _orderId.trim() + "</ORDERID>"
                            + "<AMOUNT>" + _amount.trim() + "</AMOUNT>"
                            + "<ACTION>" + _action.trim() + "</ACTION>"
                            + "<REM></REM>"
                            + "<WT>" + transactionType.trim() + "</WT>"
                            + "</MRREQ>";

                }else{
                    requestString = "<MRREQ>"
                            + "<REQTYPE>TRA</REQTYPE>"
                            + "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>"
                            + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>"
                            + "<ORDERID>" + _orderId.trim() + "</ORDERID>"
                            + "<AMOUNT>" + _amount.trim() + "</AMOUNT>"
                            + "<ACTION>" + _action.trim() + "</ACTION>"
                            + "<REM>" + TextUtils.htmlEncode(_rem.trim()) + "</REM>"
                            + "<WT>" + transactionType.trim() + "</WT>"

                            + "</MRREQ>";

                }

                // The XML body is wrapped for the "TopupRequestAction" operation before it is
                // posted to service.asmx.
                String msgRequest = baseActivity.buildSoapEnvelope(requestString, "TopupRequestAction");

                try {
                    String serviceURL = ApiConfig.getBaseUrl() + "service.asmx";

                    Request<String> postReq = new StringRequest(Request.Method.POST, serviceURL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("821", response);
                            // Cancels every request queued under "TaskCmn_Req", the same tag this
                            // request is queued with below.
                            AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                            // An empty or null body skips all handling, including dismissProgress.
                            if(!(response == null || response.isEmpty())){
                                try {
                                    // The JSON is cut out of the SOAP text from the first "{" to
                                    // the last "}". For example, "<x>{\"MRRESP\":{...}}</x>"
                                    // yields the whole object. If there are no braces, substring
                                    // throws and the catch below shows the "821" error alert.
                                    int k = response.indexOf("{");
                                    int r = response.lastIndexOf("}");
                                    String json = response.substring(k, r + 1);
                                    JSONObject jsonObject = new JSONObject(json);

                                    Log.d("jsonObject asynctask2",jsonObject+ "");
                                    JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                    String stcode = mrResp.getString("STCODE");
                                    UserSession.setStatusMessage(mrResp.getString("STMSG"));
                                    UserSession.setStatusCode(stcode);

                                    // Progress is dismissed before the branch, so both success and
                                    // failure close it.
                                    BasePage.dismissProgress();

                                    // Only STCODE "0" counts as success. The host activity is then
                                    // cast to RefreshListener, so it has to implement that
                                    // interface.
                                    if (stcode.equals("0")) {
                                        UserSession.setBalance(mrResp.getString("BALANCE"));
                                        Toast.makeText(context, UserSession.getStatusMessage(), Toast.LENGTH_LONG).show();
                                        getDialog().dismiss();
                                        ((RefreshListener)getActivity()).onRefresh();
                                    }else {

                                        // On any other code the server's message is shown and the
                                        // dialog stays open, so the user can try again.
                                        BasePage.showAlert(context, mrResp.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.printStackTrace();
                                    ErrorLogger.logError(e);
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context, "821  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            VolleyLog.d("821", "Error: " + volleyError.getMessage());
                            ErrorLogger.logError(volleyError);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, baseActivity.buildErrorMessage(context, "821", volleyError), R.drawable.error);
                        }
                    }) {

                        @Override
                        public byte[] getBody() {
                            // The body is the envelope text encoded in the platform's default
                            // charset.
                            return msgRequest.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }
                    };
                    // Volley allows one retry. Because it adds timeout × multiplier before
                    // retrying, a multiplier of 1 doubles the timeout for that retry.
                    postReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1f));

                    AppController.getInstance().addToRequestQueue(postReq, "TaskCmn_Req");

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                }
            } else {
                BasePage.showAlert(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order of amount, orderId and transactionType must match the indexes 0 to 2 that
        // onActivityCreated reads back.
        outState.putStringArray("topup", new String[]{amount, orderId, transactionType});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the constructor's values are kept. On recreation the bundle written by
        // onSaveInstanceState restores them.
        if (savedInstanceState != null) {
            context = getActivity();
            String[] saved = savedInstanceState.getStringArray("topup");
            amount = saved[0];
            orderId = saved[1];
            transactionType = saved[2];
        }

        // The views exist here because onCreateView has already run.
        amountView.setText(amount);
        orderIdView.setText(orderId);

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Remarks are read from the field on reject and on accept.
                remarksText = remarksInput.getText().toString();
                sendTopupRequest(amount, orderId, remarksText, "9");
            }
        });

        // getText().toString() never yields null, so requests from either button take the REM
        // branch, with an empty element when the field is blank.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarksText = remarksInput.getText().toString();
                sendTopupRequest(amount, orderId, remarksText, "1");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The dialog window supplies the container.
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout, null, false);

        remarksInput = (EditText) rootView.findViewById(R.id.remarks);
        inputLayout = (TextInputLayout)rootView.findViewById(R.id.inputlayoutId);
        orderIdView = (TextView) rootView.findViewById(R.id.dialog_oid);
        amountView = (TextView) rootView.findViewById(R.id.topup_amnt);

        acceptButton = (Button) rootView.findViewById(R.id.btnAccept);
        rejectButton = (Button) rootView.findViewById(R.id.btnReject);
        baseActivity = new BaseActivity();
        inputLayout.setHint("Remarks");
        // getDialog() is non-null here only when the fragment is shown as a dialog.
        getDialog().setTitle("Topup");

        return rootView;
    }
}
