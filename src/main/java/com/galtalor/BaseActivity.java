/*
 * Serves as the shared base screen for the app's activities. It reacts to navigation-drawer picks
 * and push-token broadcasts, loads the news ticker, and drives wallet payments, online payments,
 * discount redeem, click-to-call and logout against the recharge web service. Drawer broadcasts
 * are received from onCreate to onDestroy, and token broadcasts only between onResume and onPause.
 * The PaymentTask and ClickToCallTask callbacks read each outcome from the shared UserSession
 * status code and message, where "0" means success. Static fields such as newsText, radioSelected
 * and paymentOptionsDialog are shared by every screen that extends this class.
 */
package com.galtalor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import thirdparty.crash.report.ErrorLogger;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.RequestBuilder;
import com.norvalia.SessionCache;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.UserSession;
import com.norvalia.interfaces.BalanceRefreshListener;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.tasks.ClickToCallTask;
import com.norvalia.tasks.PaymentTask;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galtalor.crash.CrashHandler;
import com.galtalor.listener.HomeNavigator;
import com.galtalor.pg.PaymentGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning about catch blocks that ignore their exception, since
 * several catches here only print or log.
 */
@SuppressWarnings("CatchMayIgnoreException")
public class BaseActivity extends BasePage implements BalanceRefreshListener {

    /**
     * Holds the news texts from the last loadNews reply, one entry per item. A fresh list replaces
     * it on every call, so readers only see the latest load.
     */
    public static ArrayList<String> newsItems;
    /**
     * Both fields start TRUE. The chained assignment also sets defaultFlag, and defaultFlag's
     * later declaration has no initializer, so class initialization leaves that TRUE in place.
     */
    public static Boolean enabledFlag = defaultFlag = Boolean.TRUE;
    static AlertDialog paymentOptionsDialog;
    /**
     * One-based index of the wallet picked in showWalletSelection. It is static, so the last pick
     * carries over between dialogs and screens until Cancel resets it to 1.
     */
    static int radioSelected = 1;
    public static String operatorSmsCode, newsStatusCode;
    public static String lastMessage;
    public static String SupportNumber = "9999999999";
    public static String AppName = "RechargeHub";
    public static Boolean defaultFlag;
    public static Boolean disabledFlag = false;
    /**
     * Ticker text built by loadNews, with each item followed by "..". It is reset to empty when
     * the server reports a nonzero status.
     */
    public static String newsText = "";
    public static String DATABASE_PATH = "/data/data/com.galtalor/databases/";
    /**
     * Root address of the web service. loadNews and logout spell out their full URLs instead of
     * building on this field.
     */
    static String BASE_URL = "https://www.rechargehub.example/";
    String pendingMessage;
    SessionManage session;
    String newsId, newsValue;
    /**
     * Rebuilt by every loadNews call and used to join the news items into newsText.
     */
    StringBuilder sb;
    // Stores the refreshed push token and forwards it with the dialog/progress options from the broadcast.
    BroadcastReceiver mTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // A new SessionManage is built from the receiving context on every broadcast and kept
            // in the session field, which is also handed to mapDeviceId.
            session = new SessionManage(context);

            String token = FirebaseInstanceId.getInstance().getToken();

            session.setDeviceToken(token);

            try {

                // Both extras default to false, so a bare "token_send" broadcast calls mapDeviceId
                // with false for both options.
                boolean Success = intent.getBooleanExtra("success_dialog", false);
                boolean Progress = intent.getBooleanExtra("progressNeed", false);
                mapDeviceId(BaseActivity.this, session, Success, Progress);

            } catch (Exception e) {
                // Any failure while mapping the device is printed, sent to the crash logger and
                // shown as a generic error alert.
                e.printStackTrace();
                ErrorLogger.logError(e);
                showAlert(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }
    };
    /**
     * Set by RedeemDiscount and dismissed by redeemDiscount's success path. It stays null until
     * the redeem dialog has been opened once.
     */
    Dialog redeemDialog;
    // Handles the navigation drawer menu selections.
    BroadcastReceiver mDrawerMenuReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The menu_name extra is matched against string resources, so the sender must put the
            // same resource text for routing to work. A label that matches no branch is ignored.
            String str = intent.getStringExtra("menu_name");

            if (str.equals(BaseActivity.this.getResources().getString(R.string.news))) {

                // Each screen-switch branch closes the drawer and starts its target with the
                // pull_in_right/push_out_left transition. It then finishes this screen so the
                // screen does not stay under the new one in the back stack.
                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, NewsTickerActivity.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();

            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.txt_complaint))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, ComplaintRegister.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.txt_complaint_status))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, ComplaintStatus.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.topuprequest))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, TopupRequest.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.nchat))) {

                drawerLayout.closeDrawer(Gravity.END);
                // The stored WhatsApp number gets a fixed 91 prefix to form the wa.me chat link.
                // This branch opens an outside app and keeps the current screen alive.
                String url = "https://wa.me/91" + UserSession.getWhatsAppNumber();
                Intent chatIntent = new Intent(Intent.ACTION_VIEW);
                chatIntent.setData(Uri.parse(url));
                startActivity(chatIntent);

            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.redeem))) {

                drawerLayout.closeDrawer(Gravity.END);
                // The balance call and the redeem dialog only start while this screen is not
                // finishing.
                if (!isFinishing()) {
                    // The discount to redeem comes from GetBalance; the login reply does not carry it.
                    new PaymentTask(BaseActivity.this, new LoginCallback() {
                        @Override
                        public void onResult(String result) {
                            // Status "0" opens the redeem dialog, and any other code shows the
                            // server's message instead.
                            if (UserSession.getStcode().equals("0")) {
                                RedeemDiscount();
                            } else {
                                showAlert(BaseActivity.this, UserSession.getStmsg(), R.drawable.error);
                            }
                        }
                    }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").callService("GetBalance");
                }

            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.contactus))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, ContactUs.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.setting))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent settingsIntent = new Intent(BaseActivity.this, settingList.class);
                startActivity(settingsIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.nav_collection))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent main = new Intent(BaseActivity.this, NotificationList.class);
                startActivity(main);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            } else if (str.equals(context.getResources().getString(R.string.rateus))) {

                drawerLayout.closeDrawer(Gravity.END);
                // The market: link carries this app's own package name and goes straight to
                // whatever app handles that scheme, with no chooser.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                startActivity(rateIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            } else if (str.equals(context.getResources().getString(R.string.ctc_tequest))) {

                // Unlike the other entries, this one leaves the drawer open and the screen
                // running. requestClickToCall does its own network check.
                requestClickToCall();
            } else if (str.equals(context.getResources().getString(R.string.shareapp))) {

                drawerLayout.closeDrawer(Gravity.END);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Shares a plain-text store link for this package through a system chooser with no
                // title.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                share.setType("text/plain");
                share = Intent.createChooser(share, null);
                startActivity(share);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            } else if (str.equals(BaseActivity.this.getResources().getString(R.string.btn_logout))) {

                drawerLayout.closeDrawer(Gravity.END);
                // The activity itself is passed as context, and logout's callbacks use it to start
                // LoginActivity.
                logout(BaseActivity.this);

            }

        }
    };
    /**
     * Holds STMSG from the last news reply so its JSON type can decide between array and
     * single-object parsing.
     */
    Object messageObject;

    /**
     * Turns off the manifest-declared NetworkStateReceiver so connectivity broadcasts no longer
     * reach it. DONT_KILL_APP keeps the running process alive while the component state changes.
     * Logout calls this.
     */
    public static void disableNetworkStateReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Counterpart of disableNetworkStateReceiver. The component state set through PackageManager
     * persists until it is changed again.
     */
    public static void enableNetworkStateReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * RedeemDiscount (capital R) builds and shows the dialog, while redeemDiscount (lower case)
     * sends the request. The transaction dialog layout is reused with its order id, amount and
     * accept button hidden and the reject button relabelled Submit, so one amount field and one
     * button remain.
     */
    @SuppressLint("NewApi")
    private void RedeemDiscount() {

        // The dialog is kept in the redeemDialog field so the asynchronous success path of
        // redeemDiscount can dismiss it later.
        redeemDialog = new Dialog(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(redeemDialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } else {
            redeemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        redeemDialog.setContentView(R.layout.trl_customdialoglayout);
        redeemDialog.setCancelable(true);
        redeemDialog.setTitle("Redeem Discount");
        redeemDialog.show();

        final EditText given_remarks = redeemDialog.findViewById(R.id.remarks);
        final TextView reTrack = redeemDialog.findViewById(R.id.dialog_oid);
        final TextView trlOid = redeemDialog.findViewById(R.id.try_id);
        final TextView trlAmnt = redeemDialog.findViewById(R.id.try_amnt);
        final Button btn_reject = redeemDialog.findViewById(R.id.btnReject);
        final Button btn_accept = redeemDialog.findViewById(R.id.btnAccept);
        final TextInputLayout inputlayoutId = redeemDialog.findViewById(R.id.inputlayoutId);
        final BaseActivity base = new BaseActivity();
        trlOid.setVisibility(View.GONE);
        trlAmnt.setVisibility(View.GONE);
        btn_accept.setVisibility(View.GONE);
        btn_reject.setText(getResources().getString(R.string.btn_submit));
        inputlayoutId.setHint("Amount");
        // Both the input and the label start with the full available discount, so pressing Submit
        // without editing redeems all of it.
        given_remarks.setText(UserSession.getDiscount());
        reTrack.setText(UserSession.getDiscount());
        btn_reject.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                double total;
                try {
                    total = Double.parseDouble(given_remarks.getText().toString());
                } catch (NumberFormatException e) {
                    // An empty or unreadable amount is treated like a zero amount
                    total = 0;
                }
                // The limit is parsed from UserSession again on every tap rather than once when
                // the dialog opens.
                final double available = Double.parseDouble(UserSession.getDiscount());

                // Worked example: with a discount of "150.50", input "200" gives 200 > 150.5 and
                // shows "Amount not more than 150.5". Input "abc" becomes 0 and shows the
                // enter-amount error. Input "100" passes and is sent.
                if (total <= 0) {
                    inputlayoutId.setErrorEnabled(true);
                    inputlayoutId.setError(getResources().getString(R.string.plsenteramnt));
                    given_remarks.requestFocus();
                } else if (total > available) {
                    inputlayoutId.setErrorEnabled(true);
                    inputlayoutId.setError("Amount not more than " + available);
                    given_remarks.requestFocus();
                } else {
                    // Runs asynchronously; its success path dismisses redeemDialog.
                    redeemDiscount(total);
                }
            }
        });

    }

    /**
     * Shows a single-choice list whose checked row is radioSelected - 1. Tapping a row only
     * records which + 1, and the pick is delivered on OK. The context must implement HomeNavigator
     * because OK casts it, and back or an outside touch cannot dismiss the dialog.
     */
    public void showWalletSelection(final Context context, CharSequence[] items) {

        AlertDialog.Builder walletDialogBuilder = new AlertDialog.Builder(context);
        walletDialogBuilder.setTitle("Wallet Selection");
        walletDialogBuilder.setCancelable(false);
        walletDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((HomeNavigator) context).onWalletSelected(radioSelected);
            }
        });
        walletDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel restores the first wallet as default and does not notify the navigator,
                // so a row tapped before Cancel is dropped.
                radioSelected = 1;
                dialog.dismiss();
            }
        });

        // Example: tapping the second row sets radioSelected to 2. The next dialog then opens with
        // that row checked unless Cancel was pressed.
        walletDialogBuilder.setSingleChoiceItems(items, radioSelected - 1,
                (dialog, which) -> radioSelected = which + 1);

        AlertDialog alert = walletDialogBuilder.create();
        alert.show();

    }

    /**
     * Requests the news list only when online; offline it does nothing and the footer keeps its
     * earlier text. sb and newsItems are reset first, even when no request goes out. The callbacks
     * write HomePage.footerView, so that static view must be set before a reply arrives.
     */
    public void loadNews(final Context context) {

        sb = new StringBuilder();
        newsItems = new ArrayList<>();

        try {

            if (isNetworkConnected(context)) {

                // The body is an XML MRREQ block carrying the trimmed mobile number and SMS
                // password from UserSession. buildSoapEnvelope then wraps it for the GetNewsList
                // operation.
                String newsRequest = "<MRREQ>" +
                        "<REQTYPE>GNL</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "</MRREQ>";

                String envelope = buildSoapEnvelope(newsRequest, "GetNewsList");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(envelope.getBytes());
                request.setTag("GetNewsList");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty reply is ignored: no alert is shown and the footer is
                                // left untouched.
                                if (!response.isEmpty()) {

                                    try {

                                        // The JSON sits inside the SOAP reply text, so everything
                                        // from the first "{" to the last "}" is cut out. A reply
                                        // with no "{" makes both indexes -1 and substring throws,
                                        // which the catch below turns into the error alert.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject responseJsonObject = new JSONObject(response);

                                        JSONObject newsReply = responseJsonObject.getJSONObject("MRRESP");

                                        BaseActivity.newsStatusCode = newsReply.getString("STCODE");

                                        // The status is also copied into UserSession, so code
                                        // reading the shared status afterwards sees this news
                                        // call's result.
                                        UserSession.setStcode(BaseActivity.newsStatusCode);

                                        if (newsStatusCode.equals("0")) {

                                            messageObject = newsReply.get("STMSG");

                                            JSONArray jArr;
                                            JSONObject jDtl;

                                            // STMSG may be an array or a single object, and both
                                            // shapes feed the same append steps. Example: items
                                            // "Offer A" and "Offer B" give newsText "Offer
                                            // A..Offer B.." and two list entries. newsId is
                                            // overwritten each time and ends up holding the last
                                            // item's id.
                                            if (messageObject instanceof JSONArray) {

                                                jArr = newsReply.getJSONArray("STMSG");
                                                for (int i = 0; i < jArr.length(); i++) {
                                                    jDtl = jArr.getJSONObject(i);
                                                    newsId = jDtl.getString("NEWSID");
                                                    newsValue = jDtl.getString("NEWS");
                                                    sb.append(newsValue);
                                                    sb.append("..");
                                                    newsItems.add(newsValue);
                                                }
                                            } else if (messageObject instanceof JSONObject) {
                                                if (BaseActivity.newsStatusCode.equals("0")) {

                                                    jDtl = newsReply.getJSONObject("STMSG");
                                                    newsId = jDtl.getString("NEWSID");
                                                    newsValue = jDtl.getString("NEWS");
                                                    sb.append(newsValue);
                                                    sb.append("..");
                                                    newsItems.add(newsValue);

                                                } else {
                                                    UserSession.setStmsg(newsReply.getString("STMSG"));
                                                }
                                            }
                                            newsText = sb.toString();
                                            HomePage.footerView.setText(newsText);
                                            // onCreate hid the footer while newsText was still empty
                                            HomePage.footerView.setVisibility(View.VISIBLE);

                                        } else {
                                            // Any nonzero status hides the footer and clears
                                            // newsText so a stale ticker does not remain.
                                            HomePage.footerView.setVisibility(View.GONE);
                                            newsText = "";
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showAlert(BaseActivity.this, "PayUMoneySDK Sample  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The code and body are only logged when the error code is
                                // nonzero, while the detail is logged in every case before the
                                // common error alert is shown.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Tester", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Tester", "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());

                                showAlert(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, with no
            // alert.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed once per process. Later activities find a CrashHandler already
        // set and leave it in place instead of wrapping it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "BaseActivity"));
        }
        // Drawer picks are received for the whole life of the screen, paired with the unregister
        // call in onDestroy.
        registerReceiver(this, mDrawerMenuReciever, "drawer_menu");

    }

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(this, mDrawerMenuReciever);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The token receiver is only active while the screen is in the foreground, and onResume
        // registers it again.
        unregisterReceiver(this, mTokenReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {

        registerReceiver(this, mTokenReceiver, "token_send");
        super.onResume();
    }

    /**
     * Online-gateway path: after a connectivity check, the order goes to PaymentGateway.pay. The
     * callback shows the gateway's message with a success or error icon. Exceptions are printed
     * and logged, not shown.
     */
    public void checkPgPaymentNetwork(Context context, final String mobile, final double amount, final String rechargeType, final String type, final String smsCode) {

        try {

            if (!isNetworkConnected(context)) {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            } else {
                PaymentGateway.pay(context, mobile, amount, rechargeType, type, smsCode, new PaymentGateway.PaymentCallback() {
                    @Override
                    public void onPaymentResult(boolean paid, String orderId, String message) {
                        showAlert(context, message, paid ? R.drawable.success : R.drawable.error);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logError(ex);

        }

    }

    /**
     * Wallet path: PaymentTask runs the service named by type with the recharge details. On status
     * "0" the balance is rebroadcast and the server message appears in a plain OK dialog.
     * Otherwise the navigator gets wallet 0 and the error is shown, so the context must implement
     * HomeNavigator. The builder is created up front and captured by the callback.
     */
    public void walletPayment(final Context context, final String mobile, final double amount, final String rechargeType, final String type, final String smsCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {

            if (isNetworkConnected(context)) {

                PaymentTask paymentTask = new PaymentTask(context, new LoginCallback() {

                    @Override
                    public void onResult(String result) {

                        if (UserSession.getStcode().equals("0")) {

                            builder.setTitle(R.string.app_name);
                            builder.setMessage(UserSession.getStmsg());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The balance broadcast goes out before the dialog shows, so the
                            // header is already updated behind it.
                            broadcastBalanceUpdate(context);
                            builder.show();

                        } else {
                            ((HomeNavigator) context).onWalletSelected(0);

                            showAlert(context, UserSession.getStmsg(), R.drawable.error);
                        }

                    }
                }, mobile, amount, 0, rechargeType, smsCode, "BALANCE", "DISCOUNT", "TRUE");

                paymentTask.callService(type);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logError(ex);

        }

    }

    /**
     * This activity must implement BalanceRefreshListener, because the success path casts to it.
     * Mobile, operator code and smsCode are sent empty.
     */
    public void redeemDiscount(double redeemAmount) {

        try {

            // Offline, the redeem dialog stays open and only an alert appears, so the user can
            // submit again.
            if (isNetworkConnected(this)) {

                PaymentTask paymentTask = new PaymentTask(BaseActivity.this, new LoginCallback() {

                    @Override
                    public void onResult(String result) {

                        if (UserSession.getStcode().equals("0")) {

                            // The redeem dialog is dismissed before refreshBalance, so the success
                            // alert is the only dialog left on screen.
                            redeemDialog.dismiss();
                            ((BalanceRefreshListener) BaseActivity.this).refreshBalance();

                        } else {
                            showAlert(BaseActivity.this, UserSession.getStmsg(), R.drawable.error);
                        }

                    }
                }, "", redeemAmount, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");

                // On success the dialog field redeemDialog is dismissed, so RedeemDiscount must have
                // run first.
                paymentTask.callService("RedeemDiscount");
            } else {
                showAlert(BaseActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logError(ex);

        }

    }

    /**
     * After a redeem: the header shows the new balance and discount, and the server's message.
     */
    @Override
    public void refreshBalance() {
        broadcastBalanceUpdate(this);
        // The message shown is whatever the redeem call left in UserSession.
        showAlert(this, UserSession.getStmsg(), R.drawable.success);
    }

    /**
     * Hides the soft keyboard using the focused view's window token. With nothing focused it does
     * nothing.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Two-step flow: GetClickToCallCounter first fetches a confirmation message, and only a tap on
     * Yes sends ClickToCallRequest. Both tasks get empty strings for their two text arguments, and
     * each outcome is read from UserSession.
     */
    public void requestClickToCall() {

        try {

            if (isNetworkConnected(this)) {

                ClickToCallTask counterTask = new ClickToCallTask(BaseActivity.this, new LoginCallback() {

                    @Override
                    public void onResult(String result) {

                        if (UserSession.getStcode().equals("0")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                            builder.setMessage(UserSession.getStmsg())
                                    .setCancelable(false)
                                    .setTitle(ApiConfig.getAppTitle())
                                    .setIcon(R.drawable.confirmation)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {

                                            // Connectivity is checked again because the user may
                                            // answer the dialog well after the first request
                                            // finished.
                                            if (isNetworkConnected(BaseActivity.this)) {
                                                ClickToCallTask callRequestTask = new ClickToCallTask(BaseActivity.this, new LoginCallback() {

                                                    @Override
                                                    public void onResult(String result) {

                                                        if (UserSession.getStcode().equals("0")) {
                                                            showAlert(BaseActivity.this, UserSession.getStmsg(), R.drawable.success);
                                                        } else {
                                                            showAlert(BaseActivity.this, UserSession.getStmsg(), R.drawable.error);
                                                        }

                                                    }
                                                }, "", "");

                                                callRequestTask.callService("ClickToCallRequest");
                                            } else {
                                                showAlert(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // dismissProgress is only called on this failure path, right before
                            // the error alert.
                            dismissProgress();
                            showAlert(BaseActivity.this, UserSession.getStmsg(), R.drawable.error);
                        }

                    }
                }, "", "");

                counterTask.callService("GetClickToCallCounter");
            } else {
                showAlert(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logError(ex);

        }

    }

    /**
     * Sends DoLogout as a form POST. Whether the server answers or fails, it clears
     * SessionCache.data, disables NetworkStateReceiver, cancels requests tagged "Logout" and opens
     * LoginActivity, so local logout completes even with no connection. The request is queued
     * under that same tag at the end.
     */
    public void logout(final Context context) {

        final String logoutRequest = RequestBuilder.getLogoutRequest();
        String url = "https://www.rechargehub.example/mRechargeWSA/service.asmx/DoLogout";

        // Method 1 is Volley's POST, which is what makes the getParams override below become the
        // request body.
        Request<String> strReq = new StringRequest(1,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                statusCode = 0;
                Log.d("PayUMoneySDK Sample", response);

                SessionCache.data = null;

                disableNetworkStateReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");

                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets a non-activity context start LoginActivity, and CLEAR_TOP removes
                // screens above an existing LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                VolleyLog.d("PayUMoneySDK Sample", "Error: " + error.getMessage());


                SessionCache.data = null;

                disableNetworkStateReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");

                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }) {

            /**
             * Passes the logout request as a form parameter
             */

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The logout XML built by RequestBuilder travels in the sRequest form field.
                params.put("sRequest", logoutRequest);

                return params;
            }

        };

        // Allows one retry after the first attempt. With a backoff multiplier of 1 the retry's
        // timeout is doubled, for example 30 s becomes 60 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout,
                1, 1f));

        AppController.getInstance().addToRequestQueue(strReq, "Logout");
    }

    /**
     * Offers a wallet or an online payment, with the wallet row showing the current balance, e.g.
     * "Wallet Rs 500". No row starts checked (-1). Row 0 goes to walletPayment with the given
     * type, and row 1 goes to the gateway with type replaced by "PGPaymentProcess". Either choice
     * then closes the dialog through the static field.
     */
    public void showPaymentOptions(final Context context, final String mobile, final double amount, final String rechargeType, final String type, final String smsCode) {

        final CharSequence[] items = {"Wallet Rs " + UserSession.getBalance(), "Online Payment"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Option");
        builder.setSingleChoiceItems(items, -1, (dialog, item) -> {
            switch (item) {
                case 0:
                    walletPayment(context, mobile, amount, rechargeType, type, smsCode);
                    break;
                case 1:
                    checkPgPaymentNetwork(context, mobile, amount, rechargeType, "PGPaymentProcess", smsCode);
                    break;
            }
            paymentOptionsDialog.dismiss();

        });
        // Assigned before show, so paymentOptionsDialog is set by the time an item can be tapped.
        paymentOptionsDialog = builder.create();
        paymentOptionsDialog.show();

    }

}
