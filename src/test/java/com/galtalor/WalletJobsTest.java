/*
 * Drives the wallet screens of a distributor and a retailer: top-ups, member debit, top-up
 * requests, wallet transfer, redeem, member lists, registration and KYC upload. Each test resets
 * the backend, then home() logs in and builds HomePage once its local tables are synced. tile()
 * and drawer() open screens the way a user taps them. alert() and confirm() then step through the
 * confirm-then-result alerts that most of these screens use. Balances are read back through
 * UserSession and compared against the seed figures.
 */
package com.galtalor;

import static org.junit.Assert.*;
import static com.galtalor.TestSupport.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Issue 9: top-ups, transfers, redeem and member screens, from the home grid or drawer to the stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * The seed distributor starts with 50000.00 and the seed retailer with 5000.00, as the balance
     * checks below work out.
     */
    static final String DIST = "9800000002", DIST_PWD = "Dist1234", RETAIL = "9800000003", RETAIL_PWD = "Retail123";

    @Before
    public void setUp() {
        // Each test starts from the seed data, so balances and member lists never carry over
        // between tests.
        TestSupport.startBackend();
    }

    static HomePage login(String user, String password) {
        // TestSupport.loginToHome returns the HomePage intent the login starts, and this builds
        // that screen with the same extras.
        return Robolectric.buildActivity(HomePage.class, TestSupport.loginToHome(user, password)).setup().get();
    }

    /** Login as the user, HomePage as the login opens it, with the member table synced. */
    static HomePage home(String user, String pwd) {
        BaseActivity.enabledFlag = true;
        HomePage home = login(user, pwd);
        // Only the distributor has members below him, so only his login waits for the member
        // table. The retailer's waits only for the state table.
        boolean hasMembers = user.equals(DIST);
        TestSupport.waitFor(() -> rows(home, DatabaseHelper.STATE_TABLE) > 0 && (!hasMembers || rows(home, DatabaseHelper.MEMBER_TABLE) > 0));
        return home;
    }

    /** The dialog of the DialogFragment the activity shows under the tag "dialog". */
    static android.app.Dialog fragmentDialog(Activity a) {
        // Uses the framework fragment manager, not the support one, and waits because the fragment
        // is added after a reply arrives.
        TestSupport.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        return ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    static int rows(Activity a, String table) {
        Cursor c = new DatabaseHelper(a).queryTable(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Matches on both the view id and the exact text, so the tile title is found and not some
     * other view with the same words.
     */
    static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id, text);
            if (f != null) return f;
        }
        return null;
    }

    static void titles(View v, java.util.List<String> out) {
        // Collects every tile title, so a failed lookup can list the titles that were on screen.
        if (v.getId() == R.id.item_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) titles(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the home tile with this title and opens the screen it starts (after its request, if any). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tile(HomePage home, String title) {
        // The title view sits inside the tile, and it is the parent that takes the click.
        View tile = find(home.getWindow().getDecorView(), R.id.item_text, title);
        if (tile == null) { java.util.List<String> all = new java.util.ArrayList<>(); titles(home.getWindow().getDecorView(), all); fail("tile " + title + " in " + all); }
        ((View) tile.getParent()).performClick();
        // started() waits for the next explicit intent, so a tile that first makes a request still
        // returns the screen it ends up opening.
        Intent next = started(home);
        try {
            // The class comes from the intent at runtime. If the caller's T is a different class,
            // the cast fails where the result is assigned.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void drawer(Activity a, String title) {
        ListView drawer = a.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so its title can be
            // read without a laid-out ListView.
            View row = drawer.getAdapter().getView(i, null, drawer);
            // The loop does not stop at a match, so every row with this title gets clicked.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) drawer.performItemClick(row, i, 0);
        }
    }

    /** Runs the action and returns the message of the alert it ends in. */
    static String alert(Runnable action) {
        // Clearing earlier alerts makes sure the wait below sees only an alert shown after the
        // action.
        ShadowAlertDialog.reset();
        action.run();
        // ProgressDialog extends AlertDialog, so a progress dialog shown while a request runs
        // would otherwise count as the result.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the positive button of the alert now showing. */
    static Runnable confirm() {
        // The dialog is captured when confirm() is called, before alert() resets the alert list.
        // In alert(confirm()), the lambda therefore still clicks the confirmation shown earlier.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return () -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void select(Spinner spinner, String startsWith) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().startsWith(startsWith)) spinner.setSelection(i);
    }

    static String list(Activity a) {
        ListView list = a.findViewById(R.id.list_report);
        // The adapter is set only after the report reply arrives.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            all.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView2)).getText()).append("\n#\n");
        return all.toString();
    }

    // Job 1 and the lists of job 2: a distributor tops up a retailer; both sides show the top-up.
    @Test
    public void topupTransferShowsOnBothSides() {
        HomePage home = home(DIST, DIST_PWD);
        TopupTransferFirst transfer = tile(home, "Topup");
        select(transfer.findViewById(R.id.sp_member), "Vijay Mobile Shop");
        type(transfer, R.id.et_amount, "500");
        transfer.findViewById(R.id.btn_submit).performClick();
        // Submitting only shows a confirmation with the amount; the transfer is sent when that
        // alert's positive button is tapped.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Amount : 500"));
        assertTrue(alert(confirm()).contains("Rs 500.00 transferred to Vijay Mobile Shop"));
        // The distributor's 50000.00 less the 500 top-up leaves 49500.00.
        assertEquals("49500.00", UserSession.getBalance());
        String given = list(tile(home, "Topup List"));
        assertTrue(given, given.startsWith("Date : ") && given.contains("Firm : Vijay Mobile Shop\nMember Code : RHR1002\nAmount : 500.00"));
        // The same top-up shows in the retailer's received list, after logging in again as the
        // retailer.
        assertTrue(list(tile(home(RETAIL, RETAIL_PWD), "Topup Received")).contains("Firm : Sharma Distributors\nMember Code : RHD1001\nAmount : 500.00"));
    }

    // The rules of the transfer: no member, no amount, more than the balance, and member debit's member balance.
    @Test
    public void transferAndDebitRules() {
        HomePage home = home(DIST, DIST_PWD);
        TopupTransferFirst transfer = tile(home, "Topup");
        // Each rule is checked in order: the member is checked first, then the amount.
        assertEquals("Please Select Member", alert(() -> transfer.findViewById(R.id.btn_submit).performClick()));
        select(transfer.findViewById(R.id.sp_member), "Priya Communications");
        assertEquals("Please enter amount.", alert(() -> transfer.findViewById(R.id.btn_submit).performClick()));
        type(transfer, R.id.et_amount, "60000");
        transfer.findViewById(R.id.btn_submit).performClick();
        // 60000 is more than the 50000.00 balance, so the backend refuses it after the confirm
        // step.
        assertEquals("Insufficient balance. Your balance is Rs 50000.00", alert(confirm()));

        memberdebit debit = tile(home, "Member Debit");
        select(debit.findViewById(R.id.sp_member), "Priya Communications");
        type(debit, R.id.et_amount, "200");
        debit.findViewById(R.id.btn_submit).performClick();
        // 200 is refused: this member's balance is 150.00, as the low-balance list in
        // memberScreens shows.
        assertTrue(alert(confirm()).startsWith("Insufficient balance in Priya Communications"));
        type(debit, R.id.et_amount, "100");
        debit.findViewById(R.id.btn_submit).performClick();
        assertTrue(alert(confirm()).startsWith("Rs 100.00 debited from Priya Communications"));
        // 100 fits within the member's 150.00, and the amount goes into the distributor's balance:
        // 50000 + 100 = 50100.00.
        assertEquals("50100.00", UserSession.getBalance());
    }

    // Job 2: a retailer asks its parent for a top-up (from the drawer or the grid); the parent accepts it and rejects another, the list refreshes.
    @Test
    public void topupRequestAcceptAndReject() {
        HomePage retail = home(RETAIL, RETAIL_PWD);
        drawer(retail, "Topup Request");
        // The drawer entry is only checked for the screen it starts. The screen the test uses next
        // comes from the grid tile.
        assertEquals(TopupRequest.class.getName(), started(retail).getComponent().getClassName());
        TopupRequest request = tile(retail, "Topup Request");
        assertEquals("Please enter amount.", alert(() -> request.findViewById(R.id.btn_submit).performClick()));
        type(request, R.id.et_amount, "1500");
        type(request, R.id.et_bank, "State Bank of India");
        String sent = alert(() -> request.findViewById(R.id.btn_submit).performClick());
        assertTrue(sent, sent.startsWith("Topup request sent to Sharma Distributors"));

        TopupRequestList requests = tile(home(DIST, DIST_PWD), "Topup Request List");
        ListView list = requests.findViewById(R.id.list_report);
        // The list holds the new request together with two from the seed data.
        assertEquals(3, list.getAdapter().getCount());
        String row = list(requests).split("\n#\n")[2];
        // The new request is the third row. Its order amount of 1500 is shown with a top-up amount
        // of 1515.00.
        assertTrue(row, row.contains("Order Amount : 1500.00") && row.contains("Topup Amount : 1515.00"));
        // Clicking by position with a null view is enough for the list's item listener to open the
        // dialog.
        list.performItemClick(null, 2, 0);
        android.app.Dialog dialog = fragmentDialog(requests);
        assertEquals("1515.00", ((TextView) dialog.findViewById(R.id.topup_amnt)).getText().toString());
        dialog.findViewById(R.id.btnAccept).performClick();
        // Accepting removes the request, so the list goes from 3 rows to 2 once the refresh
        // arrives.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Rs 1515.00 transferred to Vijay Mobile Shop"));
        // The accepted 1515.00 leaves the distributor with 50000 - 1515 = 48485.00.
        assertEquals("48485.00", UserSession.getBalance());

        // Waits until the accept dialog is gone, so fragmentDialog below does not return the old
        // dialog.
        TestSupport.waitFor(() -> requests.getFragmentManager().findFragmentByTag("dialog") == null);
        list.performItemClick(null, 0, 0);
        android.app.Dialog reject = fragmentDialog(requests);
        ((EditText) reject.findViewById(R.id.remarks)).setText("Payment not received");
        reject.findViewById(R.id.btnReject).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("rejected"));
        // Rejecting moves no money, so the balance stays at 48485.00.
        assertEquals("48485.00", UserSession.getBalance());
    }

    // Job 3: a two-wallet distributor settles main-wallet money into the second wallet, within the screen's limits.
    @Test
    public void walletTransfer() {
        // This seed distributor has two wallets.
        WalletTransfer transfer = tile(home("9800000007", "Dist5678"), "Wallet transfer");
        // Idles the looper once so the available amount from the screen's first reply is filled
        // in.
        TestSupport.waitFor(() -> true);
        // 20000.00 is the main-wallet amount available to settle.
        assertEquals("20000.00", ((EditText) transfer.findViewById(R.id.avamount)).getText().toString());
        type(transfer, R.id.samount, "");
        assertEquals("Please Enter Transfer Amount", alert(() -> transfer.findViewById(R.id.buttonSubmit).performClick()));
        type(transfer, R.id.samount, "0.5");
        // 0.5 is refused as not a valid amount, even though it is positive.
        assertEquals("Please Enter Valid Transfer Amount", alert(() -> transfer.findViewById(R.id.buttonSubmit).performClick()));
        type(transfer, R.id.samount, "20000.01");
        // 20000.01 is one paisa over the 20000.00 available.
        assertEquals("Insufficient Available Amount for Settlement", alert(() -> transfer.findViewById(R.id.buttonSubmit).performClick()));
        type(transfer, R.id.samount, "150");
        type(transfer, R.id.remarks, "settle");
        // The pricing reply shows a 1.00% discount, which on 150 is 1.50.
        assertTrue(alert(() -> transfer.findViewById(R.id.buttonSubmit).performClick()).contains("Disc(%) : 1.00\nDisc(Rs) : 1.50"));
        assertTrue(alert(confirm()).startsWith("Rs 150.00 transferred to your DMR Wallet"));
        // The balance string holds both wallets, separated by "|". The main wallet goes from
        // 20000.00 to 19850.00 after the 150.
        assertEquals("19850.00|651.50", UserSession.getBalance());
        // The available-amount field is refreshed after the transfer.
        assertEquals("19850.00", ((EditText) transfer.findViewById(R.id.avamount)).getText().toString());
    }

    // Job 4 from the grid: RedeemDialog takes the discount from GetBalance and moves the allowed amount into the balance.
    @Test
    public void redeemFromGrid() {
        HomePage home = home(RETAIL, RETAIL_PWD);
        View tile = find(home.getWindow().getDecorView(), R.id.item_text, "Redeem");
        ((View) tile.getParent()).performClick();
        android.app.Dialog dialog = fragmentDialog(home);
        // The dialog's input is prefilled with the redeemable discount, 25.50, once the balance
        // reply arrives.
        TestSupport.waitFor(() -> "25.50".equals(((TextView) dialog.findViewById(R.id.remarks)).getText().toString()));
        ((EditText) dialog.findViewById(R.id.remarks)).setText("30");
        // In this dialog btnReject is the submit button.
        dialog.findViewById(R.id.btnReject).performClick();
        // 30 is above 25.50, so the error is shown on the input layout and nothing is sent.
        assertEquals("Amount not more than 25.5",
                ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.inputlayoutId)).getError().toString());
        ((EditText) dialog.findViewById(R.id.remarks)).setText("10");
        assertTrue(alert(() -> dialog.findViewById(R.id.btnReject).performClick()).startsWith("Rs 10.00 discount redeemed"));
        // Redeeming 10 moves it into the balance (5000 + 10 = 5010.00) and leaves 25.50 - 10 =
        // 15.50 of discount.
        assertEquals("5010.00", UserSession.getBalance());
        assertEquals("15.50", UserSession.getDiscount());
    }

    // Job 4 from the drawer: BaseActivity.RedeemDiscount, its amount rules, then the balance is redrawn.
    @Test
    public void redeemFromDrawer() {
        HomePage home = home(RETAIL, RETAIL_PWD);
        drawer(home, "Redeem");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.remarks) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remarks)).setText("");
        dialog.findViewById(R.id.btnReject).performClick();
        // An empty amount keeps the dialog open and shows the error on the input layout.
        assertTrue(dialog.isShowing());
        assertEquals("Please enter amount.",
                ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.inputlayoutId)).getError().toString());
        ((EditText) dialog.findViewById(R.id.remarks)).setText("25.50");
        assertTrue(alert(() -> dialog.findViewById(R.id.btnReject).performClick()).startsWith("Rs 25.50 discount redeemed"));
        assertFalse(dialog.isShowing());
        // Redeeming the full 25.50 gives 5025.50, and the balance text on HomePage is redrawn
        // without reopening the screen.
        assertEquals("5025.50", ((TextView) home.findViewById(R.id.userBal)).getText().toString());
    }

    // Job 5: the member screens read the synced members and the stand-in's member figures.
    @Test
    public void memberScreens() {
        HomePage home = home(DIST, DIST_PWD);
        RecyclerView members = ((Activity) tile(home, "Member List")).findViewById(R.id.listTrnReport);
        // The distributor has four members in the synced table.
        assertEquals(4, members.getAdapter().getItemCount());
        // Built directly, not from a tile, and laid out so the RecyclerView creates its child
        // views.
        RecyclerView low = Robolectric.buildActivity(LowBalanceMemList.class).setup().get().findViewById(R.id.listTrnReport);
        low.measure(0, 0);
        low.layout(0, 0, 1000, 4000);
        // The first row is the member with the low balance of 150.00.
        assertEquals("Priya Communications", ((TextView) low.getChildAt(0).findViewById(R.id.mem_firm)).getText().toString());
        assertEquals("Bal : 150.00", ((TextView) low.getChildAt(0).findViewById(R.id.mem_balance)).getText().toString());

        String outstanding = list(tile(home, "Member Outstanding"));
        assertTrue(outstanding, outstanding.contains("Firm : Vijay Mobile Shop (RHR1002)\nRefill : 3399.00\nReceived : "));
        assertTrue(list(tile(home, "Discount Matrix")).contains("Service : Airtel\nDiscount (%) : 2.00"));

        MemberLedger ledger = tile(home, "Member Ledger");
        assertEquals("Please Select Member", alert(() -> ledger.findViewById(R.id.btn_ledgerSubmit).performClick()));
        // Filtering the suggestion adapter stands in for typing in the search field, and it
        // narrows the list to one member.
        ledger.suggestionAdapter.getFilter().filter("Vijay");
        TestSupport.waitFor(() -> ledger.suggestionAdapter.getCount() == 1);
        // The item listener is called directly with position 0, which picks that single
        // suggestion.
        ledger.memberSearch.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ledger.findViewById(R.id.setTrnFromdate).performClick();
        android.app.DatePickerDialog from = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is shown as 1, so the label uses a one-based month.
        shadowOf(from).getOnDateSetListenerCallback().onDateSet(null, 2020, 0, 1);
        assertEquals("1/1/2020", ((TextView) ledger.findViewById(R.id.setTrnFromdate)).getText().toString());
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        RecyclerView rows = ledger.findViewById(R.id.listTrnReport);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // The ledger holds at least four rows.
        assertTrue(rows.getAdapter().getItemCount() >= 4);
    }

    // Job 5: a distributor registers a member below himself; KYC upload sends the picked image.
    @Test
    public void registrationAndKyc() {
        HomePage home = home(DIST, DIST_PWD);
        Registration form = tile(home, "Registration");
        type(form, R.id.firm, "New Shop");
        type(form, R.id.fname, "Ravi");
        type(form, R.id.lname, "Das");
        type(form, R.id.mobile, "98000");
        // A five-digit mobile is refused before anything is sent.
        assertEquals("Mobile number must be 10 digits.", alert(() -> form.findViewById(R.id.btnSubmit).performClick()));
        type(form, R.id.mobile, "9811111111");
        type(form, R.id.city, "Pune");
        assertEquals("Registration successful. Login details sent to 9811111111", alert(() -> form.findViewById(R.id.btnSubmit).performClick()));
        // The fields are typed again, and the same mobile number is sent a second time, which the
        // backend refuses as already registered.
        type(form, R.id.firm, "New Shop");
        type(form, R.id.fname, "Ravi");
        type(form, R.id.lname, "Das");
        type(form, R.id.mobile, "9811111111");
        type(form, R.id.city, "Pune");
        assertEquals("Mobile number 9811111111 is already registered", alert(() -> form.findViewById(R.id.btnSubmit).performClick()));

        // The new member logs in with the generated password. The session shows his parent firm as
        // the distributor's firm.
        HomePage member = login("9811111111", "RH111111");
        assertEquals("Ravi", UserSession.getFirstName());
        assertEquals("Sharma Distributors", UserSession.getParentFirm());
        New_KYCUpload kyc = tile(member, "KYC Upload");
        type(kyc, R.id.et_docno, "ABCDE1234F");
        // A document number alone is not enough; an image must be chosen first.
        assertEquals("Please Choose Document Image", alert(() -> kyc.findViewById(R.id.btn_submit).performClick()));
        kyc.findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
        // The choose button starts a chooser whose wrapped intent is ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://media/doc/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // A small 20 by 20 PNG is served for the content URI, so the screen can read the picked
        // image.
        shadowOf(kyc.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // Sends the picked URI back as the chooser's result, as if the user had chosen a file.
        shadowOf(kyc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(alert(() -> kyc.findViewById(R.id.btn_submit).performClick()).startsWith("KYC document uploaded"));
    }

    // Issue 20: a lone "." asks for a valid amount; an empty pricing or transfer reply ends in a message, not a lasting spinner.
    @Test
    public void walletTransferEmptyRepliesAndALonePoint() {
        WalletTransfer transfer = tile(home("9800000007", "Dist5678"), "Wallet transfer");
        Runnable submit = () -> transfer.findViewById(R.id.buttonSubmit).performClick();
        type(transfer, R.id.samount, ".");
        // A lone "." is refused the same way as an amount below one.
        assertEquals("Please Enter Valid Transfer Amount", alert(submit));
        type(transfer, R.id.samount, "150");
        // The next WalletTransferRequest call gets an empty 200 reply, which the screen shows as
        // its common error message.
        backend.Backend.replyOnce("WalletTransferRequest", 200, "");
        assertEquals(transfer.getString(R.string.common_error), alert(submit));
        // The one-off reply is used up, so the same submit now gets a normal pricing alert.
        assertTrue(alert(submit).startsWith("Amount : 150.0"));
        backend.Backend.replyOnce("WalletTransferConfirmRequest", 200, "");
        // The confirm captured from that pricing alert now meets an empty confirm reply and ends
        // in the same common error.
        assertEquals(transfer.getString(R.string.common_error), alert(confirm()));
    }

    // Issue 20: the top-up dialog outlives the recreation of its screen (e.g. a rotation) with its request, and accepts it.
    @Test
    public void topupDialogSurvivesRecreation() {
        HomePage home = home(DIST, DIST_PWD);
        ((View) find(home.getWindow().getDecorView(), R.id.item_text, "Topup Request List").getParent()).performClick();
        org.robolectric.android.controller.ActivityController<TopupRequestList> screen = Robolectric.buildActivity(TopupRequestList.class, started(home)).setup();
        ((ListView) screen.get().findViewById(R.id.list_report)).performItemClick(null, 0, 0);
        String amount = ((TextView) fragmentDialog(screen.get()).findViewById(R.id.topup_amnt)).getText().toString();
        // Recreating the screen destroys and rebuilds it, and the dialog fragment is restored
        // under the same tag with its request.
        screen.recreate();
        android.app.Dialog dialog = fragmentDialog(screen.get());
        // The restored dialog shows the same amount as before the recreation.
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.topup_amnt)).getText().toString());
        dialog.findViewById(R.id.btnAccept).performClick();
        // Accepting from the restored dialog still reaches the backend and ends in the transfer
        // toast.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Rs " + amount + " transferred"));
    }
}
