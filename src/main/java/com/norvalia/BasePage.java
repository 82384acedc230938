/*
 * Serves as the shared base activity for the app's pages. It wraps each page's layout in a drawer
 * frame and supplies helpers used across pages: tables of labels, icons and service ids, progress
 * and alert dialogs, local SQLite lookups, SOAP requests sent through Volley, and receipt
 * printing. When a subclass calls setContentView, the drawer layout is inflated, the page layout
 * is nested inside it, and initViews runs to bind static header views, build the drawer list and
 * route drawer taps. Many helpers read or write process-wide state in UserSession and AppLabels.
 * The header TextViews and the progress dialog are static, so every instance shares the views
 * bound most recently. Network replies follow one pattern: the JSON inside the response is cut
 * out, MRRESP.STCODE is stored in UserSession, and the value "0" selects the success branch.
 */
package com.norvalia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import thirdparty.crash.report.ErrorLogger;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.adapter.DrawerAdapter;
import com.norvalia.async.DeviceMapTask;
import com.norvalia.async.GroupTask;
import com.norvalia.async.LastRechargeRequest;
import com.norvalia.async.MemberListTask;
import com.norvalia.async.NewsTask;
import com.norvalia.async.PatternListTask;
import com.norvalia.async.PaymentModeTask;
import com.norvalia.async.ServiceListTask;
import com.norvalia.model.ApiConfig;
import com.norvalia.beans.DrawerItem;
import com.norvalia.beans.FirmItem;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.beans.MemberItem;
import com.norvalia.model.PlanItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.StateItem;
import com.norvalia.model.UserSession;
import com.norvalia.interfaces.LastRechargeListener;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.PlanListCallback;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.interfaces.StringListCallback;
import com.norvalia.tasks.PaymentTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page classes extend this activity and call setContentView with their own layout. Everything that
 * touches the header, drawer or title views depends on that call having run initViews first.
 */
public class BasePage extends AppCompatActivity {

    /**
     * These views are static, so each BasePage instance overwrites them in initViews. Static
     * helpers such as refreshHeaderBalances therefore update the views of whichever page bound
     * them last. Until some page has run initViews, they are null.
     */
    static TextView headerUserName, userBalance,userDiscount,userOutstanding,headerEdit;
    static TextView balanceText;
    static TextView mtypeText;
    static TextView titleText;
    /**
     * Holds the receipt WebView from printReceipt while its page loads, keeping a reference to it
     * in this activity. onPageFinished sets the field back to null.
     */
    private WebView printWebView;
    /**
     * Measured in milliseconds. It is passed as the initial timeout of every DefaultRetryPolicy
     * built here, together with one retry and a backoff multiplier of 1.0, so each attempt waits
     * up to 60 seconds.
     */
    public static int requestTimeout = 60000;
    /**
     * One dialog shared by the whole process. showProgress replaces it on every call, so only the
     * most recent dialog can be closed through dismissProgress.
     */
    static ProgressDialog progressDialog;
    String balanceLabel, settingLabel,contactUsLabel,syncUserLabel,signOutLabel,shareAppLabel,rateUsLabel,ctcRequestLabel;

    /**
     * Created fresh by the sync branch of the drawer click handler in initViews.
     */
    SessionManage sessionManager;

    /**
     * Read from inside other tasks' callbacks during a sync, so it must be assigned before the
     * chain that ends with it is started.
     */
    NewsTask newsTask;
    public static int statusCode;
    /**
     * Set by validateSmsPin to the localized reason a PIN was rejected. It keeps the last reason
     * until another failed check overwrites it.
     */
    public static String errorMessage = "";
    public static HashMap<String, Integer> codeIndex;

    /**
     * Assigned in setContentView from the inflated base layout. The drawer button opens it and the
     * drawer item handlers close it.
     */
    public DrawerLayout drawerLayout;
    /**
     * This field, the three task fields below it and newsTask are fields rather than locals. The
     * sync chain in initViews runs each task from the callback of the one before it, and those
     * callbacks read the fields after all of them have been assigned.
     */
    PatternListTask patternListTask;

    GroupTask groupListTask;
    MemberListTask memberListTask;
    PaymentModeTask paymentModeTask;

    public ListView drawerList;
    ImageView drawButton;

    /**
     * Rebuilt from scratch by buildDrawerItems, then handed to drawerAdapter in initViews.
     */
    ArrayList<DrawerItem> drawerItems;
    DrawerItem drawerItem;
    DrawerAdapter drawerAdapter;

    /**
     * Most query methods here reassign this with a new DatabaseHelper, so it points at the helper
     * created by the last such call. The response callback in fetchStateList uses the helper that
     * fetchStateList itself created.
     */
    DatabaseHelper dbHelper;

    ImageView notificationIcon;
    /**
     * Recreated on every tap of the notification icon wired in showHomeToolbar.
     */
    Intent notificationIntent;
    LinearLayout titleLayout, homeToolLayout;

    /**
     * Reads four localized strings, stores each in its AppLabels field as a side effect, and
     * returns them in the same order. The array has four entries, the same count as
     * getPrepaidIcons and getPrepaidServiceIds.
     */
    public static String[] loadPrepaidLabels(Context context) {

        AppLabels.prepaidLabel = context.getResources().getString(R.string.lbl_prepaid);
        AppLabels.dthLabel = context.getResources().getString(R.string.lbl_dth);
        AppLabels.postpaidLabel = context.getResources().getString(R.string.lbl_postpaid);
        AppLabels.dthActivationLabel = context.getResources().getString(R.string.dth_activation);

        return new String[] {AppLabels.prepaidLabel,
                AppLabels.dthLabel,
                AppLabels.postpaidLabel,
                AppLabels.dthActivationLabel};
    }

    /**
     * Stores six travel labels in AppLabels and returns them. The array has six entries, the same
     * count as getTravelIcons and getTravelServiceIds.
     */
    public static String[] loadTravelLabels(Context context) {

        AppLabels.busPrivateLabel = context.getResources().getString(R.string.bus_private);
        AppLabels.busStLabel = context.getResources().getString(R.string.bus_st);
        AppLabels.hotelLabel = context.getResources().getString(R.string.hotelbooking);
        AppLabels.flightLabel = context.getResources().getString(R.string.flightbooking);
        AppLabels.irctcLabel = context.getResources().getString(R.string.irctc_booking);
        AppLabels.movieLabel = context.getResources().getString(R.string.movie_booking);

        return new String[] { AppLabels.busPrivateLabel,AppLabels.busStLabel,
                AppLabels.hotelLabel,
                AppLabels.flightLabel,
                AppLabels.irctcLabel,
                AppLabels.movieLabel};
    }

    /**
     * Stores thirteen labels in AppLabels. The returned order (live service, electricity, FASTag,
     * gas, insurance and so on) differs from the order of assignment above. It has thirteen
     * entries, like getUtilityIcons and getUtilityServiceIds.
     */
    public static String[] loadUtilityLabels(Context context) {

        AppLabels.liveServiceLabel = context.getResources().getString(R.string.liveservice);
        AppLabels.electricityLabel = context.getResources().getString(R.string.lbl_electricity);
        AppLabels.gasLabel = context.getResources().getString(R.string.lbl_gas);
        AppLabels.fastagLabel = context.getResources().getString(R.string.lbl_fastag);

        AppLabels.loanEmiLabel = context.getResources().getString(R.string.lbl_loanemi);
        AppLabels.otherUtilityLabel = context.getResources().getString(R.string.lbl_otherutility);
        AppLabels.internetLabel = context.getResources().getString(R.string.lbl_internet);
        AppLabels.insuranceLabel = context.getResources().getString(R.string.lbl_insurance);

        AppLabels.waterLabel = context.getResources().getString(R.string.lbl_water);
        AppLabels.emiCollectionLabel = context.getResources().getString(R.string.lbl_emicollection);

        AppLabels.landlineLabel = context.getResources().getString(R.string.lbl_landline);
        AppLabels.loanInstallmentLabel = context.getResources().getString(R.string.lbl_loaninstallment);
        AppLabels.lpgGasLabel = context.getResources().getString(R.string.lbl_lpggas);

        return new String[] {AppLabels.liveServiceLabel,
                AppLabels.electricityLabel,
                AppLabels.fastagLabel,
                AppLabels.gasLabel,
                AppLabels.insuranceLabel,
                AppLabels.emiCollectionLabel,
                AppLabels.otherUtilityLabel,
                AppLabels.internetLabel,
                AppLabels.loanEmiLabel,
                AppLabels.waterLabel,
                AppLabels.landlineLabel,
                AppLabels.loanInstallmentLabel,
                AppLabels.lpgGasLabel};
    }

    /**
     * Stores ten labels in AppLabels and returns them. The array has ten entries, the same count
     * as getWalletServiceIds and getAdminIcons.
     */
    public static String[] loadWalletLabels(Context context) {

        AppLabels.registrationLabel = context.getResources().getString(R.string.txt_Registration);
        AppLabels.topupLabel = context.getResources().getString(R.string.txt_topup);
        AppLabels.topupRequestListLabel = context.getResources().getString(R.string.topuprequestlist);
        AppLabels.voucherLabel = context.getResources().getString(R.string.txt_voucher);

        AppLabels.voucherSummaryLabel = context.getResources().getString(R.string.txt_vouchersummary);
        AppLabels.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppLabels.redeemLabel = context.getResources().getString(R.string.reddeem);
        AppLabels.mDebitLabel = context.getResources().getString(R.string.txt_mdebit);

        AppLabels.walletTransferLabel = context.getResources().getString(R.string.txt_wallet_transfer);
        AppLabels.scanLabel = context.getResources().getString(R.string.scan);

        return new String[] {AppLabels.registrationLabel,
                AppLabels.topupLabel,
                AppLabels.topupRequestListLabel,
                AppLabels.voucherLabel,

                AppLabels.voucherSummaryLabel,
                AppLabels.topupRequestLabel,
                AppLabels.redeemLabel,
                AppLabels.mDebitLabel,

                AppLabels.walletTransferLabel,
                AppLabels.scanLabel};
    }

    /**
     * Compresses the bitmap into memory with the given format and quality, then Base64-encodes the
     * bytes. Base64.DEFAULT wraps the output with line breaks; decodeBase64Bitmap decodes with the
     * same flag.
     */
    public static String encodeBitmapToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Cancels the shared dialog only when one exists and is showing, so calling it with no dialog
     * open does nothing. showAlert and showRefreshDialog call it before showing their own dialogs.
     */
    public static void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Parses text in the same dash-separated, 24-hour pattern that getCurrentDateTime produces,
     * using the device locale. If parsing fails, the exception is printed and null is returned, so
     * callers must check for null.
     */
    public static Date parseDateTime(String currentTime) {

        java.util.Date currentDate = null;
        SimpleDateFormat sdf =  new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault() );
        try {
            currentDate = sdf.parse(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDate;
    }

    /**
     * Hands the loaded WebView to the system print service as a job named "Document" with default
     * print attributes. The print manager is fetched only on KitKat and later, and the adapter is
     * created only on Lollipop and later.
     */
    private void printWebView(Context context, WebView webView) {
        /*create object of print manager in your device*/
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }

        PrintDocumentAdapter printAdapter = null;
        /*create object of print adapter*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }

        /*provide name to your newly generated pdf file*/
        String jobName = "Document";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Reverses encodeBitmapToBase64 by decoding the Base64 text to bytes and then to a Bitmap.
     * BitmapFactory returns null when the bytes are not an image, and Base64.decode throws
     * IllegalArgumentException on malformed Base64.
     */
    public static Bitmap decodeBase64Bitmap(String base64Image) {

        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length);
    }

    /**
     * Formats the current time as day-month-year with dashes, followed by 24-hour time, which is
     * the pattern parseDateTime reads back.
     */
    public static String getCurrentDateTime() {

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * Returns false as soon as one listed permission is not granted. When the SDK is below
     * Lollipop, or context or permissions is null, the loop is skipped and the result is true. An
     * empty permission list also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && context != null && permissions != null) {
            for (String permission : permissions) {

                // storage permissions are not checked from API 32 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    if (Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        continue;
                    }
                }

                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks every NetworkInfo the ConnectivityManager reports, logging each state, and returns
     * true on the first one in the CONNECTED state. A missing manager, a missing info array or no
     * connected entry gives false.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    Log.i("Class", anInfo.getState().toString());
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null target gives false. Otherwise the whole text must match the platform's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {

        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Registers with LocalBroadcastManager, so the receiver only hears intents sent through the
     * same manager inside this process, such as "home_bal_update", "token_send" and "drawer_menu"
     * from this class.
     */
    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, String action) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,new
                    IntentFilter(action));
    }


    /**
     * Ten service ids, the same count as the wallet labels and the admin icons.
     */
    public static String[] getWalletServiceIds() {

        return new String[] {"301", "302", "311", "304", "305", "310", "312", "303", "318", "317"};
    }

    /**
     * Copies the cached discount, outstanding and balance strings from UserSession into the static
     * header views; both balanceText and userBalance receive the balance. Throws
     * NullPointerException if no page has run initViews yet.
     */
    public static void refreshHeaderBalances() {

        userDiscount.setText(UserSession.getDiscount());
        userOutstanding.setText(UserSession.getOutstanding());
        userBalance.setText(UserSession.getBalance());
        balanceText.setText(UserSession.getBalance());
    }

    /**
     * Creates a new dialog on each call and overwrites the static reference, so a dialog shown
     * earlier and never dismissed stays on screen. The transparent window background and the
     * custom layout are applied after show. The dialog ignores the back key and outside taps, so
     * it can only be closed through dismissProgress. Only ClassCastException is caught, and it is
     * answered with an error alert.
     */
    public static void showProgress(Context context) {

        try{
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
            showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * True only while the shared dialog exists and is on screen.
     */
    public static boolean isProgressShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Six banking service ids.
     */
    public static String[] getBankingServiceIds() {

        return new String[] {"438","415","448","410","409","424"};
    }

    /**
     * Closes any progress dialog first, then shows a non-cancellable alert titled with the app
     * name, with a single Ok button that only dismisses it. The dialog is also stored in
     * AppLabels.currentDialog, where other code can reach it. A NullPointerException is rethrown
     * as is, an IllegalStateException is replaced by a new one without a message, and any other
     * exception is only printed.
     */
    public static void showAlert(Context context, String message, int icon) {

        try {
            dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            AlertDialog alert = builder.create();
            AppLabels.currentDialog = alert;
            AppLabels.currentDialog.setCancelable(false);
            AppLabels.currentDialog.show();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            throw (e);
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Six icons, the same count as the six labels returned by loadServiceLabels.
     */
    public static int[] getWalletIcons() {

        return new int[]{R.drawable.ic_addmoney, R.drawable.moneytransfer, R.drawable.matm, R.drawable.ic_wallet, R.drawable.topuprequest, R.drawable.aepscash};
    }

    /**
     * Must receive the same receiver object that was passed to registerReceiver.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Four icons, the same count as loadPrepaidLabels and getPrepaidServiceIds.
     */
    public static int[] getPrepaidIcons() {

        return new int[] {R.drawable.prepaid, R.drawable.ic_dth, R.drawable.ic_prepaid, R.drawable.ic_dthactivation};
    }

    /**
     * Updates the header views first, then sends "home_bal_update" to local listeners with isBal
     * true and isNews false. The broadcast sent after a sync uses the opposite flags, so a
     * receiver can tell the two apart.
     */
    public static void broadcastBalanceUpdate(Context context) {

        refreshHeaderBalances();

        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal",true);
        intent.putExtra("isNews",false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Six icons. The first two are the same bus drawable, and loadTravelLabels likewise begins
     * with two bus labels.
     */
    public static int[] getTravelIcons() {

        return new int[] {R.drawable.bus, R.drawable.bus,R.drawable.hotel, R.drawable.flight, R.drawable.irctc, R.drawable.moviebook};
    }

    /**
     * Thirteen icons. R.drawable.ic_loan appears twice, in the ninth and twelfth positions; those
     * are the positions of the loan EMI and loan installment labels in the array loadUtilityLabels
     * returns.
     */
    public static int[] getUtilityIcons() {

        return new int[] {R.drawable.service, R.drawable.ic_electricity, R.drawable.fastag, R.drawable.ic_gas, R.drawable.ic_insurance, R.drawable.ic_emi, R.drawable.gpay,
                R.drawable.ic_internet, R.drawable.ic_loan, R.drawable.water, R.drawable.landline, R.drawable.ic_loan, R.drawable.lpggas};
    }

    /**
     * Four ids, the same count as the prepaid labels and icons.
     */
    public static String[] getPrepaidServiceIds() {

        return new String[] {"401","402", "403", "418"};
    }

    /**
     * Six ids, the same count as the travel labels and icons.
     */
    public static String[] getTravelServiceIds() {

        return new String[] {"411", "412", "413", "414", "419", "420"};
    }

    /**
     * Thirteen ids, the same count as the utility labels and icons.
     */
    public static String[] getUtilityServiceIds() {

        return new String[] {"466", "440", "453", "442", "443", "447", "446", "445", "457", "444", "441", "464", "455"};
    }


    /**
     * Ten icons, the same count as the arrays returned by loadWalletLabels and loadMemberLabels.
     */
    public static int[] getAdminIcons() {

        return new int[] {R.drawable.registaration, R.drawable.topuptarnsfer, R.drawable.topupreceivelist,
                R.drawable.voucherentry, R.drawable.voucher_summery, R.drawable.topuprequest, R.drawable.ic_wallet, R.drawable.memberdebit,
                R.drawable.wallettransfer, R.drawable.scan};
    }

    /**
     * Ten ids, the same count as the array loadMemberLabels returns.
     */
    public static String[] getMemberServiceIds() {

        return new String[] {"201", "202", "211", "204", "205", "210", "212", "203", "218", "217"};
    }

    /**
     * Stores eleven labels in AppLabels but returns ten. The low-balance member list label is
     * stored only, so the returned array holds the same ten entries as loadWalletLabels.
     */
    public static String[] loadMemberLabels(Context context) {

        AppLabels.registrationLabel = context.getResources().getString(R.string.txt_Registration);
        AppLabels.topupLabel = context.getResources().getString(R.string.txt_topup);
        AppLabels.topupRequestListLabel = context.getResources().getString(R.string.topuprequestlist);
        AppLabels.voucherLabel = context.getResources().getString(R.string.txt_voucher);

        AppLabels.voucherSummaryLabel = context.getResources().getString(R.string.txt_vouchersummary);
        AppLabels.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppLabels.redeemLabel = context.getResources().getString(R.string.reddeem);
        AppLabels.mDebitLabel = context.getResources().getString(R.string.txt_mdebit);

        AppLabels.walletTransferLabel = context.getResources().getString(R.string.txt_wallet_transfer);
        AppLabels.lowBalMemberListLabel = context.getResources().getString(R.string.txt_lowbalmemlist);
        AppLabels.scanLabel = context.getResources().getString(R.string.scan);

        return new String[] {AppLabels.registrationLabel,
                AppLabels.topupLabel,
                AppLabels.topupRequestListLabel,
                AppLabels.voucherLabel,

                AppLabels.voucherSummaryLabel,
                AppLabels.topupRequestLabel,
                AppLabels.redeemLabel,
                AppLabels.mDebitLabel,

                AppLabels.walletTransferLabel,
                AppLabels.scanLabel};
    }

    /**
     * Stores eight labels in AppLabels and returns six; the e-commerce and PAN card labels are
     * stored only. The returned array starts with add money and money transfer rather than
     * following the order of assignment.
     */
    public static String[] loadServiceLabels(Context context) {

        AppLabels.ecommerceLabel = context.getResources().getString(R.string.ecommerce);
        AppLabels.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppLabels.mTransferLabel = context.getResources().getString(R.string.mtransfer);
        AppLabels.aepsLabel = context.getResources().getString(R.string.aeps);

        AppLabels.panCardLabel = context.getResources().getString(R.string.txt_pancard);
        AppLabels.addMoneyLabel = context.getResources().getString(R.string.addmoney);
        AppLabels.redeemLabel = context.getResources().getString(R.string.reddeem);
        AppLabels.matmLabel = context.getResources().getString(R.string.matm);

        return new String[] {AppLabels.addMoneyLabel,AppLabels.mTransferLabel,
                AppLabels.matmLabel,
                AppLabels.redeemLabel,
                AppLabels.topupRequestLabel,
                AppLabels.aepsLabel};
    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED; storage mounted
     * read-only counts as not mounted.
     */
    public boolean isExternalStorageMounted() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Parses the minimum version string from UserSession; a non-numeric string throws
     * NumberFormatException. Because the test is written as !(x >= min) rather than x < min, a NaN
     * minimum counts as below. For example, versionCode 2.0 against a minimum of "2.5" returns
     * true, while 2.5 against "2.5" returns false.
     */
    public boolean isBelowMinimumVersion(double versionCode) {

        double minCode = Double.parseDouble(UserSession.getMinVersion());
        return !(versionCode >= minCode);
    }

    /**
     * The checks run in order and the first failure wins: empty, then length other than 4, then a
     * mismatch with the cached SMS password. For example, "12" fails on length even though it
     * would also mismatch. Each failure stores its localized message in errorMessage. A null pin
     * throws.
     */
    public boolean validateSmsPin(Context context, String pin)
    {
        boolean validateSms = true;
        String smsPin = UserSession.getSmsPassword();

        if(pin.isEmpty()) {
            errorMessage = context.getResources().getString(R.string.plsentersmspin);
            validateSms = false;
        }
        else if(pin.length() != 4) {
            errorMessage = context.getResources().getString(R.string.plsdigitsmspin);
            validateSms = false;
        }
        else if(!pin.equals(smsPin)) {
            errorMessage = context.getResources().getString(R.string.pinentercorrect);
            validateSms = false;
        }
        return validateSms;
    }

    /**
     * Both version checks run before any branch, so both version strings in UserSession must
     * parse. A mandatory update takes precedence over a recommended one. The mandatory dialog can
     * only be closed through Ok, which opens the UserSession path with ACTION_VIEW. The
     * recommended case only shows an ordinary alert.
     */
    public void checkAppVersion(Context context, double versionCode) {

        boolean goToUpdate = isBelowRecommendedVersion(versionCode);
        boolean goToUpdateMandatory = isBelowMinimumVersion(versionCode);
        String packageName = getPackageName();
        if (goToUpdateMandatory) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory")
                        .setTitle(ApiConfig.getAppName())
                        .setIcon(R.drawable.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // This runs in the click callback, outside the try around
                                        // the builder. If nothing can view the path, startActivity
                                        // throws ActivityNotFoundException.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UserSession.getPath())));
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (goToUpdate) {
            showAlert(context, "Please Update Application", R.drawable.error);
        }
    }

    /**
     * Same comparison as isBelowMinimumVersion, including the NaN behaviour, but against the
     * recommended version string.
     */
    public boolean isBelowRecommendedVersion(double versionCode) {

        double recommendedCode = Double.parseDouble(UserSession.getVersion());
        return !(versionCode >= recommendedCode);
    }

    /**
     * Shows the progress dialog, then loads an HTML receipt into an off-screen WebView. Printing
     * starts only from onPageFinished, so the page has finished loading before the print adapter
     * is created. The arguments are concatenated into the HTML exactly as given.
     */
    public void printReceipt(final Context context, final String txnid, final String date, final String servicename, final String custmobno,
                              final String statusmsg, final String amount) {

        showProgress(context);

        WebView webView = new WebView(context);
        printWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load any navigation itself rather than handing
                // it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once the receipt HTML has loaded. The progress dialog is closed after the
                // print request is handed off, and the field's reference is dropped.
                printWebView(context, view);
                dismissProgress();
                printWebView = null;
            }
        });
        // The logo comes from images/icon.png in the app's assets folder. The six table rows take,
        // in order, the transaction id, date, service name, customer number, status and amount.
        String printContent = ("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200B.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        " +
                "<b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>" +
                "\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Txn No." +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" +
                txnid +
                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Txn Date" +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" +
                date +
                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Service" +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" +
                servicename +
                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Cust ID/No " +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" +
                custmobno +
                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Status" +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" +
                statusmsg +
                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">" +
                "Amount" +
                "</td>\n" +
                "                        <td class=\"auto-style2\">:</td>" +
                "\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" +
                amount +
                "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>");
        // No base URL and no history URL are given; the content is declared as HTML encoded in
        // UTF-8.
        webView.loadDataWithBaseURL(null, printContent, "text/HTML", "UTF-8", null);
    }

    /**
     * Reads the service table rows for the id list "1,2,3", as passed to queryByIds, and returns
     * them after a leading "All" entry. A null or empty cursor gives an empty list without the
     * "All" entry, because that entry is added only inside the loop, on its first pass.
     */
    public ArrayList<ServiceItem> getServiceList(Context context) {

        dbHelper = new DatabaseHelper(context);
        int i = 0;
        ServiceItem serviceItem;
        String sOpID;
        String sName;
        String sCode;
        String sID;

        ArrayList<ServiceItem> data = new ArrayList<>();
        String serviceIds = "1,2,3";
        Cursor cursor = dbHelper.queryByIds(DatabaseHelper.SERVICE_TABLE, serviceIds);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                // the first entry of the list is the "All" item
                if (i == 0) {
                    // The "All" item has icon 0 and empty strings for SMS code, operator id and
                    // service id, so it carries no database values.
                    serviceItem = new ServiceItem();
                    serviceItem.setIcon(0);
                    serviceItem.setName("All");
                    serviceItem.setSmsCode("");
                    serviceItem.setOperatorId("");
                    serviceItem.setServiceId("");
                    data.add(serviceItem);
                }

                sOpID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                sName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                sCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                sID = cursor.getString(cursor.getColumnIndex("ServiceID"));

                serviceItem = new ServiceItem();
                // Every database row gets the same placeholder icon.
                serviceItem.setIcon(R.drawable.imagenotavailable);
                serviceItem.setName(sName);
                serviceItem.setSmsCode(sCode);
                serviceItem.setOperatorId(sOpID);
                serviceItem.setServiceId(sID);

                data.add(serviceItem);
                i = i + 1;

            } while (cursor.moveToNext());
        }
        // Runs whenever the query returned a cursor, including an empty one.
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Queries the picked contact URI from the intent for name, number and thumbnail, then reduces
     * the number to its digits. For example, "+1 (555) 010-2030" gives the digits "15550102030",
     * which is eleven long, so the last ten, "5550102030", are returned. A null number or a null
     * cursor returns the empty string.
     */
    public String getContactNumber(Intent data) {
        Uri result = data.getData();
        Pattern p = Pattern.compile("\\d+");
        String number = "";
        String name = "", phone = "";
        ContentResolver cr;

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};

        cr = getContentResolver();
        Cursor cursor = cr.query(result, projection, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();
            int nameColumnNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phoneNumColumnNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // The name is read, but only the number feeds the result.
            name = cursor.getString(nameColumnNum);
            phone = cursor.getString(phoneNumColumnNum);
            if (phone != null) {
                // keep only the digits of the number
                Matcher m = p.matcher(phone);
                // Each find() returns the next run of digits, so the runs are joined in order and
                // every separator is dropped.
                while (m.find()) {
                    number = number + m.group(0);
                }
            }

            // keep the last 10 digits
            if (number.length() > 10) {
                number = number.substring(number.length() - 10, number.length());
            }
            cursor.close();
        }
        return number;
    }

    /**
     * Returns the public DCIM directory when external storage is mounted, otherwise the internal
     * data directory. saveBitmapToFile builds its folder under the directory returned here.
     */
    public File getStorageDirectory() {

        return isExternalStorageMounted() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : Environment.getDataDirectory();
    }

    /**
     * For a content URI, asks the resolver for OpenableColumns.DISPLAY_NAME from the first row.
     * Any other scheme, or a content query with no row or a null name, falls back to the text
     * after the last slash of the path. For example, "/docs/scan/receipt.pdf" gives "receipt.pdf",
     * and a path with no slash is returned whole.
     */
    public String getFileName(Uri uri, Context context) {

        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    // The finally block closes the cursor even when reading the column throws.
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Returns the service rows whose UBServices column equals "1". Each item carries the id, name,
     * SMS code, mode and the flag read as an int. With isAdd true, a leading "All" item with SMS
     * code "0" is added, but only when at least one row exists.
     */
    public ArrayList<ServiceItem> getUbServices(Context context, boolean isAdd) {

        dbHelper = new DatabaseHelper(context);

        String sName;
        String sCode;
        String sID;
        String sMode;
        int ubService;

        ServiceItem serviceItem;
        ArrayList<ServiceItem> data = new ArrayList<>();
        Cursor cursor = dbHelper.queryByColumn(DatabaseHelper.SERVICE_TABLE, "UBServices", "1");

        if (cursor != null && cursor.getCount() > 0) {

            if (isAdd) {
                serviceItem = new ServiceItem();
                serviceItem.setName("All");
                serviceItem.setSmsCode("0");

                data.add(serviceItem);
            }

            cursor.moveToFirst();
            do {
                sID = cursor.getString(cursor.getColumnIndex("ServiceID"));
                sName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                sCode = cursor.getString(cursor.getColumnIndex("SMSCode"));

                serviceItem = new ServiceItem();
                serviceItem.setServiceId(sID);
                serviceItem.setName(sName);
                serviceItem.setSmsCode(sCode);

                sMode = cursor.getString(cursor.getColumnIndex("ServiceMode"));
                serviceItem.setServiceMode(sMode);
                ubService = cursor.getInt(cursor.getColumnIndex("UBServices"));
                serviceItem.setUbService(ubService);
                data.add(serviceItem);


            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }
    /**
     * Runs the last-recharge request when a network is connected; otherwise it shows the
     * no-internet alert. The callback ignores its list and decides from the status code the
     * request left in UserSession. A code of "0" shows LastRechargeDialog as a non-cancellable
     * fragment; any other code shows the stored status message. context must be an Activity for
     * the fragment manager cast.
     */
    public void fetchLastRecharge(final Context context) {

        try {

            if (isNetworkConnected(context)) {

                // The trailing strings name the response fields the request reads for each
                // recharge entry.
                LastRechargeRequest lastRechargeRequest = new LastRechargeRequest(context, new LastRechargeListener() {
                    @Override
                    public void onResult(ArrayList<LastRechargeItem> data) {

                        if (UserSession.getStatusCode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            DialogFragment dialogFragment = new LastRechargeDialog();
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(fm, "dialog");
                        } else {
                            showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT",
                        "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");

                lastRechargeRequest.execute("GetLastRecharge");
            } else {
                showAlert(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
            // Any exception thrown while building or starting the request is logged, then rethrown
            // as a RuntimeException with no message or cause.
            throw new RuntimeException();
        }
    }

    /**
     * Called from setContentView after the base layout is set, so every findViewById below
     * searches the drawer layout together with the page layout nested in it. The labels must be
     * loaded before buildDrawerItems runs, because it reads balanceLabel, settingLabel and the
     * AppLabels complaint and redeem labels.
     */
    protected void initViews() {

        balanceLabel = getResources().getString(R.string.balance);
        ctcRequestLabel = getResources().getString(R.string.ctc_tequest);
        dbHelper = new DatabaseHelper(this);

        String newsLabel = getResources().getString(R.string.nchat);
        String topupRequestLabel = getResources().getString(R.string.topuprequest);
        String notificationLabel = getResources().getString(R.string.notification_txt);

        AppLabels.redeemLabel = getResources().getString(R.string.reddeem);
        // The returned string is discarded.
        getResources().getString(R.string.nav_collection);
        AppLabels.complaintLabel = getResources().getString(R.string.txt_complaint);
        AppLabels.complaintStatusLabel = getResources().getString(R.string.txt_complaint_status);

        notificationIcon = findViewById(R.id.notification);
        titleLayout = findViewById(R.id.lltitle);
        homeToolLayout = findViewById(R.id.hometool);
        drawButton = findViewById(R.id.draw);
        headerUserName = findViewById(R.id.header_userName);
        userBalance = findViewById(R.id.userBal);
        userDiscount = findViewById(R.id.userDisc);
        userOutstanding = findViewById(R.id.userOutstanding);
        headerEdit = findViewById(R.id.header_edit);
        drawerList = findViewById(R.id.drawer_list);
        balanceText = findViewById(R.id.bal);
        mtypeText = findViewById(R.id.txt_mtype);
        titleText = findViewById(R.id.title);

        // The member type is wrapped in parentheses, so a type "X" shows as "(X)".
        mtypeText.setText("(" + UserSession.getMemberType() + ")");

        settingLabel = getResources().getString(R.string.setting);
        contactUsLabel = getResources().getString(R.string.contactus);
        syncUserLabel = getResources().getString(R.string.syncuser);
        signOutLabel = getResources().getString(R.string.btn_logout);
        shareAppLabel = getResources().getString(R.string.shareapp);
        rateUsLabel = getResources().getString(R.string.rateus);

        // An empty role string leaves AppLabels.userRole unchanged; any other non-numeric string
        // throws NumberFormatException. The sub-role below follows the same rule.
        if(!UserSession.getUserRole().isEmpty()) {
            AppLabels.userRole = Integer.parseInt(UserSession.getUserRole());
        }
        if(!UserSession.getUserSubRole().isEmpty()) {
            AppLabels.userSubRole = Integer.parseInt(UserSession.getUserSubRole());
        }

        headerUserName.setText(UserSession.getUserName());
        userBalance.setText(UserSession.getBalance());
        userDiscount.setText(UserSession.getDiscount());
        userOutstanding.setText(UserSession.getOutstanding());

        headerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the page through an implicit intent whose action is the package name plus
                // ".EditProfile", so the target activity must declare that action.
                Intent intent = new Intent(getPackageName()+".EditProfile");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        drawButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onClick(View view) {
                // The drawer opens from the right edge; the item handlers close it with
                // Gravity.END.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Must run after the labels above are loaded, because the drawer titles are taken from
        // them.
        buildDrawerItems();
        balanceText.setText(UserSession.getBalance());
        drawerAdapter = new DrawerAdapter(this, R.layout.drawer_listview_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        // Items are told apart by the title text of the tapped row, not by position. The branches
        // below therefore work whether or not the optional click-to-call item is in the list.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String drawerName = "";
                // Expects each row's root view to be a LinearLayout containing a TextView with the
                // id title.
                LinearLayout myLayout = (LinearLayout) view;
                TextView textView = myLayout.findViewById(R.id.title);
                drawerName = textView.getText().toString();

                // balanceLabel, which buildDrawerItems used as this item's title, comes from the
                // same R.string.balance resource, so the two texts are equal.
                if(drawerName.equals(getResources().getString(R.string.balance))) {
                    drawerLayout.closeDrawer(Gravity.END);
                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            // The callback runs after GetBalance has refreshed UserSession. The
                            // message then reads the new balance and discount from there, and
                            // broadcastBalanceUpdate pushes them to the header and to local
                            // listeners.
                            PaymentTask balanceTask = new PaymentTask(BasePage.this, new LoginCallback() {
                                @Override
                                public void onResult(String balanceResult) {
                                    String msg = "Your Current Balance is "+ UserSession.getBalance()+"\nYour Discount is "+UserSession.getDiscount();
                                    broadcastBalanceUpdate(BasePage.this);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(msg)
                                            .setCancelable(false)
                                            .setTitle(ApiConfig.getAppName())
                                            .setIcon(R.drawable.information)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }, "", 0.0, 0, "",
                                    "", "BALANCE", "DISCOUNT",
                                    "TRUE");
                            balanceTask.callService("GetBalance");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError(e);
                    }
                }
                else if(drawerName.equals(getResources().getString(R.string.syncuser))) {

                    drawerLayout.closeDrawer(Gravity.END);
                    // No dialog is shown for an activity that is already finishing.
                    if(!isFinishing()) {
                        showProgress(BasePage.this);
                    }
                    try {
                        if (isNetworkConnected(BasePage.this)) {

                            sessionManager = new SessionManage(BasePage.this);
                            // Roles "1" and "2" refresh patterns, groups, members and payment
                            // modes before news. Any other role refreshes only the service list,
                            // then news. Both paths end with the same two broadcasts.
                            if(UserSession.getUserRole().equals("1") || UserSession.getUserRole().equals("2")) {
                                // patterns -> groups -> members -> payment modes -> news
                                patternListTask = new PatternListTask(BasePage.this, new
                                        PlanListCallback() {
                                            @Override
                                            public void onResult(ArrayList<PlanItem> patternList) {

                                                // groupListTask is read when this callback fires,
                                                // after the assignment below has run, which is why
                                                // the tasks are kept in fields.
                                                groupListTask.execute("GetGroupList");
                                            }
                                        }, "PATTERNID", "PATTERNNAME");

                                groupListTask = new GroupTask(BasePage.this, new
                                        PlanListCallback() {
                                            @Override
                                            public void onResult(ArrayList<PlanItem> groupList) {

                                                memberListTask.execute("GetMemberList");
                                            }
                                        }, "GROUPID", "GROUPNAME");

                                memberListTask = new MemberListTask(BasePage.this, new
                                        MemberListCallback() {
                                            @Override
                                            public void onResult(ArrayList<MemberItem> memberList) {

                                                paymentModeTask.execute("GetPaymentMode");
                                            }
                                        },
                                        "FIRMNAME", "MEMBERNAME", "MOBILENO",
                                        "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                paymentModeTask = new PaymentModeTask(BasePage.this, new
                                        StringListCallback() {
                                            @Override
                                            public void onResult(ArrayList<String> payList) {

                                                newsTask.execute("GetNewsList");
                                            }
                                        },
                                        "ID", "NAME",false);

                                newsTask = new NewsTask(BasePage.this, new
                                        LoginCallback() {
                                            @Override
                                            public void onResult(String newsList) {

                                                // The news list travels in the "news" extra. isBal
                                                // false and isNews true mark this broadcast as a
                                                // news update rather than a balance update.
                                                Intent intent = new Intent("home_bal_update");
                                                intent.putExtra("news", newsList);
                                                intent.putExtra("isBal", false);
                                                intent.putExtra("isNews", true);
                                                LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

                                                // Sent on "token_send" with success_dialog true and
                                                // progressNeed false; a local receiver reads these
                                                // two flags.
                                                Intent intentNew = new Intent("token_send");
                                                intentNew.putExtra("success_dialog", true);
                                                intentNew.putExtra("progressNeed", false);
                                                LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intentNew);

                                            }
                                        });

                                // Starts the chain. All five task fields have been assigned by
                                // this point, so each callback finds the task it runs next. The
                                // second argument is passed to PatternListTask as given.
                                patternListTask.execute("GetPatternList", 0);
                            }
                            else {
                                // Built before serviceListTask starts, because the service-list
                                // callback executes it.
                                newsTask = new NewsTask(BasePage.this, new
                                        LoginCallback() {
                                            @Override
                                            public void onResult(String newsList) {

                                                Intent intent = new Intent("home_bal_update");
                                                intent.putExtra("news", newsList);
                                                intent.putExtra("isBal", false);
                                                intent.putExtra("isNews", true);
                                                LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

                                                Intent intentNew = new Intent("token_send");
                                                intentNew.putExtra("success_dialog", true);
                                                intentNew.putExtra("progressNeed", false);
                                                LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intentNew);
                                            }
                                        });
                                ServiceListTask serviceListTask = new ServiceListTask(BasePage.this,
                                        new ServiceListCallback() {
                                            @Override
                                            public void onResult(ArrayList<ServiceItem> serviceList) {

                                                newsTask.execute("GetNewsList");
                                            }
                                        },
                                        "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE",
                                        "SERVICEMODE", "OPERATORID", false);

                                // For this role, the news broadcasts come from the newsTask
                                // callback above, after the service list finishes.
                                serviceListTask.execute("GetServiceList");
                            }
                        }
                        else {
                            // showAlert also dismisses the progress dialog opened before the
                            // network check.
                            showAlert(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ErrorLogger.logError(e);
                    }
                }
                else {
                    // Any other title, such as settings, share, rate us, complaint or sign out, is
                    // broadcast as "drawer_menu" with the title in menu_name, and the action is
                    // left to the receiver.
                    Intent i = new Intent("drawer_menu");
                    i.putExtra("menu_name", drawerName);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(i);
                }

            }
        });
    }

    /**
     * Fetches a service's logo and saves it as a JPEG through saveBitmapToFile. A failure at
     * any step is logged and the method returns without telling the user.
     */
    public void downloadServiceLogo(Context context, final String serviceId, final String imageName, final String logTag) {

        try {
            // The mobile number, SMS password and service id are HTML-escaped into the inner XML.
            // buildSoapEnvelope then URL-encodes that XML as a whole.
            String requestXml = "<MRREQ>" + "<REQTYPE>" + "GSLOGO" + "</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(UserSession.getMobileNo().trim()) + "</MOBILENO>"
                    + "<SMSPWD>" + TextUtils.htmlEncode(UserSession.getSmsPassword().trim()) + "</SMSPWD>" + "<SID>" + TextUtils.htmlEncode(serviceId) + "</SID></MRREQ>";
            // The inner XML is wrapped in a GetServiceLogo element; buildSoapEnvelope returns null
            // if encoding fails.
            String data = buildSoapEnvelope(requestXml, "GetServiceLogo");

            // Every SOAP request in this class posts to service.asmx under the configured base
            // URL.
            String url = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> logoRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A null or empty reply is ignored, with nothing logged.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // The reply is a SOAP document carrying JSON text, so everything from
                            // the first "{" to the last "}" is parsed. A reply with no braces
                            // makes substring throw, and the catch below logs it.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject jsmrresp = jsonObject.getJSONObject("MRRESP");

                            String sCode = jsmrresp.getString("STCODE");
                            // The code is stored in UserSession here too, overwriting whatever
                            // status an earlier request left.
                            UserSession.setStatusCode(sCode);
                            String sMsg;

                            if (sCode.equals("0")) {
                                // On success, STMSG is an object whose LOGO field holds the Base64
                                // image. On failure, STMSG is the message text itself.
                                sMsg = jsmrresp.getJSONObject("STMSG").getString("LOGO");
                                // An image name of "0" names the file after the service id
                                // instead, so service id "12" gives "12.jpg".
                                if (imageName.equals("0"))
                                    saveBitmapToFile(sMsg, serviceId + ".jpg", ".jpg");
                                else
                                    saveBitmapToFile(sMsg, imageName + ".jpg", ".jpg");
                            } else {
                                sMsg = jsmrresp.getString("STMSG");
                                UserSession.setStatusMessage(sMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(e);
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the user is not told.
                    VolleyLog.d(logTag, "Error: " + error.getMessage());
                    ErrorLogger.logError(error);
                }
            }) {
                @Override
                public byte[] getBody() {
                    // The envelope is encoded with the platform default charset of getBytes(),
                    // which is UTF-8 on Android.
                    return data.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // This is the SOAP 1.2 content type, matching the SOAP 1.2 envelope namespace
                    // that buildSoapEnvelope uses.
                    return "application/soap+xml";
                }

            };
            // Allows one retry, with the same 60-second timeout for each attempt.
            logoRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(logoRequest,
                    "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }

    /**
     * Picks one localized reason by error type and returns the label, two spaces, the reason, then
     * a space and the try-again text. Only the no-internet case leaves out the try-again text.
     * NoConnectionError is tested before NetworkError because Volley's NoConnectionError is a
     * subclass of NetworkError. For example, label "561" with a TimeoutError gives "561", two
     * spaces, the timeout text, a space and the try-again text.
     */
    public String buildErrorMessage(Context context, String label, VolleyError error) {

        return (error instanceof TimeoutError ? label + "  " + context.getResources().getString(
                R.string.timeout)  + " " + context.getResources().getString(R.string.tryAgain)
                : (error instanceof NoConnectionError ? !isNetworkConnected(context) ?
                label + "  " +context.getString(R.string.checkinternet)
                : label + "  " +
                context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain) :
                (error instanceof AuthFailureError ? label + "  " +
                        context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain) :
                        (error instanceof ServerError ? label + "  " +
                                context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain) :
                                (error instanceof NetworkError ? label + "  " +
                                        context.getResources().getString(R.string.networkError)  + " " + context.getResources().getString(R.string.tryAgain) :
                                        label + "  " +
                                                context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain))))));

    }

    /**
     * Decodes the base64 image and writes it to DCIM/<app name>/fileName when external storage is
     * mounted, or under the data directory otherwise. extension carries the dot; any value other
     * than .jpg, .jpeg or .png leaves an empty file.
     */
    public java.io.File saveBitmapToFile (String image, String fileName, String extension) throws IOException {


        String filePath;
        File finalFile = null;
        // The quality value applies to JPEG output; Bitmap.compress ignores quality for PNG, which
        // is lossless.
        int quality = 90;
        Bitmap bitmap = decodeBase64Bitmap(image);

        OutputStream outputStream;
        File storageDirectory = getStorageDirectory();
        // The folder is named after ApiConfig.getAppName(), so every image saved here lands in
        // that one folder.
        File appDir = new File(storageDirectory.getAbsoluteFile() +"/" +ApiConfig.getAppName());

        // mkdirs is tried a second time if the first call returns false. If the folder still does
        // not exist, opening the stream below throws FileNotFoundException, which is an
        // IOException.
        if(!appDir.exists()) {
            if (!appDir.mkdirs())
                appDir.mkdirs();
        }

        finalFile = new File(storageDirectory.getAbsoluteFile() +"/" +ApiConfig.getAppName()+"/" +fileName);
        if(finalFile.exists()) {
            finalFile.delete();
        }
        // Points to the same location as finalFile, built from appDir's absolute path.
        filePath = appDir.getAbsolutePath()+"/"+ fileName;

        outputStream = new FileOutputStream(filePath);

        // compress with quality 90 in the format given by the extension
        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg"))
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        else if (extension.equalsIgnoreCase(".png"))
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);

        //Close streams
        outputStream.flush();
        outputStream.close();

        // Returns the File for the path written, even when the extension matched no format and the
        // file was left empty.
        return finalFile;

    }

    /**
     * Returns the rows of tableName whose MobileNumber equals the logged-in mobile number, using
     * columnKey as each item's name and columnVal as its value. A null or empty cursor gives an
     * empty list.
     */
    public ArrayList<PlanItem> loadContactPairs(Context context, String tableName, String columnKey, String columnVal) {

        dbHelper = new DatabaseHelper(context);
        PlanItem planItem;
        String name;
        String code;
        ArrayList<PlanItem> data = new ArrayList<>();
        Cursor cursor = dbHelper.queryByColumn(tableName, "MobileNumber", UserSession.getMobileNo());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                name = cursor.getString(cursor.getColumnIndex(columnKey));
                code = cursor.getString(cursor.getColumnIndex(columnVal));
                planItem = new PlanItem();
                planItem.setName(name);
                planItem.setValue(code);
                data.add(planItem);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Sends the session's device token with MapDeviceID when a network is connected. With no
     * network, nothing is sent and no message is shown.
     */
    public void mapDeviceId(final Context context, final SessionManage sessionmanage, final boolean isShowProgress, final boolean showSuccess) {

        dbHelper = new DatabaseHelper(context);

        try {
            if (isNetworkConnected(context)) {

                LoginCallback loginCallback = new LoginCallback() {
                    @Override
                    public void onResult(String response) {
                        // A status of "0", compared ignoring case, marks the device as mapped in
                        // the session. Any other code marks it as not mapped, so a later failure
                        // clears an earlier success.
                        if(UserSession.getStatusCode().equalsIgnoreCase("0"))
                            sessionmanage.setDeviceMapped(true);
                        else
                            sessionmanage.setDeviceMapped(false);

                        // The refresh dialog, whose Ok leads to the home page, appears only when
                        // isShowProgress is true.
                        if(isShowProgress)
                            showRefreshDialog(context);
                    }
                };
                DeviceMapTask mappingTask = new DeviceMapTask(context, loginCallback, sessionmanage.getDeviceToken());
                // showSuccess is passed through to the task along with the method name.
                mappingTask.execute("MapDeviceID", showSuccess);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }

    /**
     * Reads every row of the member table into MemberItem objects, eight columns each. It uses a
     * local DatabaseHelper instead of the shared dbHelper field. A null cursor is logged and gives
     * an empty list.
     */
    public ArrayList<MemberItem> getMemberList(Context context) {

        MemberItem memberItem;
        String memberName, memberCode, memberId, firmName, mobileNumber, commision, balance, dmrBal;
        ArrayList<MemberItem> data = new ArrayList<>();

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        Cursor cursor = dbHelper.queryTable(DatabaseHelper.MEMBER_TABLE);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    memberName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    memberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    firmName = cursor.getString(cursor.getColumnIndex("FirmName"));
                    mobileNumber = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    commision = cursor.getString(cursor.getColumnIndex("Commision"));
                    balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    dmrBal = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    memberItem = new MemberItem();
                    memberItem.setMemberName(memberName);
                    memberItem.setMemberCode(memberCode);
                    memberItem.setMemberId(memberId);
                    memberItem.setFirmName(firmName);
                    memberItem.setMobileNumber(mobileNumber);
                    memberItem.setCommission(commision);
                    memberItem.setBalance(balance);
                    memberItem.setDmrBalance(dmrBal);

                    data.add(memberItem);
                }
                while (cursor.moveToNext());
            }
        } else Log.d("Cursor null", "Cursor null");

        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * An empty search lists the whole member table; otherwise dbHelper.searchTable filters it.
     * Each row becomes a FirmItem with firm name, mobile number, member code and balance. A null
     * search throws NullPointerException.
     */
    public ArrayList<FirmItem> getFirmList(Context context, String search) {

        dbHelper = new DatabaseHelper(context);

        Cursor cursor;
        ArrayList<FirmItem> data = new ArrayList<>();

        if(search.isEmpty())
            cursor = dbHelper.queryTable(DatabaseHelper.MEMBER_TABLE);
        else
            cursor = dbHelper.searchTable(search, DatabaseHelper.MEMBER_TABLE);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                FirmItem firmItem;
                String memberName;
                String mobileNo;
                String memberCode;
                String balance;

                // This variable holds the FirmName column, which becomes the item's firm name.
                memberName = cursor.getString(cursor.getColumnIndex("FirmName"));
                mobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                balance = cursor.getString(cursor.getColumnIndex("Balance"));

                firmItem = new FirmItem();
                firmItem.setFirmName(memberName);
                firmItem.setMobileNumber(mobileNo);
                firmItem.setMemberCode(memberCode);
                firmItem.setBalance(balance);
                data.add(firmItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Builds the drawer entries in a fixed order: balance, complaint, complaint status, top-up
     * request, redeem, settings, share, rate us, then the click-to-call request only when
     * UserSession enables it, then sync, contact us and sign out. The item click handler in
     * initViews dispatches by title text, so these titles must stay equal to the strings it
     * compares against.
     */
    protected void buildDrawerItems() {

        String serviceId;
        String[] serviceIds = UserSession.getRights();
        int i = 0;
        while (i < serviceIds.length) {

            serviceId = serviceIds[i];

            if (serviceId.equalsIgnoreCase("209")) {

            }
            else if (serviceId.equalsIgnoreCase("309")) {

            }
            else if (serviceId.equalsIgnoreCase("408")) {

            }

            i++;
        }
        drawerItems = new ArrayList<>();

        drawerItem = new DrawerItem();
        drawerItem.setTitle(balanceLabel);
        drawerItem.setIcon(R.drawable.drawer_wallet);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(AppLabels.complaintLabel);
        drawerItem.setIcon(R.drawable.ic_complainreg);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(AppLabels.complaintStatusLabel);
        drawerItem.setIcon(R.drawable.ic_complainsts);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(getResources().getString(R.string.topuprequest));
        drawerItem.setIcon(R.drawable.topuprequest);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(AppLabels.redeemLabel);
        drawerItem.setIcon(R.drawable.ic_wallet);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(settingLabel);
        drawerItem.setIcon(R.drawable.setting);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(shareAppLabel);
        drawerItem.setIcon(R.drawable.drawer_share);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(rateUsLabel);
        drawerItem.setIcon(R.drawable.drawer_rateus);
        drawerItems.add(drawerItem);

        if (UserSession.isClickToCallEnabled()) {
            drawerItem = new DrawerItem();
            drawerItem.setTitle(ctcRequestLabel);
            drawerItem.setIcon(R.drawable.ctc);
            drawerItems.add(drawerItem);
        }

        drawerItem = new DrawerItem();
        drawerItem.setTitle(syncUserLabel);
        drawerItem.setIcon(R.drawable.drawer_synchronize);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(contactUsLabel);
        drawerItem.setIcon(R.drawable.drawer_contactus);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(signOutLabel);
        drawerItem.setIcon(R.drawable.drawer_signout);
        drawerItems.add(drawerItem);
    }

    /**
     * Runs the same query and filter as loadContactPairs, but stores the two columns in each
     * item's key and code instead of its name and value.
     */
    public ArrayList<PlanItem> loadContactPairsAlt(Context context, String tableName, String columnKey, String columnVal) {

        dbHelper = new DatabaseHelper(context);
        PlanItem planItem;
        String name;
        String code;
        ArrayList<PlanItem> data = new ArrayList<>();
        Cursor cursor = dbHelper.queryByColumn(tableName, "MobileNumber", UserSession.getMobileNo());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                name = cursor.getString(cursor.getColumnIndex(columnKey));
                code = cursor.getString(cursor.getColumnIndex(columnVal));
                planItem = new PlanItem();
                planItem.setKey(name);
                planItem.setCode(code);
                data.add(planItem);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Reads STATE_ID as an int and STATE_NAME as text from every row of the given table. A null or
     * empty cursor gives an empty list.
     */
    public ArrayList<StateItem> getStateList(Context context, String table)
    {
        Cursor cursor;
        ArrayList<StateItem> data = new ArrayList<StateItem>();
        dbHelper = new DatabaseHelper(context);
        cursor = dbHelper.queryTable(table);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                int stID;
                String stName;
                StateItem state;

                stID = cursor.getInt(cursor.getColumnIndex("STATE_ID"));
                stName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));
                state = new StateItem();
                state.setId(stID);
                state.setName(stName);

                data.add(state);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Downloads the state list only when the local state table returns a cursor with no rows. A
     * null cursor counts as -1 and is skipped, and any count above zero means no request is made.
     * The reply is written to the table and reported with a toast. Exceptions outside the
     * callbacks are only printed.
     */
    public void fetchStateList(Context context) {

        try {
            Cursor cursor;

            dbHelper = new DatabaseHelper(context);
            cursor = dbHelper.queryTable(DatabaseHelper.STATE_TABLE);
            // The count is read before the cursor is closed; after closing, only the null check
            // uses the reference.
            int stateCount = cursor == null ? -1 : cursor.getCount();
            if (cursor != null) cursor.close();
            // only download the states when the table is empty
            if (cursor != null && stateCount <= 0) {

                // The inner request text comes from RequestBuilder for the code "GSTL" and is
                // wrapped in a GetStateList element.
                String data = buildSoapEnvelope(RequestBuilder.buildRequest("GSTL"), "GetStateList");

                String url = ApiConfig.getBaseUrl() + "service.asmx";
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resp) {

                        // A null or empty reply is ignored and no toast is shown.
                        if (resp != null && !resp.isEmpty()) {
                            try {

                                JSONObject jsonObject = new JSONObject(resp.substring(resp.indexOf("{"), resp.lastIndexOf("}") + 1));

                                Log.d("jsonObject  group2", "" + jsonObject);

                                JSONObject jsmrresp = jsonObject.getJSONObject("MRRESP");

                                String sCode = jsmrresp.getString("STCODE");
                                UserSession.setStatusCode(sCode);
                                String sMsg;
                                Toast toast;

                                Object stmsg = jsmrresp.get("STMSG");
                                JSONArray jsonArr;
                                JSONObject jsonObj;
                                StateItem stateItem;

                                if (sCode.equals("0")) {

                                    ArrayList<StateItem> stateList = new ArrayList<>();
                                    // The table is cleared before inserting, so each successful
                                    // reply replaces every stored state.
                                    dbHelper.clearTable(DatabaseHelper.STATE_TABLE);

                                    // STMSG may be an array of states or a single state object;
                                    // both shapes produce the same list before insertion.
                                    if (stmsg instanceof JSONArray) {
                                        jsonArr = jsmrresp.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            jsonObj = jsonArr.getJSONObject(i);
                                            stateItem = new StateItem();

                                            stateItem.setId(jsonObj.getInt("STID"));
                                            stateItem.setName(jsonObj.getString("STNM"));
                                            stateList.add(stateItem);
                                        }
                                    }
                                    else if (stmsg instanceof JSONObject) {
                                        jsonObj = jsmrresp.getJSONObject("STMSG");
                                        stateItem = new StateItem();
                                        stateItem.setId(jsonObj.getInt("STID"));
                                        stateItem.setName(jsonObj.getString("STNM"));
                                        stateList.add(stateItem);
                                    }
                                    dbHelper.insertStates(DatabaseHelper.STATE_TABLE, stateList);
                                    // The success text is joined to "561" with no space, while the
                                    // failure toast below uses "561 " with one.
                                    toast = Toast.makeText(context, "561"+"State Updated Successfully", Toast.LENGTH_LONG);
                                } else {
                                    sMsg = jsmrresp.getString("STMSG");
                                    UserSession.setStatusMessage(sMsg);
                                    toast = Toast.makeText(context, "561 " + UserSession.getStatusMessage(), Toast.LENGTH_LONG);
                                }
                                toast.show();
                            } catch (Exception e) {
                                // Parse failures here are only printed; they are not passed to
                                // ErrorLogger or shown to the user.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("561", "Error: " + error.getMessage());
                        ErrorLogger.logError(error);
                        // The toast starts with "561 ", and buildErrorMessage then adds "561"
                        // again as its label.
                        Toast.makeText(context, "561 " + buildErrorMessage(context, "561", error), Toast.LENGTH_LONG).show();
                    }
                })
                {
                    @Override
                    public byte[] getBody() {
                        return data.getBytes();
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }

                };

                // Allows one retry, with the same timeout for each attempt.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(stringRequest, "StateList_Req");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows a success dialog whose Ok starts the home page through an implicit intent (the package
     * name plus ".HomePage"), sets the "backpage" extra to "home", and finishes the current
     * activity; context must be an Activity. Any progress dialog is dismissed before the dialog
     * appears. If building or showing it fails, an error alert is shown instead.
     */
    public void showRefreshDialog(final Context context) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.refreshdata))
                    .setCancelable(false)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    try {
                                        Intent pushNextActivity = new Intent(context.getPackageName()+".HomePage");
                                        pushNextActivity.putExtra("backpage", "home");
                                        // If startActivity throws, the finish call after it is
                                        // skipped and an error alert is shown instead.
                                        context.startActivity(pushNextActivity);
                                        ((Activity) context).finish();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                        dismissProgress();
                                        try {
                                            showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });

            AlertDialog alert = builder.create();
            dismissProgress();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Returns the service rows whose ids are in serviceids. The PLANS_LINK column is read only
     * when serviceType equals "pr", ignoring case; for other types, every item gets an empty plans
     * link.
     */
    public ArrayList<ServiceItem> getOperatorServices(Context context, String serviceids, String serviceType, String plans) {

        dbHelper = new DatabaseHelper(context);

        String sOpID;
        String sName;
        String sCode;
        String sID;
        String plansLink = "";

        ServiceItem serviceItem;
        ArrayList<ServiceItem> data = new ArrayList<>();

        Cursor cursor = dbHelper.queryByIds(DatabaseHelper.SERVICE_TABLE, serviceids);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                sOpID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                sName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                sCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                sID = cursor.getString(cursor.getColumnIndex("ServiceID"));
                if (serviceType.equalsIgnoreCase("pr")) {
                    plansLink = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                }

                serviceItem = new ServiceItem();
                serviceItem.setName(sName);
                serviceItem.setSmsCode(sCode);
                serviceItem.setOperatorId(sOpID);
                serviceItem.setServiceId(sID);
                serviceItem.setPlansLink(plansLink);

                data.add(serviceItem);

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return data;
    }

    /**
     * Wraps one request in a SOAP envelope. The request text is URL-encoded before it goes into
     * sRequest, so "a b&c" becomes "a+b%26c". The method name is used as the element name
     * around it. The user id and password go into the header HTML-escaped, and the
     * version is fixed at "1.0".
     */
    public String buildSoapEnvelope(String request, String method) {

        String envelope;
        try {
            // URL-encoding turns the inner request's angle brackets into %3C and %3E, so the inner
            // XML travels as text inside sRequest rather than as child elements.
            String encodedRequest = URLEncoder.encode(request, "utf-8");
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"+
                            "<soap:Header>"+
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + TextUtils.htmlEncode(UserSession.getUserName()) + "</UserID>" +
                    "<Password>" + TextUtils.htmlEncode(UserSession.getPassword()) + "</Password>" +
                    "<Version>" + "1.0" + "</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + method + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" +
                    encodedRequest +
                    "</sRequest>" +
                    "</" + method + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
            // On failure, the error is logged and null is returned in place of an envelope.
            envelope = null;
        }
        return envelope;
    }

    /**
     * Checks dates only when whichData is "validatebothFromToDate"; any other value returns true
     * without checking. Months run from 1 to 12, because the dd/MM/yyyy pattern reads the month
     * that way. A range fails when from is after to, or when either end is after the current
     * moment. Each failure shows the same alert and returns false.
     */
    public boolean validateDateRange(Context context, int fromMonth, int fromYear, int fromDay,
                                     int toMonth, int toYear, int toDay, String whichData) {

        boolean dateSelected;
        dateSelected = true;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat formatterMonth = new DecimalFormat("00");
            formatterMonth.setRoundingMode(RoundingMode.DOWN);

            Calendar mCurrentDate = Calendar.getInstance();
            Calendar fromCalDate = Calendar.getInstance();
            Calendar toCalDate = Calendar.getInstance();

            // Formatting with "00" and RoundingMode.DOWN, followed by parseInt, returns the same
            // whole number; for example, 7 becomes "07" and then 7 again. The text parsed below is
            // therefore built from the plain numbers.
            String monthInStr = formatterMonth.format((double)fromMonth);

            if("validatebothFromToDate".equals(whichData)) {

                String dateStr = formatterMonth.format((double)fromDay);
                String dateToStr = formatterMonth.format((double)toDay);

                String monToStr = formatterMonth.format((double)toMonth);
                int dateFrom = Integer.parseInt(dateStr);
                int dateTo = Integer.parseInt(dateToStr);

                int monthFrom = Integer.parseInt(monthInStr);
                int toMon = Integer.parseInt(monToStr);

                // SimpleDateFormat is lenient by default, so an impossible day such as 31 in month
                // 2 rolls into the next month instead of failing.
                fromCalDate.setTime(fmt.parse(""+dateFrom+"/"+monthFrom+"/"+fromYear));
                toCalDate.setTime(fmt.parse(""+dateTo+"/"+toMon+"/"+toYear));

            }

            if("validatebothFromToDate".equals(whichData)) {
                // The second test is the first one written in reverse, so the condition is simply
                // from after to; equal from and to dates pass.
                if (fromCalDate.after(toCalDate) || toCalDate.before(fromCalDate)) {
                    showAlert(context, "Please enter proper date", R.drawable.error);
                    dateSelected = false;
                }
                else if (fromCalDate.after(mCurrentDate) || toCalDate.after(mCurrentDate)) {
                    // Parsed dates fall at midnight while the current moment is later, so a range
                    // ending today passes and only future dates reach this alert.
                    showAlert(context, "Please enter proper date", R.drawable.error);
                    dateSelected = false;
                }
            }


        }catch (Exception e)
        {
            // A parse failure is logged, and the method still returns true.
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return dateSelected;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Subclasses calling setContentView with a layout id get the drawer frame automatically. The
     * base layout is inflated without a parent, the page layout is attached inside its
     * activity_content frame, and the whole tree becomes the content view. Only then does
     * initViews look up the header and drawer views. The overloads taking a View are not
     * overridden.
     */
    @Override
    public void setContentView(int layoutResID) {

        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        FrameLayout frameLayout = drawerLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, frameLayout, true);
        super.setContentView(drawerLayout);
        initViews();
    }

    /**
     * Makes the title bar visible with the given text. It requires initViews to have bound
     * titleLayout and titleText, as setContentView does.
     */
    public void showTitle(String title) {

        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Switches to the home toolbar by showing homeToolLayout and hiding the title bar. It then
     * wires the notification icon to open the page whose action is the package name plus
     * ".NotificationList".
     */
    public void showHomeToolbar() {

        homeToolLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notificationIntent = new Intent(getPackageName() + ".NotificationList");
                startActivity(notificationIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

}
