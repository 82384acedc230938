/*
 * Robolectric tests that log a member in against the backend started by TestSupport, open HomePage
 * with the resulting intent, and check its grids, tabs, drawer rows and the screens those rows
 * open. The static helpers each read or drive one kind of view: grid tiles, drawer rows, TextViews
 * and the latest AlertDialog. Every test starts from a fresh backend through setUp. Many steps
 * pass TestSupport.waitFor a condition that is already true, so the wait ends at its first check,
 * then read the shadow activity's queue of started intents. Several steps empty that queue first,
 * so the next intent read is the one caused by the tap that follows.
 */
package com.galtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: home page, grid, tabs, drawer and the small screens, from the login on, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Restarts the backend before every test, so balances, PINs, complaints and profile edits
        // written by one test do not carry into the next.
        TestSupport.startBackend();
    }

    /** Logs in on LoginActivity and opens HomePage with the intent the login starts. */
    static HomePage login(String user, String password) {
        // TestSupport.loginToHome returns the intent LoginActivity started; HomePage is built from
        // that intent so it sees the same extras as after a real login.
        Intent home = TestSupport.loginToHome(user, password);
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        TestSupport.waitFor(() -> true);
        return page;
    }

    /**
     * Waits until the activity has started a real screen and returns that intent.
     */
    static Intent waitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // An intent with no component whose action is the permission request is read and
            // dropped, so the permission prompt raised on HomePage creation is never returned as
            // the next screen.
            if (i != null && (i.getComponent() != null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()))) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the message of the newest AlertDialog, or null if there is none; a ProgressDialog is
     * an AlertDialog subclass and is treated as no alert, so a spinner on top does not hide the
     * wait for the real message.
     */
    static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || alert instanceof android.app.ProgressDialog ? null : shadowOf(alert).getMessage().toString();
    }

    static void waitAlert(String contains) {
        // alertText is read twice, so a newer dialog between the two calls is seen by the contains
        // check.
        TestSupport.waitFor(() -> alertText() != null && alertText().contains(contains));
    }

    /** Titles of a home grid. */
    static String tiles(Activity a, int recyclerId) {
        // Counts only the child views the RecyclerView has laid out, not the adapter's items, so a
        // grid with no rows yields the empty string.
        RecyclerView grid = a.findViewById(recyclerId);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.append(((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText()).append(',');
        // Each title is followed by a comma, so "A,B," means exactly two tiles in that order.
        return titles.toString();
    }

    /** Taps the tile with this title in any grid of the screen; returns the screen it starts (or null). */
    static Intent tap(Activity a, String title) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The started-intent queue has just been emptied, so any intent read after the click comes
        // from this tap; grids are searched in this fixed order and the first tile whose title
        // matches exactly wins, while ids missing from the current tab give null and are skipped.
        for (int id : new int[]{R.id.home_recycler_view, R.id.banking_recycler_view, R.id.utility_recycler_view,
                R.id.trvel_recycler_view, R.id.recycler_view, R.id.report_recycler_view}) {
            RecyclerView grid = a.findViewById(id);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(title)) {
                    row.performClick();
                    TestSupport.waitFor(() -> true);
                    // Null here means the tile handled the tap without starting a screen, as a
                    // toast or a tab change does.
                    return shadowOf(a).getNextStartedActivity();
                }
            }
        }
        // A title found in no grid fails the test rather than returning null, which keeps "tile
        // missing" apart from "tile started nothing".
        throw new AssertionError("no tile " + title);
    }

    /** Taps a drawer row by its title. */
    static void drawer(Activity a, String title) {
        // Rows are inflated straight from the adapter with no recycled view, so rows scrolled out
        // of the ListView are found too.
        ListView list = a.findViewById(R.id.drawer_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                // Passes the row index as both position and id, which the drawer's item listener
                // receives as if the user had tapped that row.
                list.performItemClick(row, i, i);
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void homePageAfterLoginShowsHeaderNewsTabsAndStates() {
        // Member 9800000003 is the retailer account that most tests here reuse.
        HomePage home = login("9800000003", "Retail123");
        // ticker
        TestSupport.waitFor(() -> text(home, R.id.home_foter).startsWith("Welcome to RechargeHub"));
        // The news ticker text is set from the login session and must be shown, not only filled
        // in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_foter).getVisibility());
        // location permissions asked
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length >= 2);
        // home tab: the grids built from the retailer's rights, and the banner slider
        assertEquals("Prepaid,Dth,Postpaid,Dth activation,", tiles(home, R.id.home_recycler_view));
        assertTrue(tiles(home, R.id.utility_recycler_view).startsWith("Liveservice,Electricity,Fastag,Gas,"));
        assertEquals("Scan,KYC Upload,Passbook,Ecommerce,", tiles(home, R.id.recycler_view));
        // The report grid on the home tab is counted by laid-out children; the report tab below
        // counts its adapter items, and both give 9.
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.report_recycler_view)).getChildCount());
        assertNotNull(home.findViewById(R.id.banner_slider1));
        // the other tabs
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.nav_report);
        // The home grid vanishing shows the report tab's layout has replaced the home tab's.
        TestSupport.waitFor(() -> home.findViewById(R.id.home_recycler_view) == null);
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.report_recycler_view)).getAdapter().getItemCount());
        tabs.setSelectedItemId(R.id.nav_news);
        TestSupport.waitFor(() -> home.findViewById(R.id.list_report) != null
                && ((ListView) home.findViewById(R.id.list_report)).getAdapter() != null);
        ListAdapter notices = ((ListView) home.findViewById(R.id.list_report)).getAdapter();
        assertEquals(2, notices.getCount());
        tabs.setSelectedItemId(R.id.nav_payment);
        // The news list disappearing is the sign that the payment tab has replaced the news tab.
        TestSupport.waitFor(() -> home.findViewById(R.id.list_report) == null);
        // the ticker opens the news screen
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The queue was emptied just before, so waitStarted returns the screen opened by the
        // ticker tap.
        home.findViewById(R.id.home_foter).performClick();
        assertEquals(NewsTickerActivity.class.getName(), waitStarted(home).getComponent().getClassName());
    }

    @Test
    public void versionCheckAsksForUpdateBelowTheRecommendedAndForcesItBelowTheMinimum() {
        HomePage home = login("9800000003", "Retail123");
        // Right after login no update prompt may show; another alert, or none, is allowed.
        assertTrue(alertText() == null || !alertText().startsWith("Please Update"));
        // With the recommended version 23 above the app's 22, checkAppVersion asks for an update;
        // once the minimum is also 23 the message becomes mandatory.
        UserSession.setVersion("23");
        home.checkAppVersion(home, 22);
        assertEquals("Please Update Application", alertText());
        UserSession.setMinVersion("23");
        home.checkAppVersion(home, 22);
        assertEquals("Please Update Application. It's Mandatory", alertText());
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The positive button of the mandatory prompt opens the download path held in UserSession,
        // which is compared with the started intent's data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(UserSession.getPath(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void grantedLocationIsKeptInTheSession() {
        login("9800000003", "Retail123");
        // Granting the permissions before building the activity lets HomePage read the last known
        // location instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        android.location.Location fix = new android.location.Location("network");
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setAccuracy(12f);
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Every provider gets the same fix, so the test holds whichever provider HomePage reads.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setLastKnownLocation(provider, fix);
        // Clearing the latitude first proves the 18.52 read afterwards was written by this
        // HomePage and not left over from the login.
        UserSession.setLatitude("");
        Robolectric.buildActivity(HomePage.class, new Intent().putExtra("backpage", "home")).setup();
        assertEquals("18.52", UserSession.getLatitude());
        // The accuracy is stored as the text of the float, so 12f becomes "12.0".
        assertEquals("12.0", UserSession.getAccuracy());
    }

    @Test
    public void menusFollowTheMembersRightsAndLevel() {
        // a retailer without the travel rights gets no travel tiles
        HomePage retailer = login("9800000004", "Retail456");
        // An empty string means the travel grid laid out no tiles at all.
        assertEquals("", tiles(retailer, R.id.trvel_recycler_view));
        assertTrue(tiles(retailer, R.id.utility_recycler_view).contains("Electricity"));
        // a distributor (level 3, below the retailer level) gets the member menu only
        HomePage distributor = login("9800000002", "Dist1234");
        assertEquals(View.GONE, distributor.findViewById(R.id.rl_utlity).getVisibility());
        assertEquals(View.GONE, distributor.findViewById(R.id.ly_banking).getVisibility());
        String menu = tiles(distributor, R.id.home_recycler_view);
        // The grid text is passed as the failure message, so a wrong menu is printed when the
        // check fails.
        assertTrue(menu, menu.contains(str(R.string.txt_Registration)) && !menu.contains("Prepaid"));
    }

    @Test
    public void tilesOpenTheScreensTheGridRoutesTo() {
        // The Gas tile starts a screen with the extra prefix "gas".
        assertEquals("gas", tap(login("9800000003", "Retail123"), "Gas").getStringExtra("prefix"));
        HomePage other = login("9800000003", "Retail123");
        // A fresh HomePage is used so the Gas screen started above is not in its queue; Mtransfer
        // starts nothing and only shows the "Coming soon" toast.
        assertNull(tap(other, "Mtransfer"));
        assertTrue(ShadowToast.showedToast("Coming soon"));
        // live service goes back to the home tab
        ((BottomNavigationView) other.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_report);
        TestSupport.waitFor(() -> other.findViewById(R.id.home_recycler_view) == null);
        ((BottomNavigationView) other.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_home);
        TestSupport.waitFor(() -> other.findViewById(R.id.home_recycler_view) != null);
        // Liveservice starts no screen; it only leaves the home tab selected.
        assertNull(tap(other, "Liveservice"));
        assertEquals(R.id.nav_home, ((BottomNavigationView) other.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        // passbook: GetLastRecharge first, then the last recharges
        HomePage passbook = login("9800000003", "Retail123");
        tap(passbook, "Passbook");
        // waitStarted is used because the LastRecharge screen only starts after the
        // GetLastRecharge reply arrives, not at the tap.
        Intent last = waitStarted(passbook);
        assertEquals(LastRecharge.class.getName(), last.getComponent().getClassName());
        assertEquals("report", last.getStringExtra("returnPage"));
    }

    @Test
    public void drawerBalanceClickToCallAndScreens() {
        HomePage home = login("9800000003", "Retail123");
        assertEquals("2399.00", text(home, R.id.userOutstanding)); // from the login reply
        drawer(home, str(R.string.balance));
        // The balance row fetches the balance again and shows it in an alert; the same reply
        // refreshes the discount field checked next.
        waitAlert("Your Current Balance is 5000.00");
        assertEquals("25.50", text(home, R.id.userDisc));
        drawer(home, str(R.string.ctc_tequest));
        waitAlert("Calls left today: 3");
        // Confirming the call-back prompt sends the request, and a second alert reports that it
        // was registered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitAlert("Call back request registered");
        // the drawer receiver opens each screen by the row's title
        int[][] rows = {{R.string.contactus}, {R.string.txt_complaint}, {R.string.txt_complaint_status}, {R.string.setting}};
        Class<?>[] screens = {ContactUs.class, ComplaintRegister.class, ComplaintStatus.class, settingList.class};
        for (int i = 0; i < rows.length; i++) {
            // A fresh HomePage for each row keeps one screen's start from being mixed with the
            // next, and emptying its queue makes the intent read after the tap the one for this
            // row.
            HomePage page = Robolectric.buildActivity(HomePage.class, new Intent().putExtra("backpage", "home")).setup().get();
            while (shadowOf(page).getNextStartedActivity() != null) ;
            drawer(page, str(rows[i][0]));
            assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        drawer(home, str(R.string.shareapp));
        // Share does not name a screen; it starts a chooser wrapping the share intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        drawer(home, str(R.string.rateus));
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id=com.galtalor"));
        // sync: the service list and the news again, then the refreshed dialog
        new DatabaseHelper(home).clearTable(DatabaseHelper.SERVICE_TABLE);
        drawer(home, str(R.string.syncuser));
        waitAlert(str(R.string.refreshdata));
        assertTrue(new DatabaseHelper(home).queryTable(DatabaseHelper.SERVICE_TABLE).getCount() > 0);
        // the header's edit and the bell open their screens by action
        home.findViewById(R.id.header_edit).performClick();
        // Both header buttons start their screens by action string rather than by class, so the
        // intent's action is compared.
        assertEquals("com.galtalor.EditProfile", shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.notification).performClick();
        assertEquals("com.galtalor.NotificationList", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsChangeTheSmsPinAndTheProfile() {
        login("9800000003", "Retail123");
        settingList settings = Robolectric.buildActivity(settingList.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.list_setting);
        // The settings list has four rows; index 1 is the SMS PIN change and index 3 is My
        // Details.
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        // ChangeSetting is built from the intent the row started, so it receives the row's extras.
        ChangeSetting pin = Robolectric.buildActivity(ChangeSetting.class, change).setup().get();
        ((EditText) pin.findViewById(R.id.edt_old)).setText("9999");
        ((EditText) pin.findViewById(R.id.edt_new)).setText("4321");
        ((EditText) pin.findViewById(R.id.edt_confirm)).setText("4321");
        pin.findViewById(R.id.btn_change).performClick();
        // A wrong current PIN is refused by the backend with an alert, and the session PIN is left
        // unchanged.
        waitAlert("Current SMS PIN is not correct");
        ((EditText) pin.findViewById(R.id.edt_old)).setText("1234");
        ((EditText) pin.findViewById(R.id.edt_new)).setText("4321");
        ((EditText) pin.findViewById(R.id.edt_confirm)).setText("4321");
        pin.findViewById(R.id.btn_change).performClick();
        waitAlert("SMS PIN has been changed");
        // After the change is accepted the new PIN is kept in UserSession.
        assertEquals("4321", UserSession.getSmsPassword());
        // My Details: the profile, and its edit
        rows.getChildAt(3).performClick();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Vijay Mobile Shop", text(profile, R.id.pro_firm));
        profile.findViewById(R.id.btn_myprofile).performClick();
        // EditProfile opens from the profile's button already filled with the member's data, here
        // the first name.
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Vijay", text(edit, R.id.edt_fname));
        ((EditText) edit.findViewById(R.id.edt_city)).setText("Mumbai");
        edit.findViewById(R.id.btn_update).performClick();
        waitAlert("Profile updated");
        // A successful update also writes the new city into UserSession.
        assertEquals("Mumbai", UserSession.getCity());
    }

    @Test
    public void oneDrawerTapFromASettingsRowOpensOneScreen() {
        login("9800000003", "Retail123");
        TestSupport.freshLocalBroadcasts(); // the drawer's Settings has left the home page
        ActivityController<settingList> list = Robolectric.buildActivity(settingList.class).setup();
        ((RecyclerView) list.get().findViewById(R.id.list_setting)).getChildAt(3).performClick();
        // The started intent is read before the settings screen is destroyed, since destroying it
        // would leave nothing to read.
        Intent details = shadowOf(list.get()).getNextStartedActivity();
        if (list.get().isFinishing()) list.pause().stop().destroy(); // as the system ends a finished screen
        // MyProfile is built from the row's intent, and its queue is emptied so only starts from
        // the drawer tap are counted.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class, details).setup().get();
        while (shadowOf(profile).getNextStartedActivity() != null) ;
        drawer(profile, str(R.string.contactus));
        StringBuilder started = new StringBuilder();
        // Every started intent with a component is collected; intents without one are skipped.
        for (Intent i; (i = shadowOf(profile).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) started.append(i.getComponent().getShortClassName()).append(' ');
        // Exactly one name must appear, so the single tap may not start ContactUs twice or any
        // other screen.
        assertEquals(".ContactUs ", started.toString());
    }

    @Test
    public void complaintsContactNewsAndNotifications() {
        login("9800000003", "Retail123");
        // The login is needed because each screen below sends the logged-in member's session to
        // the backend.
        ComplaintRegister register = Robolectric.buildActivity(ComplaintRegister.class).setup().get();
        ((EditText) register.findViewById(R.id.edt_trnno)).setText("100002");
        ((EditText) register.findViewById(R.id.edt_complaint)).setText("Amount debited, DTH not recharged");
        register.findViewById(R.id.btn_complaint).performClick();
        waitAlert("Complaint registered");
        ComplaintStatus status = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        status.findViewById(R.id.btn_complaintstatus).performClick();
        ListView complaints = status.findViewById(R.id.list_complaint);
        TestSupport.waitFor(() -> complaints.getAdapter() != null);
        // The status list holds two complaints, and the first row shows the transaction number
        // followed by two spaces.
        assertEquals(2, complaints.getAdapter().getCount());
        assertTrue(((TextView) complaints.getAdapter().getView(0, null, complaints).findViewById(R.id.textView2)).getText().toString()
                .contains("100002  "));
        // The contact screen shows the support number from the backend.
        assertEquals("18000001234", text(Robolectric.buildActivity(ContactUs.class).setup().get(), R.id.cu_no));
        NewsTickerActivity news = Robolectric.buildActivity(NewsTickerActivity.class).setup().get();
        ListView newsList = news.findViewById(R.id.list_report);
        TestSupport.waitFor(() -> newsList.getAdapter() != null);
        // The news screen and the notification list each load two entries into their list
        // adapters.
        assertEquals(2, newsList.getAdapter().getCount());
        NotificationList notifications = Robolectric.buildActivity(NotificationList.class).setup().get();
        ListView noticeList = notifications.findViewById(R.id.list_report);
        TestSupport.waitFor(() -> noticeList.getAdapter() != null);
        assertEquals(2, noticeList.getAdapter().getCount());
    }
}
