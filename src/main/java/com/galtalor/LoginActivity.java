/*
 * Runs the sign-in screen. On creation it fills the static ApiConfig settings, prunes the history
 * table, and restores a remembered user ID, password and theme name from the local database. It
 * also asks for location and storage permissions and wires the buttons. A location fix, taken from
 * the last known position or from LocationHelper, is stored in UserSession so the login request
 * can carry latitude and longitude. Pressing login validates the fields, saves or clears the
 * remembered credentials, builds a request and passes it to doLogin. Its callback routes on the
 * returned status to the OTP dialog, the home page, the store page or an error alert.
 */
package com.galtalor;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.LoginPage;
import com.norvalia.RequestBuilder;
import com.norvalia.ThemeSettings;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.UserSession;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galtalor.crash.CrashHandler;
import thirdparty.crash.report.ErrorLogger;
import thirdparty.location.tracker.core.LocationCallback;
import thirdparty.location.tracker.core.LocationHelper;
import thirdparty.permission.request.types.PermissionType;
import thirdparty.permission.request.builder.PermissionRequestBuilder;
import thirdparty.permission.request.listener.PermissionResultListener;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity implements PermissionResultListener {
    /**
     * Both cursors are opened in onCreate and closed there once their first row has been read, so
     * after onCreate they hold closed cursors.
     */
    public static Cursor savedLoginCursor = null;
    public static Cursor themeCursor = null;
    EditText usernameInput, passwordInput;
    Button loginButton;
    String userId, password;
    TextView footerText, signupText, enquiryText, forgotPasswordText;
    CheckBox rememberCheckBox;
    DatabaseHelper dbHelper = null;
    // characters that are not allowed in the password
    char[] forbiddenChars = {'\'', '\"', ' '};
    /**
     * The device model, release string and version code are sent with every login request built in
     * the login click handler.
     */
    String deviceModel, androidVersion;
    int appVersionCode;
    SessionManage sessionManager;
    BaseActivity baseHelper;
    File appDataDir;
    /**
     * requestLocation replaces this array with one holding only fine location.
     * onRequestPermissionsResult and onPermissionsDenied then compare against whichever array is
     * current.
     */
    String[] requiredPermissions;
    /**
     * Created only in requestLocation, and only when there is no last known location.
     * checkLocationPermissions relies on it being set by then.
     */
    private LocationHelper locationHelper;

    private PermissionRequestBuilder permissionRequest;

    /**
     * Starts at 0, so the first back press always shows the toast and records the time.
     */
    private long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000. A second press at 11500 ms passes, because
        // 12000 > 11500, and the screen exits. A second press at 12500 ms shows the toast again
        // and restarts the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
        }

        lastBackPressTime = System.currentTimeMillis();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The handler is installed only when the current default is not already a CrashHandler, so
        // recreating the screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,"LoginActivity"));
        }

        // These static settings are filled before any database, request or login call below, so
        // those calls and the footer version text see them.
        ApiConfig.setClientId(23);
        ApiConfig.setAppName(BaseActivity.AppName);
        ApiConfig.setDatabasePath(BaseActivity.DATABASE_PATH);
        ApiConfig.setPackageName("com.galtalor");
        ApiConfig.setAppTitle(getResources().getString(R.string.app_name));
        ApiConfig.setBaseUrl("https://www.rechargehub.example/mRechargeWSA/");
        ApiConfig.setAppIcon(R.drawable.icon);
        ApiConfig.setVersionName("1.15(22)");

        dbHelper = new DatabaseHelper(this);
        // Old history rows are pruned each time the screen is created, before the login and theme
        // tables are read.
        dbHelper.deleteOldRecords(DatabaseHelper.TABLE_HISTORY, -24);


        savedLoginCursor = dbHelper.queryTable(DatabaseHelper.TABLE_LOGIN);
        themeCursor = dbHelper.queryTable(DatabaseHelper.TABLE_THEME);

        baseHelper = new BaseActivity();
        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        appVersionCode = 22;


        loginButton = (Button) findViewById(R.id.btn);
        enquiryText = (TextView) findViewById(R.id.btn_enquiry);
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
        signupText = (TextView) findViewById(R.id.btn_Signup);
        rememberCheckBox = (CheckBox) findViewById(R.id.chkRem);
        footerText = (TextView) findViewById(R.id.footer_login);

        String versionName = "Version: " + ApiConfig.getVersionName();
        footerText.setText(versionName);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scal);
        // The animation is reset and any running animation on the image is cleared, so the scale
        // effect restarts from the beginning on each creation.
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.item_image);
        iv.clearAnimation();
        iv.startAnimation(anim);


        // if android version is 13 or more
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Notification permission is requested only on Android 13 and later, because the
            // runtime permission exists only from that level.
            requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

        } else {   // If android version less than 13
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // If any permission is missing, the system dialog is shown with request code 1, and
        // onRequestPermissionsResult calls requestLocation once all are granted. Otherwise the
        // location is read at once.
        if(!BasePage.hasPermissions(LoginActivity.this, requiredPermissions)){
            ActivityCompat.requestPermissions(this,requiredPermissions,1);
        }else{
            requestLocation();
        }

        BaseActivity.enabledFlag = Boolean.TRUE;
        BaseActivity.defaultFlag = Boolean.TRUE;

        sessionManager = new SessionManage(LoginActivity.this);

        passwordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // An alert is shown on every change while the text holds a forbidden character. The
            // character is not removed, so the login click must check again.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String text = s.toString();
                Boolean checkChar = false;

                for (char c : forbiddenChars) {
                    if (text.contains(Character.toString(c))) {
                        checkChar = true;
                    }
                }
                if (checkChar) {

                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);

                }
            }
        });

        appDataDir = baseHelper.getStorageDirectory();
        // Makes sure a folder named after the app name exists under the storage directory before
        // anything else uses it.
        File appFolder = new File(appDataDir.getAbsoluteFile() + "/" + ApiConfig.getAppName());
        if (!appFolder.exists()) {
            if (!appFolder.mkdirs()) {
                appFolder.mkdirs();
            }
        }
        // Only the first row of the login table is used. It fills both fields and ticks Remember,
        // so the next login click saves the same values again.
        if (savedLoginCursor != null) {
            if (savedLoginCursor.getCount() > 0) {
                savedLoginCursor.moveToFirst();
                userId = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("UserID"));
                password = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("Password"));

                usernameInput.setText(userId);
                passwordInput.setText(password);
                rememberCheckBox.setChecked(true);
            }
        }
        savedLoginCursor.close();


        // The theme name from the first theme row goes into the static ThemeSettings.themeName.
        // Nothing changes when the table is empty.
        if (themeCursor != null) {
            if (themeCursor.moveToFirst()) {
                ThemeSettings.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));

            }
        }
        themeCursor.close();

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in this order: empty user ID, empty password, forbidden password
                // character, non-alphanumeric user ID. The first failure shows its alert and
                // stops. Example: "ab_12" with a valid password fails on '_'.
                if (usernameInput.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    usernameInput.requestFocus();
                } else if (passwordInput.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordInput.requestFocus();
                } else if (passwordInput.getText().toString().length() > 0) {
                    Boolean checkChar = false;

                    for (char c : forbiddenChars) {
                        if (passwordInput.getText().toString().contains(Character.toString(c))) {
                            checkChar = true;
                            break;
                        }
                    }
                    if (checkChar) {

                        BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);

                    } else if (usernameInput.getText().toString().length() != 0) {
                        Boolean allChar = false;

                        for (int i = 0; i < usernameInput.getText().toString().length(); i++) {
                            char cha = usernameInput.getText().toString().charAt(i);
                            if (!Character.isLetterOrDigit(cha)) {
                                allChar = true;
                            }
                        }
                        if (allChar) {

                            BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                            usernameInput.requestFocus();
                        } else {
                            // The table is cleared before saving, so it holds at most this one
                            // login. An unticked box clears it, so nothing is restored next time.
                            if (rememberCheckBox.isChecked()) {
                                dbHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
                                dbHelper.saveLoginDetails(usernameInput.getText().toString(), passwordInput.getText().toString());
                            } else {
                                dbHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
                            }
                            userId = usernameInput.getText().toString();
                            password = passwordInput.getText().toString();
                            if (BasePage.isNetworkConnected(LoginActivity.this)) {

                                String request;
                                // The request flag is 0 when the user ID appears as a MobileNumber
                                // in the member table, and 1 otherwise.
                                Cursor cur = dbHelper.queryByColumn(DatabaseHelper.MEMBER_TABLE, "MobileNumber", userId);

                                if (cur != null && cur.getCount() > 0) {
                                    // Latitude and longitude are whatever UserSession holds now,
                                    // which is set only once requestLocation or the LocationHelper
                                    // callback has stored a fix.
                                    request = RequestBuilder.buildLoginRequest(userId, password, deviceModel,
                                            androidVersion, appVersionCode, 0, UserSession.getLatitude(), UserSession.getLongitude());

                                } else {
                                    request = RequestBuilder.buildLoginRequest(userId, password, deviceModel,
                                            androidVersion, appVersionCode, 1, UserSession.getLatitude(), UserSession.getLongitude());
                                }
                                cur.close();

                                // userId and password were assigned above, and doLogin reads them
                                // from the fields rather than from the request.
                                doLogin(LoginActivity.this, request, "DoLogin");
                            } else {

                                BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        }
                    }
                }

            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen is finished before ForgetPwd starts, so it is not left on the back
                // stack behind it.
                finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        footerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands BaseActivity.BASE_URL to whichever app handles ACTION_VIEW for it.
                Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
                myWebLink.setData(Uri.parse(BaseActivity.BASE_URL));
                startActivity(myWebLink);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        enquiryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, Enquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

    }

    /**
     * Sends the built request through LoginPage.sendLogin with the code "121", the tag and the
     * stored userId and password. The outcome arrives as a status string in the callback, which
     * picks the next screen.
     */
    public void doLogin(Context context, String request, String TAG) {
        LoginPage login;

        login = new LoginPage(this);

        login.sendLogin("121", TAG, userId, password, request, new LoginCallback() {
            @Override
            public void onResult(String status) {
                try {

                    // On status "0", the device token is refetched when none is stored or when the
                    // stored one differs from UserSession.getDevId(). It is mapped only if the
                    // token is non-empty. A mapping failure only shows an alert and navigation
                    // still follows.
                    if (status.equalsIgnoreCase("0")) {

                        // register the device token when none is stored or it has changed
                        if (!sessionManager.hasDeviceToken()) {
                            sessionManager.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                            if (!sessionManager.getDeviceToken().isEmpty()) {
                                try {
                                    new BasePage().mapDeviceId(LoginActivity.this, sessionManager, false, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ErrorLogger.logError(ex);
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                        } else if (!sessionManager.getDeviceToken().equals(UserSession.getDevId())) {
                            sessionManager.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                            if (!sessionManager.getDeviceToken().isEmpty()) {
                                try {
                                    new BasePage().mapDeviceId(LoginActivity.this, sessionManager, false, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ErrorLogger.logError(ex);
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        // A non-cancelable ConfirmDialogFragment is shown when the session OTP
                        // flag is 1; any other value opens HomePage with backpage set to "home".
                        BasePage.dismissProgress();
                        if (UserSession.getOtp() == 1) {
                            FragmentManager fm = getFragmentManager();
                            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(fm, "dialog");
                        } else {
                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            i.putExtra("backpage", "home");
                            startActivity(i);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }


                    } else if (status.equalsIgnoreCase("2")) {
                        // open the app's store page
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } else {
                        // Any status other than "0" or "2" shows the message the session holds
                        // after the call.
                        BasePage.dismissProgress();

                        BasePage.showAlert(LoginActivity.this, UserSession.getStatusMessage(), R.drawable.error);
                    }
                } catch (NullPointerException ex) {
                    ErrorLogger.logError(ex);
                    ex.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException ex) {
                    ErrorLogger.logError(ex);
                    ex.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception ex) {
                    ErrorLogger.logError(ex);
                    ex.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });

    }

        /**
         * When permission is missing, a LOCATION request is sent with a 5000 timeout and this
         * activity as listener, and a denial comes back through onPermissionsDenied. When it is
         * granted and the helper is ready, a callback is set at priority 1. It stores the first
         * fix in UserSession and then stops the helper, so only one update is taken.
         */
        private void checkLocationPermissions(String[] strPermissions) {
        if (!BasePage.hasPermissions(this,strPermissions)) {
            // Build and send the location permission request
            PermissionRequestBuilder.Builder builder = PermissionRequestBuilder.newBuilder()
                    .withActivity(this)
                    .withTimeout(5000)
                    .withListener(this)
                    .withPermission(PermissionType.LOCATION);
            builder.withMessage("Permissions are required for app to work properly");
            permissionRequest = builder.build();
            permissionRequest.request();
        } else {
            if (locationHelper.isReady()) {
                locationHelper.setPriority(1);
                locationHelper.setCallback(new LocationCallback() {
                    @Override
                    public void onLocationChanged(Location loc) {
                        UserSession.setLatitude(String.valueOf(loc.getLatitude()));
                        UserSession.setLongitude(String.valueOf(loc.getLongitude()));
                        UserSession.setAccuracy(String.valueOf(loc.getAccuracy()));
                        locationHelper.stop();
                    }
                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                });
            }
        }
    }

        @Override
        public void onPermissionsDenied(int requestCode, ArrayList<String> permissions) {
            // A new request is made only when every permission in the current array was denied.
            // Example: after requestLocation the array holds only fine location, so one denied
            // entry triggers another request, while a partial denial of a longer array ends the
            // flow.
            if (requiredPermissions.length == permissions.size()) {
                checkLocationPermissions(requiredPermissions);
            }

        }
    /**
     * Does nothing unless both fine and coarse location are granted. It then asks for the best
     * coarse, no-cost provider, passing false so disabled providers count too. A last known fix is
     * stored as strings, and when there is none the flow falls back to LocationHelper.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);// coarse accuracy: faster updates and less battery than fine
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);

            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                UserSession.setLongitude("" + location.getLongitude());
                UserSession.setLatitude("" + location.getLatitude());
                UserSession.setAccuracy("" + location.getAccuracy());
            } else {
                locationHelper = new LocationHelper(this);

                String[] strPermissions = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // Narrowing the array here also changes what onRequestPermissionsResult and
                // onPermissionsDenied check later.
                requiredPermissions =strPermissions;
                checkLocationPermissions(requiredPermissions);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is ignored. Location is read only when every entry of the current array
        // is granted, so a partial grant leaves the session coordinates unset.
        if (BasePage.hasPermissions(this,requiredPermissions)) {
            requestLocation();
        }
    }

    public void openEnquiry(View v) {
        // Unlike the enquiry text listener, this finishes the login screen before opening Enquiry.
        this.finish();
        Intent i = new Intent(LoginActivity.this, Enquiry.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

@Override
protected void onPause() {
    super.onPause();
    // Dismisses any BasePage progress indicator when the screen leaves the foreground, for example
    // when HomePage or the store page opens.
    BasePage.dismissProgress();
}
}
