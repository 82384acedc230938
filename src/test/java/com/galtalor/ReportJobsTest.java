/*
 * Runs each report and statement screen in Robolectric against the backend started before every
 * test, from its input form to the list it opens. login opens HomePage on its report tab and waits
 * for its service or member list. recharge makes payments through the app's own PaymentTask, and
 * forms are filled with pickDate, select and chooseWallet. The screen a form starts is found with
 * next or openNext, and rows turns its RecyclerView into text. Refusals are read with alertAfter,
 * which waits for an alert newer than the one shown before the action.
 */
package com.galtalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.tasks.PaymentTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reports and statements (issue 8): each job from its input screen, through the stand-in, to the list it shows. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Seeded logins: a retailer, a member with two wallets and a distributor, each used with its
     * own password.
     */
    static final String RETAILER = "9800000003", TWO_WALLETS = "9800000004", DISTRIBUTOR = "9800000002";

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // a fresh app start: HomePage loads the service (retailer) or member (distributor) list once per start
        BaseActivity.enabledFlag = true;
        // Both flags are static, so a value left by an earlier test would otherwise carry into
        // this one.
        BaseActivity.defaultFlag = true;
    }

    // Logs in on LoginActivity and opens the HomePage it starts (report tab), once its service or member list is loaded.
    static HomePage login(String user, String password) {
        Intent home = TestSupport.loginToHome(user, password);
        // The report value of backpage opens HomePage on its report tab.
        home.putExtra("backpage", "report");
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        // Polls until the service list has more than one entry or the firm list for an empty
        // filter has any, whichever applies to the member type.
        TestSupport.waitFor(() -> page.getServiceList(page).size() > 1 || page.getFirmList(page, "").size() > 0);
        return page;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from an empty Intent, for forms that are opened directly.
        return open(screen, new Intent());
    }

    // The next start of that screen (waits for the reply that starts it; other starts are skipped).
    static Intent next(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        // Takes one started intent per check until one names the wanted class. Intents for other
        // screens, or with no component, are consumed and dropped, so a later call cannot see
        // them.
        TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(screen.getName()));
        return started[0];
    }

    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        return open(screen, next(from, screen));
    }

    // Waits for a new alert and returns its text.
    static String alertAfter(Runnable action) {
        // The current alert is the baseline, so the wait ends only on a different alert with a
        // non-empty message. An action that reuses the same dialog object never ends it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // (not a progress or choice dialog: those have no message)
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // The text of each row the list shows, as its adapter binds it.
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh view holder bound directly through the adapter, so every
            // item is read even if the list never laid it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView));
        }
        return out;
    }

    static String text(View v) {
        // A TextView gives its text plus a space, a group joins its children in order, and any
        // other view gives "". A row therefore reads as its labels separated by spaces.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    // Sets a date through the screen's own date picker.
    static void pickDate(Activity screen, int viewId, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so -5 on the 2nd of a month falls in the
        // previous month.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        screen.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the screen's date listener run before the next step.
        ShadowLooper.idleMainLooper();
    }

    static void select(Spinner spinner, String label) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items are either Strings or ServiceItems and are compared by name. The first exact
            // match is selected, and a missing label fails with its name.
            String name = item instanceof String ? (String) item : ((com.norvalia.model.ServiceItem) item).getName();
            if (name.equals(label)) { spinner.setSelection(i); return; }
        }
        fail("no " + label);
    }

    // A recharge from the wallet, made with the app's own payment task.
    static void recharge(Activity screen, String smsCode, String mobile, double amount) {
        String[] code = new String[1];
        // The arguments are the operator code, number and amount plus the fixed values shown. The
        // helper polls until the callback stores a result, so the transaction exists before any
        // report is opened; the result itself is not checked.
        new PaymentTask(screen, new LoginCallback() {
            @Override
            public void onResult(String result) {
                code[0] = result;
            }
        }, mobile, amount, 1, "0", smsCode, "BALANCE", "DISCOUNT", "TRUE").callService("MobileRecharge");
        TestSupport.waitFor(() -> code[0] != null);
    }

    // Wallet choice in the two-wallet dialog of the screen (0 regular, 1 second wallet), then OK.
    static void chooseWallet(int index) {
        // The latest alert must be the wallet dialog raised by the click just before this call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myLedgerListsTheChosenWalletWithOpeningAndClosingBalance() {
        login(TWO_WALLETS, "Retail456");
        MyLedger ledger = open(MyLedger.class);
        pickDate(ledger, R.id.setTrnFromdate, -5);
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        chooseWallet(1);
        MyLedgerReport report = openNext(ledger, MyLedgerReport.class);
        List<String> rows = rows(report, R.id.listLedger);
        // From five days back, the second wallet lists three rows: an opening row of 0.00, one
        // credit of 2000.00, and a closing row of 0.00 + 2000.00 = 2000.00.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Opening Balance") && rows.get(0).contains("Balance: 0.00"));
        assertTrue(rows.get(1), rows.get(1).contains("Aadhaar Pay") && rows.get(1).contains("Credit: 2000.00"));
        assertTrue(rows.get(2), rows.get(2).contains("Closing Balance") && rows.get(2).contains("Balance: 2000.00"));
        // the regular wallet of this member has no entries: the service's message
        assertEquals("No record found", alertAfter(() -> {
            // The submit and the wallet choice both run inside alertAfter. The alert before them
            // is the baseline, and the wallet dialog, which has no message, does not end the wait.
            ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
            chooseWallet(0);
        }));
    }

    @Test
    public void transactionReportListsTheChosenOperatorsTransactions() {
        HomePage home = login(RETAILER, "Retail123");
        recharge(home, "JIO", "9876500001", 239);
        recharge(home, "AT", "9812300002", 199);
        TransactionReportInput input = open(TransactionReportInput.class);
        // Two recharges on different operators are made first. Filtering on Success and one
        // operator leaves that operator's single row.
        select(input.findViewById(R.id.trn_status), "Success");
        select(input.findViewById(R.id.trn_operator), "Jio");
        input.findViewById(R.id.btn_trnreport).performClick();
        List<String> rows = rows(openNext(input, TransactionReport.class), R.id.listTrnReport);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Jio") && rows.get(0).contains("9876500001") && rows.get(0).contains("Success"));
    }

    @Test
    public void transactionStatusShowsEachTransactionsStatus() {
        HomePage home = login(RETAILER, "Retail123");
        recharge(home, "AT", "9000000001", 199);
        TransactionStatus status = open(TransactionStatus.class);
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9000000001");
        status.findViewById(R.id.btn_trnstatus).performClick();
        List<String> rows = rows(openNext(status, TransactionStatusReport.class), R.id.listTrnReport);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Airtel") && rows.get(0).contains("Status: Failure"));
    }

    @Test
    public void voucherEntryIsShownInTheVoucherSummary() {
        login(DISTRIBUTOR, "Dist1234");
        VoucherEntry entry = open(VoucherEntry.class);
        AutoCompleteTextView member = entry.findViewById(R.id.autoCompleteTextView1);
        // Focusing and typing makes the box fetch suggestions. The test waits for them and calls
        // the item listener for the first one, as a tap on the dropdown would.
        member.requestFocus();
        member.setText("Vijay");
        TestSupport.waitFor(() -> member.getAdapter().getCount() > 0);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) entry.findViewById(R.id.et_voucher_amount)).setText("500");
        ((EditText) entry.findViewById(R.id.et_voucher_refno)).setText("CASH-0701");
        // Saving raises an alert. The summary button then leads through VoucherReportsInput to one
        // row with the member, the reference and 500.00.
        assertTrue(alertAfter(() -> entry.findViewById(R.id.btn_voucher_submit).performClick()).startsWith("Voucher saved"));
        entry.findViewById(R.id.btn_voucher_summary).performClick();
        VoucherReportsInput input = openNext(entry, VoucherReportsInput.class);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        List<String> rows = rows(openNext(input, VoucherReports.class), R.id.listTrnReport);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Vijay Mobile Shop") && rows.get(0).contains("CASH-0701") && rows.get(0).contains("500.00"));
        // back from the summary returns to the voucher entry
        input.onBackPressed();
        next(input, VoucherEntry.class);
    }

    @Test
    public void utilityServiceReportOpensFromTheReportTab() {
        HomePage home = login(RETAILER, "Retail123");
        // The offline-services tile opens a utility menu, and that menu's report tile opens the
        // input form.
        clickTile(home, R.id.report_recycler_view, R.string.offlineservices);
        Utility_operator menu = openNext(home, Utility_operator.class);
        clickTile(menu, R.id.recycler_view, R.string.utility_service_report);
        Utlityservice_report input = openNext(menu, Utlityservice_report.class);
        pickDate(input, R.id.setTrnFromdate, -3);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        List<String> rows = rows(openNext(input, OSerReport.class), R.id.listTrnReport);
        // From three days back the report holds one bill payment, matched by operator and account
        // number; no payment is made in this test.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("City Power Electricity") && rows.get(0).contains("100200300400"));
    }

    @Test
    public void lastRechargesInTheMiniStatementAndTheDialog() {
        HomePage home = login(RETAILER, "Retail123");
        recharge(home, "JIO", "9876500001", 239);
        clickTile(home, R.id.report_recycler_view, R.string.ministatement);
        LastRecharge last = openNext(home, LastRecharge.class);
        List<String> rows = rows(last, R.id.listTrnReport);
        // After the recharge the mini statement has four rows: the new recharge at index 0 and an
        // older recharge at index 3.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Jio") && rows.get(0).contains("9876500001"));
        assertTrue(rows.get(3), rows.get(3).contains("Airtel") && rows.get(3).contains("9812300001"));
        // fetchLastRecharge is called directly, and its alert lists recent recharges, including
        // one for another operator.
        String dialog = alertAfter(() -> last.fetchLastRecharge(last));
        assertTrue(dialog, dialog.contains("9876500001") && dialog.contains("Tata Play"));
    }

    @Test
    public void memberDiscountLedgerListsTheDiscountEarned() {
        HomePage home = login(RETAILER, "Retail123");
        recharge(home, "JIO", "9876500001", 239);
        MemberDiscLedgerReportInput input = open(MemberDiscLedgerReportInput.class);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        List<String> rows = rows(openNext(input, MemberDiscLedgerReport.class), R.id.listmLedger);
        // Three rows: an opening balance of 25.50, a credit of 3.59 on the 239 recharge, and a
        // closing balance of 25.50 + 3.59 = 29.09.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Balance: 25.50"));
        assertTrue(rows.get(1), rows.get(1).contains("Jio") && rows.get(1).contains("Credit: 3.59"));
        assertTrue(rows.get(2), rows.get(2).contains("Closing Balance") && rows.get(2).contains("Balance: 29.09"));
    }

    @Test
    public void transactionReportShowsAnEmptyResultsMessage() {
        login(RETAILER, "Retail123");
        TransactionReportInput input = open(TransactionReportInput.class);
        select(input.findViewById(R.id.trn_operator), "Vi");
        // No recharge exists for this operator, so the form answers with an alert instead of
        // opening the report.
        assertEquals("No transactions found", alertAfter(() -> input.findViewById(R.id.btn_trnreport).performClick()));
    }

    @Test
    public void transactionStatusAsksForExactlyOneKnownNumber() {
        login(RETAILER, "Retail123");
        TransactionStatus status = open(TransactionStatus.class);
        EditText number = status.findViewById(R.id.trnno), mobile = status.findViewById(R.id.trn_custMob);
        Runnable search = () -> status.findViewById(R.id.btn_trnstatus).performClick();
        // Three refusals in turn: neither field filled, both filled, then an unknown number alone.
        // Each is compared with the screen's own string resource.
        assertEquals(status.getString(R.string.plsenteranyone), alertAfter(search));
        number.setText("100001");
        mobile.setText("9812300001");
        assertEquals(status.getString(R.string.plsenterone), alertAfter(search));
        mobile.setText("");
        number.setText("999999");
        assertEquals(status.getString(R.string.trnnotfound), alertAfter(search));
    }

    @Test
    public void dateRangeChecksAndARefusedRequestShowTheAppsMessages() {
        login(RETAILER, "Retail123");
        MyLedger ledger = open(MyLedger.class);
        Runnable submit = () -> ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        pickDate(ledger, R.id.setTrnTodate, -2);
        // Setting only the to-date, two days back, is refused.
        assertEquals("Please enter proper date", alertAfter(submit));
        pickDate(ledger, R.id.setTrnFromdate, -3);
        pickDate(ledger, R.id.setTrnTodate, 1);
        // A from-date three days back with tomorrow as the to-date is also refused, so the to-date
        // may not lie in the future.
        assertEquals("Please enter proper date", alertAfter(submit));
        pickDate(ledger, R.id.setTrnTodate, 0);
        // the member's PIN and password were changed elsewhere: the service refuses the session
        UserSession.setSmsPassword("0000");
        UserSession.setPassword("Changed1");
        assertEquals("Authentication failed. Please login again.", alertAfter(submit));
    }

    @Test
    public void voucherSummaryReadsTheChosenWallet() {
        login(TWO_WALLETS, "Retail456");
        VoucherReportsInput input = open(VoucherReportsInput.class, new Intent().putExtra("activity_name", "Homepage"));
        pickDate(input, R.id.setTrnFromdate, -3);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        chooseWallet(1);
        List<String> rows = rows(openNext(input, VoucherReports.class), R.id.listTrnReport);
        // From three days back the second wallet lists a single voucher of 250.00. The regular
        // wallet has none and answers with an alert, which is read as in the ledger test.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("DMR-0101") && rows.get(0).contains("250.00"));
        assertEquals("No vouchers found", alertAfter(() -> {
            input.findViewById(R.id.btn_ledgerSubmit).performClick();
            chooseWallet(0);
        }));
    }

    // A tile of a menu grid or list, clicked as the user does.
    static void clickTile(Activity screen, int listId, int label) {
        RecyclerView list = screen.findViewById(listId);
        // The list is measured and laid out at exactly 1080 by 20000 pixels so that each tile gets
        // a child view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int c = 0; c < list.getChildCount(); c++) {
            // Compares each child's joined text, trimmed of the space that text adds, with the
            // label and clicks the first match. On no match, the failure lists each row's text as
            // read through the adapter.
            if (text(list.getChildAt(c)).trim().equals(screen.getString(label))) { list.getChildAt(c).performClick(); return; }
        }
        fail("no tile " + screen.getString(label) + " in " + rows(screen, listId));
    }

    // Issue 20: a failed or unreadable transaction report reply ends in a message.
    @Test
    public void failedOrUnreadableTransactionReportShowsAMessage() {
        login(RETAILER, "Retail123");
        TransactionReportInput input = open(TransactionReportInput.class);
        Runnable search = () -> input.findViewById(R.id.btn_trnreport).performClick();
        // replyOnce affects only the next request, so one form serves both cases. A 500 reply
        // gives the screen's error string, and a 200 reply with a body the screen cannot parse
        // gives the parsing message.
        backend.Backend.replyOnce("GetTransactionReport", 500, "err");
        assertEquals(input.getString(R.string.error_occured), alertAfter(search));
        backend.Backend.replyOnce("GetTransactionReport", 200, "plain text");
        assertEquals("Data Parsing Error", alertAfter(search));
    }
}
