/*
 * Robolectric tests of the screens reached before and after login: LoginActivity's checks,
 * remember-me, device-token mapping, OTP, sign-up, forgot password, enquiry and sign-out through
 * the drawer. Each test gets a fresh backend and fresh local broadcasts in setUp, so receivers
 * left over from an earlier activity do not act on this test's events. The helpers type into
 * fields, tap login, and wait for the next real screen or for a dialog with an expected text.
 * Tests that change the backend's seed or replies put them back before they end.
 */
package com.galtalor;

import static org.junit.Assert.*;
import static com.galtalor.TestSupport.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.SessionCache;
import com.norvalia.beans.DrawerItem;
import com.norvalia.model.StateItem;
import com.norvalia.model.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, remember me, device token, sign-up, forgot password, enquiry and sign-out against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Local broadcast receivers registered by activities in an earlier test are dropped, so
        // one broadcast reaches only this test's screens.
        TestSupport.freshLocalBroadcasts();
    }

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Both fields are set on every call, so an empty string really clears a field before the tap.
     */
    static void tapLogin(LoginActivity login, String user, String password) {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn).performClick();
    }

    // A screen started so far, or null (the permission request is no screen).
    static Intent nextScreen(Activity a) {
        // Reads and drops each queued intent until one names a component, so later calls never see
        // the skipped ones again.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity())
            if (i.getComponent() != null) return i;
        return null;
    }

    static AlertDialog shownFragmentDialog(Activity a, Dialog notThis) {
        final AlertDialog[] d = new AlertDialog[1];
        TestSupport.waitFor(() -> {
            // Only a DialogFragment added under the tag "dialog" is examined; its AlertDialog
            // counts once it is showing and is not the one passed as notThis.
            DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
            d[0] = f == null ? null : (AlertDialog) f.getDialog();
            // Passing the earlier dialog lets a second prompt of the same kind be told apart from
            // the first, which may still be attached.
            return d[0] != null && d[0] != notThis && d[0].isShowing();
        });
        return d[0];
    }

    // Text of the dialog on top, once it is the expected one.
    static String dialogText(String expectedPart) {
        final String[] text = new String[1];
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, and its text is read from the platform message view; a
            // dialog without that view gives null and the wait goes on.
            TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
            text[0] = t == null ? null : t.getText().toString();
            // An empty expectedPart matches any message, so the first shown dialog's text is
            // returned.
            return text[0] != null && text[0].contains(expectedPart);
        });
        return text[0];
    }

    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void anOutdatedAppIsSentToTheStore() throws Exception {
        // the stand-in's minimum app version above the app's 22: the login answers status 2
        java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".txt");
        // The copied seed differs from the default only in the minversion field, changed from 20
        // to 23.
        java.nio.file.Files.writeString(seed, java.nio.file.Files.readString(java.nio.file.Paths.get("stubs/backend/seed.txt"))
                .replace("|minversion=20|", "|minversion=23|"));
        System.setProperty("backend.seed", seed.toString());
        try {
            // The backend is restarted so it reads the seed named by the system property just set.
            TestSupport.startBackend();
            LoginActivity login = openLogin();
            tapLogin(login, "9800000003", "Retail123");
            final Intent[] store = new Intent[1];
            TestSupport.waitFor(() -> {
                Intent i = shadowOf(login).getNextStartedActivity();
                // Only an intent whose data has the market scheme is kept; the permission request
                // and any other start are skipped.
                if (i != null && i.getData() != null && "market".equals(i.getData().getScheme())) store[0] = i;
                return store[0] != null;
            });
            assertEquals("market://details?id=com.galtalor", store[0].getDataString());
            // Besides the store, no screen with a component may have been started, so HomePage did
            // not open.
            assertNull(nextScreen(login));
        } finally {
            // Clearing the property before the restart makes the backend reload the default seed,
            // and the temp file is deleted only after that.
            System.clearProperty("backend.seed");
            TestSupport.startBackend();
            java.nio.file.Files.delete(seed);
        }
    }

    @Test
    public void loginOpensHomeWithTheMembersBalance() {
        LoginActivity login = openLogin();
        tapLogin(login, "9800000003", "Retail123");
        Intent next = started(login);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        // The login passes backpage "home", which the other tests also use to build HomePage
        // directly.
        assertEquals("home", next.getStringExtra("backpage"));
        assertEquals("Vijay", UserSession.getFirstName());
        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        // HomePage shows the balance, user id and member type held in the session written by the
        // login.
        assertEquals("5000.00", ((TextView) home.findViewById(R.id.userBal)).getText().toString());
        assertEquals("9800000003", ((TextView) home.findViewById(R.id.header_userName)).getText().toString());
        assertEquals("(Retailer)", ((TextView) home.findViewById(R.id.txt_mtype)).getText().toString());
    }

    @Test
    public void loginChecksInOrderThenTheServersRefusal() {
        LoginActivity login = openLogin();
        tapLogin(login, "", "");
        // Empty fields are refused before anything is sent; the empty expected part accepts the
        // first message shown.
        assertEquals(str(R.string.plsenteruseid), dialogText(""));
        tapLogin(login, "9800000003", "");
        assertEquals(str(R.string.plsenterpassword), dialogText(str(R.string.plsenterpassword)));
        tapLogin(login, "98-0000003", "Ret ail");
        // With both fields badly formed the password message comes first, so the password format
        // is checked before the user id format.
        assertEquals(str(R.string.pwd_errormsg), dialogText(str(R.string.pwd_errormsg)));
        tapLogin(login, "98-0000003", "Retail123");
        // A valid password with a badly formed user id gives the user id message.
        assertEquals(str(R.string.uid_error), dialogText(str(R.string.uid_error)));
        tapLogin(login, "9800000003", "wrong");
        // Well formed but wrong credentials reach the backend, which refuses them, and no screen
        // opens.
        dialogText("Invalid User ID or Password");
        assertNull(nextScreen(login));
        // an empty reply closes the progress and says so
        backend.Backend.replyOnce("DoLogin", 200, "");
        tapLogin(login, "9800000003", "Retail123");
        dialogText(str(R.string.inconvinience));
        // No ProgressDialog may still be showing after the empty reply.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        assertNull(nextScreen(login));
    }

    @Test
    public void rememberMeFillsTheNextStartAndUntickingClearsIt() {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        tapLogin(login, "9800000003", "Retail123");
        // Waiting for the started screen makes sure the login finished, and with it the saving of
        // the remembered credentials.
        started(login);
        LoginActivity again = openLogin();
        // A new LoginActivity refills both fields and the box from what was remembered.
        assertEquals("9800000003", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("Retail123", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkRem)).isChecked());
        ((CheckBox) again.findViewById(R.id.chkRem)).setChecked(false);
        // Tapping login with the box unticked clears the remembered credentials, so the third
        // start shows empty fields.
        again.findViewById(R.id.btn).performClick();
        LoginActivity third = openLogin();
        assertEquals("", ((EditText) third.findViewById(R.id.username)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void loginMapsTheDeviceTokenOnce() {
        LoginActivity login = openLogin();
        tapLogin(login, "9800000003", "Retail123");
        started(login);
        SessionManage session = new SessionManage(login);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The session keeps the Firebase token, and the mapped flag is set once the backend
        // confirms the mapping.
        assertEquals(token, session.getDeviceToken());
        TestSupport.waitFor(session::isDeviceMapped);
        // the next login gets the token back as DEVID, so nothing is sent again
        session.setDeviceMapped(false);
        LoginActivity next = openLogin();
        tapLogin(next, "9800000003", "Retail123");
        started(next);
        assertEquals(token, UserSession.getDevId());
        // About 1.5 seconds of wall time are allowed for a send; the flag must still be false
        // afterwards.
        long until = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(session.isDeviceMapped());
    }

    @Test
    public void otpLoginAsksForTheOtpThenOpensHome() {
        LoginActivity login = openLogin();
        // This account answers the login with an OTP prompt shown as a dialog fragment instead of
        // opening home.
        tapLogin(login, "9800000006", "Otp12345");
        AlertDialog first = shownFragmentDialog(login, null);
        findEdit(first.getWindow().getDecorView()).setText("111111");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong OTP is refused with a message, and the member stays on LoginActivity.
        dialogText("Invalid OTP");
        assertNull(nextScreen(login));
        tapLogin(login, "9800000006", "Otp12345");
        // A new login shows a new prompt; the first dialog is passed so the wait does not return
        // it again.
        AlertDialog dialog = shownFragmentDialog(login, first);
        findEdit(dialog.getWindow().getDecorView()).setText("246810");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomePage.class.getName(), started(login).getComponent().getClassName());
    }

    /**
     * Depth-first search returning the first EditText in the view tree, or null if there is none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void signUpCreatesAMemberWhoCanLogIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_Signup).performClick();
        Intent next = started(login);
        assertEquals(MemberRegistration.class.getName(), next.getComponent().getClassName());
        MemberRegistration form = Robolectric.buildActivity(MemberRegistration.class, next).setup().get();
        form.findViewById(R.id.enquiry_mtype).performClick();
        AlertDialog types = shownFragmentDialog(form, null);
        // Choosing the first entry sets the member type text on the static view kept by
        // MemberRegistration.
        shadowOf(types.getListView()).performItemClick(0);
        assertEquals("Retailer", MemberRegistration.memberTypeView.getText().toString());
        type(form, R.id.firm, "New Shop");
        type(form, R.id.fname, "Ravi");
        type(form, R.id.lname, "Patil");
        type(form, R.id.mobile, "98111");
        type(form, R.id.city, "Pune");
        form.findViewById(R.id.btnSubmit).performClick();
        // A five-digit mobile number is refused before submission with the length message.
        assertEquals(str(R.string.mobilelength), dialogText(str(R.string.mobilelength)));
        type(form, R.id.mobile, "9811122233");
        form.findViewById(R.id.btnSubmit).performClick();
        dialogText("Registration successful");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(form).getComponent().getClassName());
        // the new member logs in with the password the stand-in sent: "RH" + last 6 digits
        LoginActivity again = openLogin();
        tapLogin(again, "9811122233", "RH122233");
        assertEquals(HomePage.class.getName(), started(again).getComponent().getClassName());
        assertEquals("Ravi", UserSession.getFirstName());
    }

    @Test
    public void signUpListsTheStatesThatHomeStored() {
        LoginActivity login = openLogin();
        tapLogin(login, "9800000003", "Retail123");
        // Building HomePage fills the state table; the wait below lasts until it holds at least
        // one state.
        Robolectric.buildActivity(HomePage.class, started(login)).setup();
        TestSupport.waitFor(() -> new BaseActivity().getStateList(login, DatabaseHelper.STATE_TABLE).size() > 0);
        MemberRegistration form = Robolectric.buildActivity(MemberRegistration.class).setup().get();
        Spinner states = form.findViewById(R.id.sState);
        // The sign-up form lists the states from that table, 11 entries, with Bihar of id 2
        // selected first.
        assertEquals(11, states.getAdapter().getCount());
        assertEquals("Bihar", ((StateItem) states.getSelectedItem()).getName());
        assertEquals(2, ((StateItem) states.getSelectedItem()).getId());
    }

    @Test
    public void forgotPasswordSendsItToTheRegisteredMobile() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgot_password).performClick();
        Intent next = started(login);
        assertEquals(ForgetPwd.class.getName(), next.getComponent().getClassName());
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class, next).setup().get();
        type(screen, R.id.fp_mobile, "9800009999");
        screen.findViewById(R.id.btn_fp_submit).performClick();
        // An unknown number gets a "not registered" message.
        dialogText("is not registered");
        type(screen, R.id.fp_mobile, "9800000003");
        screen.findViewById(R.id.btn_fp_submit).performClick();
        // For a known number the reply masks all but the first two and last two digits: 9800000003
        // becomes 98XXXXXX03.
        dialogText("Password sent to your registered mobile number 98XXXXXX03");
    }

    @Test
    public void enquiryIsRegistered() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_enquiry).performClick();
        Intent next = started(login);
        assertEquals(Enquiry.class.getName(), next.getComponent().getClassName());
        Enquiry screen = Robolectric.buildActivity(Enquiry.class, next).setup().get();
        type(screen, R.id.enq_name, "Kiran");
        type(screen, R.id.enq_mobile, "9822233344");
        type(screen, R.id.enq_city, "Pune");
        type(screen, R.id.enq_message, "I want to open a recharge shop");
        screen.findViewById(R.id.btn_enq_submit).performClick();
        // The reply names the sender and the enquiry number the backend gave it.
        dialogText("Thank you Kiran. Your enquiry no 201 is registered");
    }

    @Test
    public void signOutFromTheDrawerReturnsToLogin() {
        LoginActivity login = openLogin();
        tapLogin(login, "9800000003", "Retail123");
        HomePage home = Robolectric.buildActivity(HomePage.class, started(login)).setup().get();
        ComponentName receiver = new ComponentName(home, NetworkStateReceiver.class);
        // NetworkStateReceiver is enabled while a member is logged in.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, home.getPackageManager().getComponentEnabledSetting(receiver));
        ListView drawer = home.drawerList;
        int pos = 0;
        while (!((DrawerItem) drawer.getAdapter().getItem(pos)).getTitle().equals(str(R.string.btn_logout))) pos++;
        // The row index was found by scanning the adapter's DrawerItem titles for the logout text;
        // the tap goes through performItemClick, as a user tap would.
        drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
        Intent next = started(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, empties SessionCache.data and
        // disables the network receiver again.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(SessionCache.data);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, home.getPackageManager().getComponentEnabledSetting(receiver));
    }
}
