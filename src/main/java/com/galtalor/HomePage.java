/*
 * Runs the home screen. It places one of four fragments in a single container based on the bottom
 * tab, requests location and storage permissions, and stores the device's latitude, longitude and
 * accuracy in UserSession as strings. onCreate wires everything together: it installs a crash
 * handler, copies level values into GlobalData and, depending on how userLevel compares with
 * levelLimit, starts either a service-list load or a member-list load plus a version check.
 * Permission callbacks lead to fetchLastLocation. Once a location is stored,
 * onAllPermissionsGranted calls requestAccessKey, which posts a SOAP request and opens NPHomePage;
 * that screen's answer comes back through onActivityResult.
 */
package com.galtalor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.GlobalData;
import com.norvalia.HelperLib.LoginParser;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.async.MemberListTask;
import com.norvalia.async.NewsTask;
import com.norvalia.async.ServiceListTask;
import com.norvalia.model.ApiConfig;
import com.norvalia.beans.MemberItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.interfaces.ServiceListCallback;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nornenix.NPHomePage;
import com.galtalor.crash.CrashHandler;
import com.galtalor.fragments.ComplaintFragment;
import com.galtalor.fragments.HomeFragment;
import com.galtalor.fragments.NotificationsFragment;
import com.galtalor.fragments.ReportFragment;
import com.galtalor.listener.HomeNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

import thirdparty.crash.report.ErrorLogger;
import thirdparty.location.tracker.core.LocationCallback;
import thirdparty.location.tracker.core.LocationHelper;
import thirdparty.permission.request.builder.PermissionRequestBuilder;
import thirdparty.permission.request.listener.PermissionResultListener;
import thirdparty.permission.request.types.PermissionType;

public class HomePage extends BaseActivity implements ResponseCallback, PermissionResultListener, HomeNavigator {
    /**
     * Static and assigned in onCreate. It is the news ticker at the bottom, which stays hidden
     * when BaseActivity.newsText is empty and opens the news screen when tapped.
     */
    static TextView footerView;
    /**
     * Set to 22 in onCreate and passed unchanged to checkAppVersion on both level branches.
     */
    static double refreshDelay;
    /**
     * Created only in the no-fix branch of fetchLastLocation. requestLocationPermissions reads it
     * whenever permissions are already held, so that path needs this creation to have happened
     * first.
     */
    private LocationHelper locationHelper;
    /**
     * onCreate fills it with four or five entries depending on API level. fetchLastLocation
     * replaces it with the single fine-location entry. onPermissionsDenied and
     * onRequestPermissionsResult check against whichever array is current at that moment.
     */
    String[] requiredPermissions;
    /**
     * Filled from a successful access-key response and forwarded as extras to NPHomePage.
     */
    String sessionId, accessKey, accessTo;
    /**
     * These three fields stay empty strings until a location fix arrives; each fix is also copied
     * into UserSession.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private PermissionRequestBuilder permissionRequest;
    FloatingActionButton whatsappFab;
    private BottomNavigationView bottomNavigation;

    /**
     * Registered in onCreate for the "home_bal_update" action through BasePage.registerReceiver.
     */
    private BroadcastReceiver homeBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                intent.getBooleanExtra("isBal", false);
            }
        }

    };

    /**
     * Returns at once, without showing progress, when there is no network. Otherwise it sends the
     * mobile number, SMS password and device id as an XML request to OtherService.asmx. On STCODE
     * 0 it starts NPHomePage for a result; any other code shows STMSG as an alert.
     */
    private void requestAccessKey() {
        try {
            if (!BasePage.isNetworkConnected(this))
                return;

            BasePage.showProgress(this);
            String deviceId = UserSession.getDevId();
            // Collapses double hyphens in the device id. Matches are replaced left to right
            // without overlap: "ab--cd" becomes "ab-cd", but "a---b" becomes "a--b".
            deviceId = deviceId.replace("--", "-");

            String strRequest = "<MRREQ><REQTYPE>NWGAK</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword() + "</SMSPWD>" +
                    "<DID>" + deviceId + "</DID></MRREQ>";
            // The XML request is wrapped for the NWLA_GetAccessKey method, the same name used as
            // the request tag below.
            String gettransaction = buildSoapEnvelope(strRequest, "NWLA_GetAccessKey");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx");
            request.setContentType("application/soap+xml");
            // getBytes() with no argument encodes the envelope in the platform default charset.
            request.addByteBody(gettransaction.getBytes());
            request.setTag("NWLA_GetAccessKey");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Progress is closed before parsing, so a parse failure caught below
                            // still removes the dialog.
                            BasePage.dismissProgress();
                            // The reply wraps JSON inside SOAP markup, so only the text from the
                            // first "{" through the last "}" is kept. If there is no brace,
                            // indexOf gives -1, substring throws, and the catch shows the generic
                            // error.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("MRRESP");
                            // getInt throws when STCODE is missing or not numeric, which also
                            // falls into the generic-error catch.
                            int STCode = jsonObject.getInt("STCODE");
                            if (STCode == 0) {
                                String message = jsonObject.getString("STMSG");
                                sessionId = jsonObject.getString("SESSIONID");
                                accessKey = jsonObject.getString("ACCESSKEY");
                                accessTo = jsonObject.getString("ACCESSTO");
                                if (sessionId != null && accessKey != null && accessTo != null) {
                                    Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                    intent.putExtra("sesionkey", sessionId);
                                    intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                    intent.putExtra("accesskey", accessKey);
                                    intent.putExtra("Latitude", UserSession.getLatitude());
                                    intent.putExtra("Longitude", UserSession.getLongitude());
                                    intent.putExtra("Accuracy", UserSession.getAccuracy());
                                    intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                    intent.putExtra("Colour", "#93c039");

                                    // The outcome returns to onActivityResult under the same
                                    // GlobalData.npRequestCode, which is how that method tells
                                    // this screen apart.
                                    startActivityForResult(intent, GlobalData.npRequestCode);
                                } else {
                                    BasePage.showAlert(HomePage.this, "Empty Response", R.drawable.error);
                                }
                            } else {
                                String message = jsonObject.getString("STMSG");
                                BasePage.showAlert(HomePage.this, message, R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(HomePage.this, "Empty Response", R.drawable.error);
                    }
                }

                @Override
                public void onError(ANError error) {
                    // The networking library fills a nonzero error code from an HTTP reply, so the
                    // body is logged as well; with code 0 there is no reply body and only the
                    // detail is logged.
                    if (error.getErrorCode() != 0) {
                        Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                        Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());

                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());

                    } else {
                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                    }
                    // Both error paths end the same way: the dialog closes and the generic error
                    // string is shown.
                    BasePage.dismissProgress();
                    BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does anything only when both fine and coarse location are granted (0 is
     * PackageManager.PERMISSION_GRANTED). It takes the last known fix from the best coarse,
     * no-cost provider; passing false lets getBestProvider return a disabled provider. With no
     * fix, it falls back to live updates through LocationHelper.
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {

            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                double gpsLatitude = location.getLatitude();
                double gpsLongitude = location.getLongitude();
                float gpsAccuracy = location.getAccuracy();
                // Concatenating with "" uses Double.toString, so 12.5 is stored as "12.5".
                latitude = gpsLatitude + "";
                longitude = gpsLongitude + "";
                accuracy = gpsAccuracy + "";
                UserSession.setLatitude(latitude);
                UserSession.setLongitude(longitude);
                UserSession.setAccuracy(accuracy);
            } else {
                locationHelper = new LocationHelper(this);

                // Narrowing to fine location alone makes the check in requestLocationPermissions
                // pass, since this branch already holds both permissions. That leads straight to
                // the LocationHelper path.
                requiredPermissions = new String[]{

                        "android.permission.ACCESS_FINE_LOCATION"
                };
                requestLocationPermissions(requiredPermissions);
            }
        }
    }

    /**
     * Each of the four show methods builds a new fragment and replaces whatever the container
     * holds. They add no back-stack entry, and commit runs the change asynchronously. The payment
     * tab shows ComplaintFragment.
     */
    private void showPaymentFragment() {
        ComplaintFragment paymentFragment = new ComplaintFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, paymentFragment);
        transaction.commit();
    }

    private void showHomeFragment() {
        HomeFragment paymentFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, paymentFragment);
        transaction.commit();
    }

    private void showNewsFragment() {
        NotificationsFragment notificationFragment = new NotificationsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, notificationFragment);
        transaction.commit();
    }

    private void showReportFragment() {
        ReportFragment paymentFragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, paymentFragment);
        transaction.commit();
    }

    /**
     * If any permission is missing, it builds a request with a 5000 timeout; the answer comes back
     * through onAllPermissionsGranted or onPermissionsDenied. If all are held and the helper is
     * ready, it waits for updates instead.
     */
    private void requestLocationPermissions(String[] requiredPermissions) {
        if (!hasPermissions(this, requiredPermissions)) {
            PermissionRequestBuilder.Builder builder = PermissionRequestBuilder.newBuilder()
                    .withActivity(this)
                    .withTimeout(5000)
                    .withListener(this)
                    .withPermission(PermissionType.LOCATION);
            builder.withMessage("Permissions are required for app to work properly");
            permissionRequest = builder.build();
            permissionRequest.request();
        } else if (locationHelper.isReady()) {
            // Start getting updated location from device
            locationHelper.setPriority(1);
            locationHelper.setCallback(new LocationCallback() {
                @Override
                public void onProviderDisabled(String errorMessage) {
                }

                @Override
                public void onLocationChanged(Location location) {
                    longitude = String.valueOf(location.getLongitude());
                    latitude = String.valueOf(location.getLatitude());
                    accuracy = String.valueOf(location.getAccuracy());
                    // Stopping after the first update means only one fix is stored per call.
                    locationHelper.stop();
                    UserSession.setLatitude(latitude);
                    UserSession.setLongitude(longitude);
                    UserSession.setAccuracy(accuracy);
                }
            });
        }
    }

    /**
     * RestrictedApi is suppressed because it calls setChecked on BottomNavigationItemView, which
     * the Material library marks restricted.
     */
    @SuppressLint("RestrictedApi")
    private void setupBottomNavigation() {

        // Attach the listener with these Bottom Navigation
        BottomNavigationHelper.disableShiftMode(bottomNavigation);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Returning true shows the tapped tab as selected; an unknown id returns false and
                // leaves the selection unchanged.
                switch (item.getItemId()) {

                    case R.id.nav_home:
                        showHomeToolbar();
                        showHomeFragment();
                        return true;

                    case R.id.nav_payment:
                        showHomeToolbar();
                        showPaymentFragment();
                        return true;
                    case R.id.nav_report:
                        showHomeToolbar();
                        showReportFragment();
                        return true;


                    case R.id.nav_news:

                        showHomeToolbar();
                        showNewsFragment();
                        return true;


                }
                return false;
            }
        });

        // nav menu is view group that contain all the items (group or single item)
        ViewGroup menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        // Clears the checked state on every item view, so no tab looks selected until a tap or
        // onCreate's backpage switch selects one.
        for (int i = 0; i < menuView.getChildCount(); i++) {

            ViewGroup navMenuItem = (ViewGroup) menuView.getChildAt(i);
            BottomNavigationItemView iv = (BottomNavigationItemView) navMenuItem;
            iv.setChecked(false);
        }
    }


    /**
     * Returns true below Lollipop, for a null context or null array, and for an empty array. Any
     * permission whose check is nonzero (denied is -1) makes it false at once.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                // storage permissions are not checked from API 32 on (they cannot be granted there),
                // as in BasePage.hasPermissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && permission.endsWith("_EXTERNAL_STORAGE")) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onAllPermissionsGranted(int requestCode) {
        // The fetch runs only when all three stored values are empty; a partly stored location
        // already counts as present. For example, latitude "12.9" with an empty longitude goes
        // straight to requestAccessKey.
        if (UserSession.getLatitude().isEmpty() && UserSession.getLongitude().isEmpty() && UserSession.getAccuracy().isEmpty()) {
            fetchLastLocation();
        } else
            requestAccessKey();
    }


    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> errorPermissions) {
        // Retries only when every requested permission was refused. With the one-entry
        // fine-location array and one denied entry, 1 equals 1 and the request repeats; a partial
        // denial of a larger array does nothing.
        if (requiredPermissions.length == errorPermissions.size()) {
            //User have denied all location permissions
            requestLocationPermissions(requiredPermissions);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For the AEPS screen's request code, the returned StatusCode and Message are shown joined by " - ".
        // For example, "5" and "Failed" give "5 - Failed".
        if (requestCode == GlobalData.npRequestCode) {
            String errcode=   intent.getStringExtra("StatusCode");
            String msg= intent.getStringExtra("Message");
            BasePage.showAlert(this, errcode + " - "+msg, R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the screen directly. Yes calls
        // logout and No only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Do you want to exit?");
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {
                BaseActivity baseActivity = HomePage.this;
                HomePage.this.logout(baseActivity);

            }
        });

        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // The default handler is global to the process, so the check keeps the first CrashHandler;
        // later instances of this screen do not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        SessionManage sessionManager = new SessionManage(this);
        HomePage.this.initViews();
        BaseActivity.enableNetworkStateReceiver(HomePage.this);
        final LoginParser loginParser = new LoginParser(this);
        BasePage.registerReceiver(HomePage.this, homeBalanceReceiver, "home_bal_update");

        refreshDelay = 22;
        footerView = (TextView) findViewById(R.id.home_foter);
        RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.rootLayout);
        whatsappFab = (FloatingActionButton) findViewById(R.id.add_fabwhatsapp);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);

        ColorDrawable fabBackground = new ColorDrawable(Color.parseColor("#93c039"));
        whatsappFab.setBackgroundDrawable(fabBackground);

        whatsappFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.whatsapp.com/send?phone=+91" + UserSession.getWhatsAppNumber();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // POST_NOTIFICATIONS is asked for only from API 33, where it is a runtime permission. The
        // storage entries stay in the list but hasPermissions skips them from API 32.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.POST_NOTIFICATIONS",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
        } else {
            requiredPermissions = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };

        }

        // The request uses code 1, and its result arrives at onRequestPermissionsResult. When
        // everything is already held, a fix is fetched now only if latitude or longitude is empty.
        if (!hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            if (UserSession.getLatitude().isEmpty() || UserSession.getLongitude().isEmpty()) {
                fetchLastLocation();
            }

        }


        try {
            // Both strings must be non-empty before parsing. A non-numeric value throws, shows a
            // toast, and leaves GlobalData with its earlier values. If only the base level fails,
            // userLevel is already updated while levelLimit keeps its old value.
            if (!(UserSession.getRtLevel().equalsIgnoreCase("")) && !(UserSession.getBaseLevel().equalsIgnoreCase(""))) {
                GlobalData.userLevel = Integer.parseInt(UserSession.getRtLevel());
                GlobalData.levelLimit = Integer.parseInt(UserSession.getBaseLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);

            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }
        try {

            // A user at or above the limit loads the service list, for example userLevel 3 against
            // levelLimit 2; anyone below loads the member list. Both callbacks here ignore their
            // results.
            if (GlobalData.userLevel >= GlobalData.levelLimit) {

                if (enabledFlag) {
                    loadNews(this);
                    ServiceListTask servicehelper = new ServiceListTask(HomePage.this, new ServiceListCallback() {
                        @Override
                        public void onResult(ArrayList<ServiceItem> arrServiceData) {
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                    servicehelper.execute("GetServiceList");

                }

                //Check Version
                checkAppVersion(this, refreshDelay);
                // Clearing the flag makes later onCreate calls skip this block until something
                // sets enabledFlag true again; defaultFlag works the same way below.
                enabledFlag = false;


            } else {
                if (defaultFlag) {
                    loadNews(this);
                    try {
                        MemberListTask memberListTask = new MemberListTask(HomePage.this, new MemberListCallback() {
                            @Override
                            public void onResult(ArrayList<MemberItem> arrList) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        memberListTask.execute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError(e);

                    }

                    //Check Version
                    checkAppVersion(this, refreshDelay);
                    defaultFlag = false;
                }

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            ErrorLogger.logError(e1);

        }

        // setSelected(true) together with a single line lets the TextView run its marquee scroll
        // over the news text.
        if (BaseActivity.newsText.equals("")) {
            HomePage.footerView.setVisibility(View.GONE);
        } else {
            HomePage.footerView.setSelected(true);
            HomePage.footerView.setSingleLine(true);
            HomePage.footerView.setText(BaseActivity.newsText);
        }

        // The listener must be attached before the backpage switch, because setSelectedItemId
        // calls it and that call is what places the first fragment.
        setupBottomNavigation();
        try {
            fetchStateList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the footer while online shows progress and loads news. Status "0" stores the
        // text, opens NewsTickerActivity with a slide animation and finishes this screen; any
        // other status shows the stored status message.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isNetworkConnected(HomePage.this)) {
                        NewsTask getNews = new NewsTask(HomePage.this, new LoginCallback() {
                            @Override
                            public void onResult(String string) {
                                BasePage.dismissProgress();
                                if (UserSession.getStatusCode().equals("0")) {
                                    BaseActivity.newsText = string;
                                    Intent shopping = new Intent(HomePage.this, NewsTickerActivity.class);
                                    startActivity(shopping);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    finish();
                                } else {
                                    try {
                                        BasePage.showAlert(HomePage.this, UserSession.getStatusMessage(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        });
                        // Progress is shown before the task starts, and the callback above is
                        // where it is dismissed.
                        BasePage.showProgress(HomePage.this);
                        getNews.execute("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);

                }


            }
        });

        // On initial logic it will recall some last specfic fragment
        Intent intent = getIntent();
        // The "backpage" extra chooses the starting tab; a value outside the four cases selects no
        // tab, and this code places no fragment.
        String backPage = intent.getStringExtra("backpage");
        switch (backPage) {
            case "home":
                bottomNavigation.setSelectedItemId(R.id.nav_home);
                break;
            case "payment":
                bottomNavigation.setSelectedItemId(R.id.nav_payment);
                break;
            case "report":
                bottomNavigation.setSelectedItemId(R.id.nav_report);
                break;
            case "Notification":
                bottomNavigation.setSelectedItemId(R.id.nav_news);
                break;

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes any dialog left open by requestAccessKey or the news tap, so it does not stay up
        // after the screen leaves the foreground.
        BasePage.dismissProgress();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code leads here. The current requiredPermissions array is checked again, and
        // a location fetch runs only if all of it is now held.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(this, requiredPermissions)) {
            fetchLastLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse() {

        // Status "0" shows the message in a dialog with OK and broadcasts a balance update before
        // showing it; any other status shows an error alert.
        if (!UserSession.getStatusCode().equals("0")) {

            BasePage.showAlert(this, UserSession.getStatusMessage(), R.drawable.error);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.app_name);
            builder.setMessage(UserSession.getStatusMessage());

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            BasePage.broadcastBalanceUpdate(this);
            builder.show();

        }
    }

    /**
     * The home grid's "liveservice" tile calls this with 0: the bottom tab at that index is selected.
     */
    @Override
    public void onWalletSelected(int position) {
        // The position indexes the menu in its declared order; Menu.getItem throws for an index
        // outside it.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());
    }
}
