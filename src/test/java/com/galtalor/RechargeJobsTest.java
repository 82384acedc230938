/*
 * Drives the prepaid, DTH, postpaid, bill, DTH activation and plan screens in Robolectric against
 * the backend that TestSupport starts. The tests check wallet payments as well as input and server
 * refusals. Each test logs in through login, which also waits for the operator table in the local
 * database. A screen is reached through tap, which searches for a label and clicks it, and open,
 * which builds the started intent; grid operators are reached through viaGrid. Screens answer in
 * dialogs that awaitMessage and awaitDialogWith poll the latest dialog for, confirm presses a
 * confirmation's positive button, and balances are read back from UserSession.
 */
package com.galtalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.UserSession;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: prepaid, DTH and postpaid recharges from the home grid, paid from the wallet of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * Home page of the current test, set by login. tap and viaGrid start from it, so login must
     * come first.
     */
    HomePage home;

    @Before
    public void setUp() {
        // The backend must be up before login sends anything to it.
        TestSupport.startBackend();
        // HomePage loads the operator table only on its first creation in a process
        BaseActivity.enabledFlag = true;
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the login screen and opens the home page; waits until the operator table is loaded. */
    void login(String user, String password) {
        home = Robolectric.buildActivity(HomePage.class, TestSupport.loginToHome(user, password)).setup().get();
        // Polls SERVICE_TABLE through a fresh DatabaseHelper until it holds a row. Each poll
        // closes its cursor so repeated checks leave none open.
        TestSupport.waitFor(() -> {
            Cursor c = new DatabaseHelper(home).queryTable(DatabaseHelper.SERVICE_TABLE);
            int n = c.getCount();
            c.close();
            return n > 0;
        });
    }

    /**
     * Depth-first search that returns the first view whose text equals the string exactly, or
     * null. A label never matches a longer text that merely contains it.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps a row (tile / grid cell) showing the text and returns the screen it starts. */
    static Intent tap(Activity screen, String text) {
        // The assertion names both the missing text and the screen, so a wrong screen shows up
        // plainly.
        View label = findText(screen.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' on " + screen.getClass().getSimpleName(), label);
        // Walks up from the label to the nearest view that has a click listener, so this works
        // whether the label itself or a wrapping row is clickable.
        View row = label;
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Read from the screen's shadow; this is null when the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The class check comes first, so a wrong navigation fails here with both class names
        // instead of later on a missing view.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The operator grid of a home tile, then the screen of one operator. */
    <T extends Activity> T viaGrid(int tile, String operator, Class<T> screen) {
        // Taps the home tile whose label is this string resource, opens the OperatorGrid it
        // starts, then taps the operator and opens the screen that starts.
        OperatorGrid grid = open(tap(home, home.getString(tile)), OperatorGrid.class);
        return open(tap(grid, operator), screen);
    }

    /**
     * Message text of the dialog, or "" when it has no message view, as with list, web or custom
     * dialogs.
     */
    static String text(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** Waits for a dialog whose message contains the text; returns the whole message. */
    static String awaitMessage(String part) {
        // A one-element array keeps the last text read, since the lambda cannot assign a local.
        // The assignment inside the condition records each polled message, so the returned value
        // is the one that matched. Only the latest dialog is checked, so an older dialog under a
        // newer one is never found.
        String[] last = {""};
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (last[0] = text(d)).contains(part);
        });
        return last[0];
    }

    /** Waits for a dialog holding the view and returns it. */
    static Dialog awaitDialogWith(int viewId) {
        // Polls the latest dialog until it is showing and contains the view. The dialog is fetched
        // again on return, which is the same one unless another appears between the two calls.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Current text of the TextView with this id, as a String.
     */
    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses CONFIRM on the screen's confirmation dialog. */
    static void confirm(String part) {
        // Waits for the confirmation text first, so the positive button pressed belongs to the
        // latest alert, which is that confirmation.
        awaitMessage(part);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    static String firstLastRecharge(Activity a) {
        RecyclerView list = a.findViewById(R.id.lasttrn);
        // Waits for an adapter and at least one laid-out child. Activity.findViewById then returns
        // the first matching view in the tree, which is the first row's field.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return shown(a, R.id.lr_servicename) + " " + shown(a, R.id.lr_custno) + " " + shown(a, R.id.lr_amount) + " " + shown(a, R.id.lr_status);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void operatorGridOpensTheScreenOfTheTappedOperator() {
        login("9800000003", "Retail123");
        // Tapping an operator in the DTH grid must start the DTH screen with the service id,
        // operator code and name as string extras.
        Intent dth = tap(open(tap(home, home.getString(R.string.lbl_dth)), OperatorGrid.class), "Dish TV");
        assertEquals(DTH_Activity.class.getName(), dth.getComponent().getClassName());
        assertEquals("12", dth.getStringExtra("serid"));
        assertEquals("DTV", dth.getStringExtra("oprCode"));
        assertEquals("Dish TV", dth.getStringExtra("serName"));

        // Postpaid and electricity use the same grid but start different screens; only the service
        // id is checked for them.
        Intent postpaid = tap(open(tap(home, home.getString(R.string.lbl_postpaid)), OperatorGrid.class), "Jio Postpaid");
        assertEquals(Postpaid_Activity.class.getName(), postpaid.getComponent().getClassName());
        assertEquals("23", postpaid.getStringExtra("serid"));

        Intent bill = tap(open(tap(home, home.getString(R.string.lbl_electricity)), OperatorGrid.class), "City Power Electricity");
        assertEquals(UtilityServices.class.getName(), bill.getComponent().getClassName());
        assertEquals("51", bill.getStringExtra("serid"));

        // DTH_Activity's back returns to the DTH grid
        DTH_Activity screen = open(dth, DTH_Activity.class);
        // Back on the DTH screen is expected to start an OperatorGrid; the rebuilt grid must list
        // the DTH operators again, checked by one of them.
        screen.onBackPressed();
        OperatorGrid back = open(shadowOf(screen).getNextStartedActivity(), OperatorGrid.class);
        assertNotNull(findText(back.getWindow().getDecorView(), "Tata Play"));
    }

    @Test
    public void prepaidDetectsOperatorShowsPlansAndOffersAndPaysFromWallet() {
        login("9800000003", "Retail123");
        Prepaid_Activity prepaid = open(tap(home, home.getString(R.string.lbl_prepaid)), Prepaid_Activity.class);
        set(prepaid, R.id.pCustomermobile, "9812300001");
        // A full 10-digit number triggers operator detection, so the test polls until the label
        // shows the operator that the backend detects.
        TestSupport.waitFor(() -> shown(prepaid, R.id.oprName).equals("Airtel"));

        // View plans first lists circles. Picking the first circle loads the plans into a WebView
        // as base64 data, so the HTML is decoded before the operator-circle heading and one plan
        // line are searched for.
        prepaid.findViewById(R.id.viewPlans).performClick();
        ListView circles = awaitDialogWith(R.id.product_listview).findViewById(R.id.product_listview);
        circles.performItemClick(null, 0, 0);
        WebView plans = awaitDialogWith(R.id.webview).findViewById(R.id.webview);
        String html = new String(Base64.decode(shadowOf(plans).getLastLoadData().data, 0), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Airtel - Delhi") && html.contains("5 GB data add-on"));

        prepaid.findViewById(R.id.btnRoffer).performClick();
        ListView offers = awaitDialogWith(R.id.dialog_operator_lv).findViewById(R.id.dialog_operator_lv);
        // Picking the first offer copies its price, 99, into the amount field.
        offers.performItemClick(null, 0, 0);
        assertEquals("99", shown(prepaid, R.id.pAmount));

        // The confirmation shows the number. The reply shows this member's 5000.00 less 99, which
        // is 4901.00, and UserSession must hold the same value.
        prepaid.findViewById(R.id.button4).performClick();
        confirm("Mobile No : 9812300001");
        String reply = awaitMessage("Recharge successful");
        assertTrue(reply, reply.contains("Balance Rs 4901.00"));
        assertEquals("4901.00", UserSession.getBalance());

        Prepaid_Activity again = open(tap(home, home.getString(R.string.lbl_prepaid)), Prepaid_Activity.class);
        // Reopening the prepaid screen lists the payment in its first last-recharge row, with the
        // amount shown to two decimals.
        assertEquals("Airtel 9812300001 99.00 Success", firstLastRecharge(again));
    }

    @Test
    public void dthShowsSubscriberInfoAndPaysFromWallet() {
        login("9800000003", "Retail123");
        DTH_Activity dth = viaGrid(R.string.lbl_dth, "Tata Play", DTH_Activity.class);
        set(dth, R.id.pCustomermobile, "1234567890");
        // The info button looks up the subscriber by the typed ID; the message includes the
        // subscriber's balance of 120.00 and the account status.
        dth.findViewById(R.id.info_btn).performClick();
        String info = awaitMessage("Ramesh Gupta");
        assertTrue(info, info.contains("Balance : Rs 120.00") && info.contains("Status : Active"));

        set(dth, R.id.pAmount, "350");
        set(dth, R.id.pPin, "1234");
        // Unlike prepaid, DTH needs the PIN. 5000.00 less 350 leaves 4650.00 in the wallet.
        dth.findViewById(R.id.button4).performClick();
        confirm("Customer ID : 1234567890");
        assertTrue(awaitMessage("Recharge successful").contains("Tata Play 1234567890 Rs 350.00"));
        assertEquals("4650.00", UserSession.getBalance());

        // the subscriber's balance went up by the recharge
        set(dth, R.id.pCustomermobile, "1234567890");
        // The subscriber's balance, looked up again, is 120.00 plus the 350 paid, which is 470.00.
        dth.findViewById(R.id.info_btn).performClick();
        awaitMessage("Balance : Rs 470.00");
    }

    @Test
    public void postpaidShowsTheBillAndPaysIt() {
        login("9800000003", "Retail123");
        Postpaid_Activity postpaid = viaGrid(R.string.lbl_postpaid, "Airtel Postpaid", Postpaid_Activity.class);
        set(postpaid, R.id.pCustomermobile, "9812345678");
        // On this screen btnRoffer fetches the bill. The message shows 799.00 due together with
        // the holder and the bill number.
        postpaid.findViewById(R.id.btnRoffer).performClick();
        String bill = awaitMessage("Bill Amount : 799.00");
        assertTrue(bill, bill.contains("Arjun Verma") && bill.contains("APB-2025-0611"));

        set(postpaid, R.id.pAmount, "799");
        set(postpaid, R.id.pPin, "1234");
        // Paying the full 799 from 5000.00 leaves 4201.00. Reopening the screen through the grid
        // lists the payment first.
        postpaid.findViewById(R.id.button2).performClick();
        confirm("Mobile No : 9812345678");
        assertTrue(awaitMessage("Bill payment successful").contains("Rs 799.00"));
        assertEquals("4201.00", UserSession.getBalance());
        assertEquals("Airtel Postpaid 9812345678 799.00 Success", firstLastRecharge(
                viaGrid(R.string.lbl_postpaid, "Airtel Postpaid", Postpaid_Activity.class)));
    }

    @Test
    public void paymentOptionsOfferWalletAndAnUnpaidOnlinePayment() {
        // the seeded member with the payment gateway on (PGS 1) and a balance above its outstanding
        login("9800000008", "Retail246");
        Prepaid_Activity prepaid = open(tap(home, home.getString(R.string.lbl_prepaid)), Prepaid_Activity.class);
        set(prepaid, R.id.pCustomermobile, "9912345670");
        TestSupport.waitFor(() -> shown(prepaid, R.id.oprName).equals("Vi"));
        set(prepaid, R.id.pAmount, "269");
        prepaid.findViewById(R.id.button4).performClick();
        confirm("Amount : 269");
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Select Payment Option", options.getTitle().toString());
        // This member's confirmation leads to a payment-option list. Item 1 is the online choice,
        // which ends in a not-completed message and leaves the balance at 3000.00.
        options.clickOnItem(1);
        assertTrue(awaitMessage("not completed").contains("online payment gateway is not available"));
        assertEquals("3000.00", UserSession.getBalance());

        set(prepaid, R.id.pCustomermobile, "9912345670");
        set(prepaid, R.id.pAmount, "269");
        // The second attempt uses the same number and amount and picks item 0, the wallet, which
        // must end in the success reply.
        prepaid.findViewById(R.id.button4).performClick();
        confirm("Amount : 269");
        // the wallet item starts the wallet payment
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitMessage("Recharge successful");
    }

    @Test
    public void dthActivationRegistersTheRequest() {
        login("9800000003", "Retail123");
        DTHActivation_connection screen = open(tap(home, home.getString(R.string.dth_activation)), DTHActivation_connection.class);
        // Submitting with no operator chosen is refused before anything else is checked.
        screen.findViewById(R.id.btn_activation).performClick();
        awaitMessage(screen.getString(R.string.plsselectoperatoroption));
        ((android.widget.Spinner) screen.findViewById(R.id.oprList)).setSelection(2);
        set(screen, R.id.et_custname, "Kiran Rao");
        set(screen, R.id.et_custmobile, "9876501234");
        set(screen, R.id.et_custaddress, "4 Lake View, Pune");
        set(screen, R.id.et_pincode, "411001");
        // With spinner index 2, a name, a mobile, an address and a PIN code, the request is
        // registered and its reference is returned in the message. The name field is empty
        // afterwards.
        screen.findViewById(R.id.btn_activation).performClick();
        assertTrue(awaitMessage("DTH connection request registered").contains("Kiran Rao on Dish TV. Ref DA1001"));
        assertEquals("", shown(screen, R.id.et_custname));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void inputChecksStopTheRechargeBeforeTheServer() {
        login("9800000003", "Retail123");
        Prepaid_Activity prepaid = open(tap(home, home.getString(R.string.lbl_prepaid)), Prepaid_Activity.class);
        // Each press meets the next check in turn: empty mobile, a 9-digit mobile, empty amount,
        // then amount 0. Every refusal is a string resource from the screen.
        prepaid.findViewById(R.id.button4).performClick();
        awaitMessage(prepaid.getString(R.string.plsentermobileno));
        set(prepaid, R.id.pCustomermobile, "981230000");
        prepaid.findViewById(R.id.button4).performClick();
        awaitMessage(prepaid.getString(R.string.plsenterdigitmobno));
        set(prepaid, R.id.pCustomermobile, "9812300001");
        // The test waits for detection so that the next press is judged on the amount.
        TestSupport.waitFor(() -> shown(prepaid, R.id.oprName).equals("Airtel"));
        prepaid.findViewById(R.id.button4).performClick();
        awaitMessage(prepaid.getString(R.string.plsenteramnt));
        set(prepaid, R.id.pAmount, "0");
        prepaid.findViewById(R.id.button4).performClick();
        awaitMessage(prepaid.getString(R.string.plsentercrectamnt));

        DTH_Activity dth = viaGrid(R.string.lbl_dth, "Tata Play", DTH_Activity.class);
        set(dth, R.id.pCustomermobile, "1234567890");
        set(dth, R.id.pAmount, "350");
        set(dth, R.id.pPin, "9999");
        // A PIN of 9999 instead of this member's 1234 is refused with the PIN message, and the
        // balance stays 5000.00.
        dth.findViewById(R.id.button4).performClick();
        awaitMessage(dth.getString(R.string.pinentercorrect));
        assertEquals("5000.00", UserSession.getBalance());
    }

    @Test
    public void unknownNumberOpensTheOperatorSearch() {
        login("9800000003", "Retail123");
        Prepaid_Activity prepaid = open(tap(home, home.getString(R.string.lbl_prepaid)), Prepaid_Activity.class);
        set(prepaid, R.id.pCustomermobile, "6000000001");
        Dialog picker = awaitDialogWith(R.id.dialog_et_operator);
        RecyclerView operators = picker.findViewById(R.id.dialog_operator);
        assertEquals(4, operators.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.dialog_et_operator)).setText("BSN");
        assertEquals(1, operators.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that it has a child view to click. Clicking
        // that row sets the operator label and closes the picker.
        operators.measure(0, 0);
        operators.layout(0, 0, 400, 400);
        operators.getChildAt(0).performClick();
        assertEquals("BSNL", shown(prepaid, R.id.oprName));
        assertFalse(picker.isShowing());
    }

    @Test
    public void refusedPaymentShowsTheReplyAndGivesTheButtonBack() {
        login("9800000004", "Retail456");
        DTH_Activity dth = viaGrid(R.string.lbl_dth, "Tata Play", DTH_Activity.class);
        View pay = dth.findViewById(R.id.button4);
        set(dth, R.id.pCustomermobile, "1234567890");
        set(dth, R.id.pAmount, "350");
        set(dth, R.id.pPin, "4321");
        // This member's wallet holds 150.00, less than 350. The pay button is made unclickable on
        // the press and is clickable again once the refusal arrives.
        pay.performClick();
        assertFalse(pay.isClickable());
        confirm("Customer ID : 1234567890");
        awaitMessage("Insufficient balance. Your balance is Rs 150.00");
        assertTrue(pay.isClickable());
        // Only the part of the balance before the first '|' is compared.
        assertEquals("150.00", UserSession.getBalance().split("\\|")[0]);
    }

    @Test
    public void operatorLogoIsSavedWhereTheScreenLooksForIt() {
        login("9800000003", "Retail123");
        // The first opening of the screen saves the operator's logo as d14.jpg under the app-name
        // folder of the storage directory.
        viaGrid(R.string.lbl_dth, "Sun Direct", DTH_Activity.class);
        File logo = new File(new com.norvalia.BasePage().getStorageDirectory(), ApiConfig.getAppName() + "/d14.jpg");
        TestSupport.waitFor(logo::exists);
        assertTrue(logo.length() > 0);
        // A second opening must point imageFile at the same file that was saved.
        assertEquals(logo.getAbsolutePath(), viaGrid(R.string.lbl_dth, "Sun Direct", DTH_Activity.class).imageFile.getAbsolutePath());
    }

    @Test
    public void oversizedAmountIsRefusedAsAWrongAmount() {
        login("9800000003", "Retail123");
        DTH_Activity dth = viaGrid(R.string.lbl_dth, "Tata Play", DTH_Activity.class);
        set(dth, R.id.pCustomermobile, "1234567890");
        set(dth, R.id.pAmount, "3000000000");
        dth.findViewById(R.id.button4).performClick();
        awaitMessage(dth.getString(R.string.plsentercrectamnt));

        Postpaid_Activity postpaid = viaGrid(R.string.lbl_postpaid, "Airtel Postpaid", Postpaid_Activity.class);
        set(postpaid, R.id.pCustomermobile, "9812345678");
        set(postpaid, R.id.pAmount, "3000000000");
        postpaid.findViewById(R.id.button2).performClick();
        awaitMessage(postpaid.getString(R.string.plsentercrectamnt));
        assertEquals("5000.00", UserSession.getBalance());
    }

    @Test
    public void failedCircleListAsksForACircleInsteadOfShowingPlans() {
        login("9800000003", "Retail123");
        // Makes the next circle-list request fail with status 500. The Prepaid screen reports this
        // in a toast that begins with 571, and the test waits for it.
        backend.Backend.replyOnce("GetMplanCircleList", 500, "err");
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("571"));
        ((Spinner) prepaid.findViewById(R.id.oprList)).setSelection(1);
        // An operator is chosen but no circle list has loaded, so view plans must ask for a
        // circle.
        prepaid.findViewById(R.id.viewPlans).performClick();
        awaitMessage(prepaid.getString(R.string.plsselectcircle));
    }
}
