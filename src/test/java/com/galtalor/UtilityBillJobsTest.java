/*
 * Drives the electricity bill flow and the offline-services grid end to end against the reset
 * backend. login() grants location, logs the seed retailer in and fills the local service table,
 * and every test calls it before opening a screen. openBillForm() goes from OperatorGrid to a
 * UtilityServices form whose fields are built at runtime and found by tag through field() and
 * spinner(). Network replies arrive on the main looper, so each step that needs one waits through
 * TestSupport.waitFor. Alerts are read back through latestAlert().
 */
package com.galtalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.async.ServiceListTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Utility bill payments (UtilityServices from OperatorGrid) and the offline-services grid (Utility_operator). */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillJobsTest {

    @Before
    public void setUp() {
        // Each test starts from the seed data, so the wallet is 5000.00 at the start of every
        // test.
        TestSupport.startBackend();
    }

    // Logs the seed retailer in (PIN 1234, balance 5000.00) and syncs the service table as HomePage does.
    static void login() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the same last-known fix (18.52, 73.85, 20 m accuracy) are set on all
        // three providers, so a location lookup gets this fix from whichever provider it asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setAccuracy(20);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            shadowOf(lm).setLastKnownLocation(p, here);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("9800000003");
        ((EditText) login.findViewById(R.id.password)).setText("Retail123");
        // The test waits only until the login starts HomePage, and never builds that screen.
        login.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(HomePage.class.getName());
        });
        // Runs the service-list task that HomePage would run, with a no-op callback, so the
        // service table is filled without building HomePage.
        new ServiceListTask(login, list -> { }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true)
                .execute("GetServiceList");
        // The service table is filled in the background, so the test polls it until the row with
        // id "440" exists.
        TestSupport.waitFor(() -> {
            Cursor c = new DatabaseHelper(login).queryByIds(DatabaseHelper.SERVICE_TABLE, "440");
            int n = c.getCount();
            c.close();
            return n > 0;
        });
    }

    // The electricity tile's OperatorGrid -> tap the operator -> its bill form, loaded.
    static UtilityServices openBillForm(String operator) {
        Context app = RuntimeEnvironment.getApplication();
        Intent gridIntent = new Intent(app, OperatorGrid.class).putExtra("TAG", app.getString(R.string.lbl_electricity))
                .putExtra("src", app.getString(R.string.electricityserviceid)).putExtra("prefix", "ele");
        // The extras copy what the electricity tile sends: the title string, the electricity
        // service id and the "ele" prefix.
        OperatorGrid grid = Robolectric.buildActivity(OperatorGrid.class, gridIntent).setup().get();
        click(grid.findViewById(R.id.recycler_view), operator);
        // Taking the next started activity without waiting works because the click inside click()
        // already idled the looper.
        Intent form = shadowOf(grid).getNextStartedActivity();
        assertEquals(UtilityServices.class.getName(), form.getComponent().getClassName());
        UtilityServices us = Robolectric.buildActivity(UtilityServices.class, form).setup().get();
        // The form counts as loaded only when the verify button is visible and the E2 spinner has
        // more than one entry. Both depend on the field-list reply.
        TestSupport.waitFor(() -> us.findViewById(R.id.ele_verify_btn).getVisibility() == View.VISIBLE
                && spinner(us, "E2") != null && spinner(us, "E2").getCount() > 1);
        return us;
    }

    static void click(View root, String text) {
        // Matches a TextView whose text equals the given string exactly.
        View v = find(root, text);
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Goes up from the matched text to the first ancestor that has a click listener, such as a
        // RecyclerView row.
        v.performClick();
        // An always-true condition just idles the main looper once, so the click's posted work
        // runs before the caller goes on.
        TestSupport.waitFor(() -> true);
    }

    static View find(View v, String text) {
        // Every visited view is measured and laid out at 1080 by 4000. Without this, a
        // RecyclerView creates no child views and the search finds nothing inside it.
        v.measure(0, 0);
        v.layout(0, 0, 1080, 4000);
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static EditText field(UtilityServices us, String id) {
        // The form builds its inputs at runtime, so they are found by tag inside detail_container:
        // "FIELD" plus the field id, and "spinner" plus the id.
        return us.findViewById(R.id.detail_container).findViewWithTag("FIELD" + id);
    }

    static Spinner spinner(UtilityServices us, String id) {
        return us.findViewById(R.id.detail_container).findViewWithTag("spinner" + id);
    }

    /**
     * Returns "" when no alert exists or it has no message, so callers can use startsWith and
     * contains without null checks.
     */
    static String latestAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence m = d == null ? null : shadowOf(d).getMessage();
        return m == null ? "" : m.toString();
    }

    @Test
    public void billFetchedWithOptionsAndPaidFromWallet() {
        login();
        UtilityServices us = openBillForm("City Power Electricity");
        field(us, "E1").setText("100200300400");
        // Picks the third entry of the E2 option list.
        spinner(us, "E2").setSelection(2);
        field(us, "PIN").setText("1234");
        us.findViewById(R.id.ele_verify_btn).performClick();
        // The bill dialog counts as shown only once its layout holds a billername view, which is
        // not true of a progress dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.billername) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals("Suresh Patel", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        // 1540 is the fetched bill total, before any optional charge is ticked.
        assertEquals("1540", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        ((CheckBox) find(options, "Late Fee")).setChecked(true);
        ((CheckBox) find(options, "Meter Rent")).setChecked(true);
        ((EditText) bill.findViewById(R.id.etamountccf)).setText("10");
        // Ticking the two optional charges raises the total from 1540 to 1595, so together they
        // add 55.
        assertEquals("1595", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        // The 10 entered in the ccf field is added on top of the total: 1595 + 10 = 1605.
        assertEquals("1605", ((TextView) bill.findViewById(R.id.tvamountafterccf)).getText().toString());

        // The bill dialog's confirm button opens an alert that shows the billing unit and the
        // amount before anything is sent.
        bill.findViewById(R.id.button4).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latestAlert(), latestAlert().contains("Billing Unit:SZ") && latestAlert().contains("Amount:1595"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> latestAlert().startsWith("Bill paid"));
        // The wallet goes from 5000.00 to 3405.00, which is 5000 minus 1595. The amount paid is
        // the total without the 10 entered for ccf.
        assertTrue(latestAlert(), latestAlert().contains("Rs 1595.00") && latestAlert().contains("Balance Rs 3405.00"));
        assertFalse(bill.isShowing());
        // After a successful payment the dialog is closed and the consumer field is cleared.
        assertEquals("", field(us, "E1").getText().toString());
    }

    @Test
    public void formBuiltFromFieldListAndChecked() {
        login();
        UtilityServices us = openBillForm("State Electricity Board");
        EditText consumer = field(us, "E1");
        assertEquals("Consumer Number", consumer.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, consumer.getInputType());
        // The field keeps only 12 of the 16 digits typed, as the length check that follows shows.
        consumer.setText("1234567890123456");
        assertEquals(12, consumer.getText().length());
        assertEquals(4, spinner(us, "E2").getCount());
        assertEquals(View.VISIBLE, us.findViewById(R.id.ele_recharge_btn).getVisibility());

        // an empty required field: the app's own message, nothing sent
        consumer.setText("");
        us.findViewById(R.id.ele_verify_btn).performClick();
        assertEquals("Enter Consumer Number", latestAlert());
        consumer.setText("556677889900");
        us.findViewById(R.id.ele_recharge_btn).performClick();
        // Both checks happen on the device, and the alert is read right after the click without
        // waiting.
        assertEquals("Enter Amount", latestAlert());

        // a wrong consumer number: the stand-in's refusal is shown
        consumer.setText("999");
        us.findViewById(R.id.ele_verify_btn).performClick();
        // Here the refusal comes from the backend, so the test waits for the reply instead of
        // reading the alert at once.
        TestSupport.waitFor(() -> latestAlert().startsWith("No bill found"));
        assertEquals("No bill found for 999 on State Electricity Board", latestAlert());

        // paying straight from the form (no fetch): wallet debited, back to HomePage with the answer
        consumer.setText("556677889900");
        field(us, "AMT").setText("820");
        field(us, "PIN").setText("1234");
        us.findViewById(R.id.ele_recharge_btn).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Bill paid"));
        // Paying 820 from the 5000.00 seed wallet leaves 4180.00, and the reply is shown as a
        // toast, not an alert.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Balance Rs 4180.00"));
        // After paying from the form, the screen goes back to HomePage.
        assertEquals(HomePage.class.getName(), shadowOf(us).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedFieldListHidesBothButtons() {
        login();
        // Service id "999" is one the backend refuses, so the field-list request fails.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), UtilityServices.class).putExtra("serid", "999").putExtra("sernm", "Unknown");
        UtilityServices us = Robolectric.buildActivity(UtilityServices.class, form).setup().get();
        TestSupport.waitFor(() -> latestAlert().equals("This service is not available right now"));
        // When the field list is refused, both buttons stay hidden, so nothing can be sent from an
        // empty form.
        assertEquals(View.GONE, us.findViewById(R.id.ele_verify_btn).getVisibility());
        assertEquals(View.GONE, us.findViewById(R.id.ele_recharge_btn).getVisibility());
    }

    @Test
    public void offlineServicesGridOpensItsRows() {
        Context app = RuntimeEnvironment.getApplication();
        login();
        Intent intent = new Intent(app, Utility_operator.class).putExtra("TAG", app.getString(R.string.offlineservices));
        Utility_operator grid = Robolectric.buildActivity(Utility_operator.class, intent).setup().get();
        View list = grid.findViewById(R.id.recycler_view);
        // The electricity entry is not part of the offline grid.
        assertNull(find(list, "Electricity Bill"));
        click(list, "Insurance Premium");
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(UtilityServices.class.getName(), next.getComponent().getClassName());
        // The row passes its service id in the "serid" extra; for this row it is "54".
        assertEquals("54", next.getStringExtra("serid"));
    }

    @Test
    public void unreadableVerifyReplyAndWrongPinStopTheBill() {
        login();
        UtilityServices us = openBillForm("State Electricity Board");
        field(us, "E1").setText("556677889900");
        // The next UB_VerifyBill call gets status 200 with a body that is not the expected format,
        // which the app reports as a parsing error.
        backend.Backend.replyOnce("UB_VerifyBill", 200, "plain text");
        us.findViewById(R.id.ele_verify_btn).performClick();
        TestSupport.waitFor(() -> latestAlert().equals("Data Parsing Error"));

        // paying from the form takes the SMS PIN as the bill dialog's CONFIRM does
        field(us, "AMT").setText("820");
        field(us, "PIN").setText("9999");
        us.findViewById(R.id.ele_recharge_btn).performClick();
        // The PIN is checked against the seed PIN 1234 before anything is sent, so the alert is
        // there right after the click with no wait.
        assertEquals(us.getString(R.string.pinentercorrect), latestAlert());
    }
}
