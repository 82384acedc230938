/*
 * Drives the AEPS screens end to end under Robolectric against a backend that is started before
 * each test. openAepsHome logs a retailer in with granted permissions and a fixed last-known
 * location, clicks the home grid tile and builds NPHomePage from the intent that was captured.
 * open, fillToBank and confirmToCapture then step through NPAdharpay and NPSelfBank. Each
 * RD-service request leaves the app through a chooser; rdService resolves it, runs
 * RDServiceActivity and returns its result, and answer feeds that result back. nextMessage and
 * press share lastSeen and seen, so press always acts on the dialog whose message nextMessage
 * returned last.
 */
package com.nornenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.HomePage;
import com.galtalor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** AEPS (issue 10): the AEPS home opened from the home grid, Aadhaar pay with the RD-service stand-in, self bank. */
@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {

    /**
     * openAepsHome sets both fields: home later receives the AEPS home's result, and aepsIntent is
     * the intent that result is matched against.
     */
    HomePage home;
    Intent aepsIntent;

    @Before
    public void setUp() {
        // Runs before every test, so the login, bank lists and AEPS calls below each have a
        // backend to answer them.
        TestSupport.startBackend();
    }

    // ---------------------------------------------------------------- helpers

    /** Retailer 9800000003 logs in with a known location; the home grid's Aeps tile gets the access key and opens NPHomePage. */
    NPHomePage openAepsHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity is built, so permission checks made during
        // setup already see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setAccuracy(12);
        // The same fix is set on all three providers, so whichever provider is read yields 18.52,
        // which is later checked as the "Latitude" extra.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(p, here);
        home = Robolectric.buildActivity(HomePage.class, TestSupport.loginToHome("9800000003", "Retail123")).setup().get();
        // Polls until the tile label exists and is shown, because find skips views that are not
        // shown.
        TestSupport.waitFor(() -> find(home.getWindow().getDecorView(), "Aeps") != null);
        ((View) find(home.getWindow().getDecorView(), "Aeps").getParent()).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda keep the intent it polled. Each poll takes and
        // discards one started activity until one targets NPHomePage.
        TestSupport.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(NPHomePage.class.getName()));
        aepsIntent = started[0].intent;
        assertEquals(NPHomePage.class.getName(), aepsIntent.getComponent().getClassName());
        // The test pins the request code the home page launches the AEPS home with; its result is
        // routed back under that launch.
        assertEquals(1236, started[0].requestCode);
        assertEquals("18.52", aepsIntent.getStringExtra("Latitude"));
        // Built from the captured intent, so the AEPS home gets exactly the extras the home page
        // sent.
        return Robolectric.buildActivity(NPHomePage.class, aepsIntent).setup().get();
    }

    /**
     * Searches depth-first for the first shown TextView whose whole text equals text, and returns
     * null if none matches. For example "Aeps" does not match a label reading "Aeps Pay".
     * contentEquals compares against the CharSequence, so styled text still matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Clicks the button, asserts that the next started activity is the expected screen, and builds
     * that screen from the same intent so it keeps the extras.
     */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * lastSeen is the dialog last read by nextMessage. seen holds every dialog already read, so
     * each message is returned once.
     */
    static Dialog lastSeen;
    static final java.util.Set<Dialog> seen = new java.util.HashSet<>();

    /** The message of the next dialog with a message (not a progress dialog) that is shown. */
    static String nextMessage() {
        // Each poll scans all shown dialogs and keeps the last unread one that has a message view.
        // Progress dialogs, which lack android.R.id.message, are passed over. The wait ends only
        // when lastSeen is a dialog not yet read.
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (!seen.contains(d) && d.isShowing() && d.findViewById(android.R.id.message) != null) lastSeen = d;
            return lastSeen != null && !seen.contains(lastSeen);
        });
        // Marking the dialog as read makes the next call wait for a new dialog instead of
        // returning this one again.
        seen.add(lastSeen);
        return ((TextView) lastSeen.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is a DialogInterface button constant. The dialog may be an AppCompat or a framework
     * AlertDialog, so the cast follows its class.
     */
    static void press(int which) {
        Button b = lastSeen instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) lastSeen).getButton(which)
                : ((android.app.AlertDialog) lastSeen).getButton(which);
        b.performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The RD-service intent sent through the chooser is resolved to the app that declares it and answered by it. */
    static Intent[] rdService(NPAdharpay screen) {
        // The screen starts a chooser for result, with the RD request as its EXTRA_INTENT. The
        // request is resolved to the declaring activity and readdressed to it. The returned array
        // holds the chooser intent, the RD intent and the RD activity's result data, in that
        // order.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        Intent rd = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        ResolveInfo target = screen.getPackageManager().resolveActivity(rd, 0);
        Intent call = new Intent(rd).setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // Only create runs, so the test relies on the activity setting its result during onCreate.
        Activity app = Robolectric.buildActivity(com.rdservice.standin.RDServiceActivity.class, call).create().get();
        return new Intent[]{chooser.intent, rd, shadowOf(app).getResultIntent()};
    }

    static void answer(NPAdharpay screen, Intent[] call, int result, Intent data) {
        // The result is matched to call[0], the chooser intent, because that is the intent
        // startActivityForResult was called with.
        shadowOf(screen).receiveResult(call[0], result, data);
    }

    static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Aadhaar no, mobile, the stand-in device; Add Money asks the RD service and opens the bank section. */
    static NPAdharpay fillToBank(NPHomePage aepsHome, String uid, String mobile) {
        // Waits until the bank list has loaded, then selects the last device entry; without a
        // device choice the screen stops with "Please Select Device Type".
        NPAdharpay pay = open(aepsHome, R.id.btn_npaeps, NPAdharpay.class);
        TestSupport.waitFor(() -> pay.getBanks().size() > 0);
        Spinner device = pay.findViewById(R.id.npserviceOption);
        device.setSelection(device.getCount() - 1);
        text(pay, R.id.npet_uid, uid);
        text(pay, R.id.npet_mobile, mobile);
        // Add Money sends an INFO request. An OK answer must reveal the bank section, which the
        // assertion below checks.
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        Intent[] info = rdService(pay);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", info[1].getAction());
        answer(pay, info, Activity.RESULT_OK, info[2]);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llbank).getVisibility());
        AutoCompleteTextView bank = pay.findViewById(R.id.bankList);
        bank.setText("hdfc");
        // Typing "hdfc" filters the suggestions. Waiting for exactly one match makes position 0
        // that bank.
        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        // Calls the listener directly, as a user pick would, passing null for the parent and view.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The preset button sets the amount to 500, which the confirmation dialog later reports.
        pay.findViewById(R.id.fivehundred).performClick();
        return pay;
    }

    /** Confirm: INFO again, then CAPTURE with the PID options. */
    static Intent[] confirmToCapture(NPAdharpay pay) {
        // Confirm sends INFO again, and after an OK answer a CAPTURE request follows. The
        // assertion checks that the PID options ask for fCount 1 with fType 2.
        pay.findViewById(R.id.buttonConfirm).performClick();
        Intent[] info = rdService(pay);
        answer(pay, info, Activity.RESULT_OK, info[2]);
        Intent[] capture = rdService(pay);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture[1].getAction());
        assertTrue(capture[1].getStringExtra("PID_OPTIONS").contains("fCount=\"1\" fType=\"2\""));
        return capture;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aepsHomeOpensFromHomeGridAndClosesItsSession() {
        NPHomePage aepsHome = openAepsHome();
        assertEquals("RechargeHub", aepsHome.getSupportActionBar().getTitle().toString());
        NPSelfBank selfBank = open(aepsHome, R.id.btn_npselfbank, NPSelfBank.class);
        NPAdharpay pay = open(aepsHome, R.id.btn_npaeps, NPAdharpay.class);

        // Back finishes the AEPS home with RESULT_OK. The result is delivered to home by hand, and
        // home then shows "0 - Session closed".
        aepsHome.onBackPressed();
        TestSupport.waitFor(aepsHome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(aepsHome).getResultCode());
        shadowOf(home).receiveResult(aepsIntent, Activity.RESULT_OK, shadowOf(aepsHome).getResultIntent());
        assertEquals("0 - Session closed", nextMessage());

        // both screens go back to the AEPS home
        for (Activity screen : new Activity[]{selfBank, pay}) {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertEquals(NPHomePage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aadhaarPayCapturesPaysAndPrintsTheReceipt() throws Exception {
        // With Aadhaar 123456789012 the receipt shows XXXXXXXX9012: eight masked digits and the
        // last four.
        NPAdharpay pay = fillToBank(openAepsHome(), "123456789012", "9876543210");
        Intent[] capture = confirmToCapture(pay);
        answer(pay, capture, Activity.RESULT_OK, capture[2]);
        // The first dialog summarizes the amount and bank. Its positive button pays, and a second
        // dialog asks about a receipt; accepting that clears the form and builds the receipt.
        assertTrue(nextMessage().contains("Amount : 500") && lastSeen.findViewById(android.R.id.message) != null);
        assertTrue(((TextView) lastSeen.findViewById(android.R.id.message)).getText().toString().contains("Bank : HDFC Bank"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Transaction successful. Amount 500 credited\n DO you want reciept ?", nextMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((EditText) pay.findViewById(R.id.npet_uid)).getText().toString());

        // the receipt comes from NPWA_AEPSTrnRecData for the recorded payment: the fields sent (UID, CNO, BIN, AMT) come back
        Field f = NPAdharpay.class.getDeclaredField("webView");
        f.setAccessible(true);
        TestSupport.waitFor(() -> { try { return f.get(pay) != null; } catch (Exception e) { return false; } });
        WebView receipt = (WebView) f.get(pay);
        // The receipt HTML is the data last passed to loadDataWithBaseURL.
        String html = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(receipt)).getLastLoadDataWithBaseURL().data;
        // Checks that shop, agent codes, bank, mobile, masked Aadhaar and the amount, formatted as
        // 500.0, all appear.
        for (String field : new String[]{"Vijay Mobile Shop", "AP1001 | AR501001", "HDFC Bank", "9876543210", "XXXXXXXX9012", "500.0"})
            assertTrue(field, html.contains(field));
    }

    @Test
    public void aadhaarPayChecksNumbersDeviceAndTheCapture() {
        // Validation runs in order: a missing Aadhaar number, then a 5-digit mobile (which also
        // moves focus to that field), then an unselected device.
        NPHomePage aepsHome = openAepsHome();
        NPAdharpay pay = open(aepsHome, R.id.btn_npaeps, NPAdharpay.class);
        TestSupport.waitFor(() -> pay.getBanks().size() > 0);
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        assertEquals("Please enter Aadhaar number.", nextMessage());
        text(pay, R.id.npet_uid, "123456789012");
        text(pay, R.id.npet_mobile, "98765");
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        assertEquals(pay.getString(R.string.plsentermobileno), nextMessage());
        assertTrue(pay.findViewById(R.id.npet_mobile).hasFocus());
        text(pay, R.id.npet_mobile, "9876543210");
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        assertEquals("Please Select Device Type", nextMessage());
        // the device chosen is kept for the next visit
        ((Spinner) pay.findViewById(R.id.npserviceOption)).setSelection(5);
        NPAdharpay again = open(aepsHome, R.id.btn_npaeps, NPAdharpay.class);
        assertEquals(5, ((Spinner) again.findViewById(R.id.npserviceOption)).getSelectedItemPosition());

        // an RD service that is not ready, a failed and a cancelled capture
        NPAdharpay bad = fillToBank(aepsHome, "123456789012", "9876543210");
        bad.findViewById(R.id.buttonConfirm).performClick();
        Intent[] info = rdService(bad);
        // A copy of the RD answer whose RD_SERVICE_INFO reports NOTREADY must stop the flow with
        // nprdservicestatus.
        answer(bad, info, Activity.RESULT_OK, new Intent(info[2]).putExtra("RD_SERVICE_INFO", "<RDService status=\"NOTREADY\"/>"));
        assertEquals(bad.getString(R.string.nprdservicestatus), nextMessage());
        Intent[] capture = confirmToCapture(bad);
        // PID data carrying a non-zero errCode yields "Capture Failed". A cancelled capture with
        // null data yields the retry message instead.
        answer(bad, capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"720\" errInfo=\"Timeout\"/></PidData>"));
        assertEquals("Capture Failed", nextMessage());
        capture = confirmToCapture(bad);
        answer(bad, capture, Activity.RESULT_CANCELED, null);
        assertEquals("Fingerprint capture failed! , please try again", nextMessage());

        // an 11-digit Aadhaar number passes the screen and is refused by the AEPS handler
        NPAdharpay shortUid = fillToBank(aepsHome, "12345678901", "9876543210");
        capture = confirmToCapture(shortUid);
        answer(shortUid, capture, Activity.RESULT_OK, capture[2]);
        nextMessage();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a valid 12 digit Aadhaar number", nextMessage());
    }

    @Test
    public void selfBankListsTheAgentsAccountsAndAddsOne() {
        NPSelfBank selfBank = open(openAepsHome(), R.id.btn_npselfbank, NPSelfBank.class);
        RecyclerView list = selfBank.findViewById(R.id.rv_bankList);
        // Waits until the list shows the existing account and the bank suggestions have loaded, so
        // the checks below do not race the loading.
        TestSupport.waitFor(() -> find(list, "State Bank of India - 5678") != null && selfBank.getBankList().size() > 0);

        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        // Checks run in order: bank, then account number. The IFSC format is checked by the
        // service, whose refusal is shown.
        assertEquals("Please Select Bank", nextMessage());
        AutoCompleteTextView bank = selfBank.findViewById(R.id.np_edtbankList);
        bank.setText("hdfc");
        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Please Enter Account Number", nextMessage());
        text(selfBank, R.id.edt_npaccountno, "123456789012");
        // a malformed IFSC goes to the service; the screen shows the stand-in's refusal
        text(selfBank, R.id.edt_npifsc, "HDFC12");
        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Please enter a valid IFSC code", nextMessage());

        text(selfBank, R.id.edt_npifsc, "HDFC0001234");
        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Bank account added", nextMessage());
        // Every poll scrolls to the last row and idles the looper, because RecyclerView binds only
        // visible rows and the new account is appended last.
        TestSupport.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // lets the list lay out
            return find(list, "HDFC Bank - 9012") != null;
        });
        // A successful add clears the account number field.
        assertEquals("", ((EditText) selfBank.findViewById(R.id.edt_npaccountno)).getText().toString());
    }

    @Test
    public void aadhaarPayConfirmStopsAnUnpickedBankAndAnAmountOutOfRange() {
        // The bank text matches a suggestion but none is picked, so confirm still asks for a bank.
        NPAdharpay pay = open(openAepsHome(), R.id.btn_npaeps, NPAdharpay.class);
        TestSupport.waitFor(() -> pay.getBanks().size() > 0);
        Spinner device = pay.findViewById(R.id.npserviceOption);
        device.setSelection(device.getCount() - 1);
        text(pay, R.id.npet_uid, "123456789012");
        text(pay, R.id.npet_mobile, "9876543210");
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        Intent[] info = rdService(pay);
        answer(pay, info, Activity.RESULT_OK, info[2]);
        // the bank name is typed and no suggestion is picked
        AutoCompleteTextView bank = pay.findViewById(R.id.bankList);
        bank.setText("hdfc");
        pay.findViewById(R.id.fivehundred).performClick();
        pay.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Select Bank", nextMessage());

        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // 3000000000 is above Integer.MAX_VALUE (2147483647); the test expects plsentercrectamnt
        // for it.
        text(pay, R.id.npet_walletamount, "3000000000");
        pay.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(pay.getString(R.string.plsentercrectamnt), nextMessage());
    }

    @Test
    public void selfBankSendsTheAccountInTheBodyAndAsksForTheBankAgain() throws Exception {
        NPSelfBank selfBank = open(openAepsHome(), R.id.btn_npselfbank, NPSelfBank.class);
        TestSupport.waitFor(() -> selfBank.getBankList().size() > 0);
        AutoCompleteTextView bank = selfBank.findViewById(R.id.np_edtbankList);
        bank.setText("hdfc");
        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        text(selfBank, R.id.edt_npaccountno, "123456789012");
        text(selfBank, R.id.edt_npifsc, "HDFC0001234");
        // the stand-in logs each AEPS call's URL: session and account stay out of it
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(log, true));
        try {
            selfBank.findViewById(R.id.btn_npsumbit).performClick();
            assertEquals("Bank account added", nextMessage());
        } finally {
            System.setOut(out);
        }
        // The logged URL ends at Method=7 before the arrow, so no further query parameters follow
        // it.
        assertTrue(log.toString(), log.toString().contains("AEPS1Service.ashx?&Method=7 -> "));

        // the next account needs its bank chosen again
        text(selfBank, R.id.edt_npaccountno, "987654321098");
        text(selfBank, R.id.edt_npifsc, "ICIC0004321");
        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Please Select Bank", nextMessage());

        // a plain-text answer is shown and the progress closes
        bank.setText("icici");
        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // replyOnce makes the next "ashx7" call answer status 200 with plain text. The screen
        // shows that text as its message.
        backend.Backend.replyOnce("ashx7", 200, "Service is down");
        selfBank.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Service is down", nextMessage());
        // npProgress is declared on MainActivity and read from the NPSelfBank instance. It must be
        // dismissed once the plain-text answer has been shown.
        Field f = MainActivity.class.getDeclaredField("npProgress");
        f.setAccessible(true);
        assertFalse(((Dialog) f.get(selfBank)).isShowing());
    }
}
