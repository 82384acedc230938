package com.norvalia;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.LoginParser;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.model.StateItem;
import com.norvalia.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules the shared base holds: the request formats, the local tables, the session store. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestsCarryTheFieldsInTheOrderTheServiceReads() {
        // every request after login carries the member's mobile and PIN, trimmed
        UserSession.setMobileNo(" 9800000003 ");
        UserSession.setSmsPassword("1234 ");
        assertEquals("<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>9800000003</MOBILENO><SMSPWD>1234</SMSPWD></MRREQ>",
                RequestBuilder.buildRequest("GSTL"));

        // login: typed text is XML-escaped, numbers and location go in as they are
        assertEquals("<MRREQ><REQTYPE>LOGIN</REQTYPE><USERID>a&amp;b</USERID><PASSWORD>p&lt;w&gt;&quot;</PASSWORD>"
                        + "<DEVICE>Pixel 7</DEVICE><OSVER>14</OSVER><APPVER>25</APPVER><NEWDEVICE>1</NEWDEVICE>"
                        + "<LAT>28.6</LAT><LONG>77.2</LONG></MRREQ>",
                RequestBuilder.buildLoginRequest("a&b", "p<w>\"", "Pixel 7", "14", 25, 1, "28.6", "77.2"));

        // sign-up: the request type the caller names, no member fields (nobody is logged in yet)
        assertEquals("<MRREQ><REQTYPE>MSUP</REQTYPE><FNAME>Ravi</FNAME><FIRM>R &amp; Sons</FIRM><LNAME>Kumar</LNAME>"
                        + "<MOBILE>9811111111</MOBILE><EMAIL>r@x.in</EMAIL><REFMOBILE>9800000002</REFMOBILE>"
                        + "<CITY>Delhi</CITY><MTYPE>4</MTYPE><STID>7</STID></MRREQ>",
                RequestBuilder.buildMemberSignup("MSUP", "Ravi", "R & Sons", "Kumar", "9811111111", "r@x.in",
                        "9800000002", "Delhi", "4", 7));
    }

    @Test
    public void rememberMeKeepsOneLoginAndClearingForgetsIt() {
        DatabaseHelper db = new DatabaseHelper(context);
        // LoginActivity with "remember me": clear, then save; so a second login replaces the first
        db.clearTable(DatabaseHelper.TABLE_LOGIN);
        db.saveLoginDetails("9800000002", "Dist1234");
        db.clearTable(DatabaseHelper.TABLE_LOGIN);
        db.saveLoginDetails("9800000003", "Retail123");
        Cursor saved = db.queryTable(DatabaseHelper.TABLE_LOGIN);
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("9800000003", saved.getString(saved.getColumnIndex("UserID")));
        assertEquals("Retail123", saved.getString(saved.getColumnIndex("Password")));
        // without "remember me" the table is cleared
        db.clearTable(DatabaseHelper.TABLE_LOGIN);
        assertEquals(0, db.queryTable(DatabaseHelper.TABLE_LOGIN).getCount());
    }

    @Test
    public void statesGoInAndComeBackThroughBasePage() {
        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<StateItem> states = new ArrayList<>();
        states.add(state(7, "Delhi"));
        states.add(state(21, "Maharashtra"));
        db.insertStates(DatabaseHelper.STATE_TABLE, states);
        BasePage page = Robolectric.buildActivity(BasePage.class).get();
        ArrayList<StateItem> read = page.getStateList(context, DatabaseHelper.STATE_TABLE);
        assertEquals(2, read.size());
        assertEquals(7, read.get(0).getId());
        assertEquals("Delhi", read.get(0).getName());
        assertEquals(21, read.get(1).getId());
        assertEquals("Maharashtra", read.get(1).getName());
    }

    @Test
    public void memberAndServiceQueries() {
        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<ContentValues> services = new ArrayList<>();
        services.add(row("ServiceID", "1", "ServiceName", "Airtel", "ServiceType", "1"));
        services.add(row("ServiceID", "11", "ServiceName", "Tata Play", "ServiceType", "2"));
        services.add(row("ServiceID", "21", "ServiceName", "Airtel Postpaid", "ServiceType", "3"));
        services.add(row("ServiceID", "51", "ServiceName", "City Power", "ServiceType", "440", "UBServices", "1"));
        db.insertRows(DatabaseHelper.SERVICE_TABLE, services);
        // ids list with spaces: each id is trimmed, only those types come back
        assertEquals(2, db.queryByIds(DatabaseHelper.SERVICE_TABLE, "1, 3").getCount());
        assertEquals(1, db.queryByIds(DatabaseHelper.SERVICE_TABLE, "440").getCount());
        assertEquals(1, db.queryByColumn(DatabaseHelper.SERVICE_TABLE, "UBServices", "1").getCount());

        ArrayList<ContentValues> members = new ArrayList<>();
        members.add(row("MemberName", "Asha", "MemberCode", "RHR1002", "FirmName", "Asha Telecom",
                "MobileNumber", "9800000003", "Balance", "1200.00"));
        members.add(row("MemberName", "Vikram", "MemberCode", "RHR1003", "FirmName", "Om Mobiles",
                "MobileNumber", "9800000004", "Balance", "900.00"));
        db.insertRows(DatabaseHelper.MEMBER_TABLE, members);
        assertEquals(1, db.queryByColumn(DatabaseHelper.MEMBER_TABLE, "MobileNumber", "9800000004").getCount());
        assertEquals(0, db.queryByColumn(DatabaseHelper.MEMBER_TABLE, "MobileNumber", "98000").getCount());
        // search: part of the firm, the name or the mobile; not the member code
        assertEquals(1, db.searchTable("telecom", DatabaseHelper.MEMBER_TABLE).getCount());
        assertEquals(1, db.searchTable("Vik", DatabaseHelper.MEMBER_TABLE).getCount());
        assertEquals(2, db.searchTable("980000000", DatabaseHelper.MEMBER_TABLE).getCount());
        assertEquals(0, db.searchTable("RHR", DatabaseHelper.MEMBER_TABLE).getCount());
        // low-balance list: by the balance's value, not its text ("900.00" before "1200.00")
        Cursor low = db.queryTable(DatabaseHelper.TABLE_LOW_BALANCE);
        low.moveToFirst();
        assertEquals("RHR1003", low.getString(low.getColumnIndex("MemberCode")));
        // the sync replaces a list: cleared before the insert
        db.clearTable(DatabaseHelper.MEMBER_TABLE);
        assertEquals(0, db.queryTable(DatabaseHelper.TABLE_LOW_BALANCE).getCount());
    }

    @Test
    public void historyOlderThanADayIsDeleted() {
        DatabaseHelper db = new DatabaseHelper(context);
        SimpleDateFormat sqlTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sqlTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(row("Number", "old", "CreatedAt", sqlTime.format(new Date(now - 25 * 3600_000L))));
        rows.add(row("Number", "recent", "CreatedAt", sqlTime.format(new Date(now - 23 * 3600_000L))));
        rows.add(row("Number", "new"));
        db.insertRows(DatabaseHelper.TABLE_HISTORY, rows);
        db.deleteOldRecords(DatabaseHelper.TABLE_HISTORY, -24);
        Cursor left = db.queryTable(DatabaseHelper.TABLE_HISTORY);
        assertEquals(2, left.getCount());
        assertEquals(0, db.queryByColumn(DatabaseHelper.TABLE_HISTORY, "Number", "old").getCount());
    }

    @Test
    public void sessionStoreKeepsTokenMappedFlagAndLoginReply() {
        SharedPreferences prefs = context.getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
        SessionManage session = new SessionManage(context);
        assertFalse(session.hasDeviceToken());
        assertEquals("", session.getDeviceToken());
        assertFalse(session.isDeviceMapped());
        assertNull(new LoginParser(context).loginReply);

        session.setDeviceToken("tok-1");
        session.setDeviceMapped(true);
        session.saveString("PREF_KEY_CURRENT_LOG", "{\"STCODE\":\"0\",\"MCODE\":\"RHR1002\"}");
        session.saveValue(SessionManage.KEY_SAVED_VALUE, "v1");
        // another screen's store (a new instance) sees the same values, under their names
        SessionManage other = new SessionManage(context);
        assertTrue(other.hasDeviceToken());
        assertEquals("tok-1", other.getDeviceToken());
        assertTrue(other.isDeviceMapped());
        assertEquals("tok-1", prefs.getString("device_token", null));
        assertTrue(prefs.getBoolean("device_mapped", false));
        assertEquals("v1", prefs.getString("saved_value", null));
        assertEquals("RHR1002", new LoginParser(context).loginReply.optString("MCODE"));

        // a token refresh replaces it and the server must be told again
        other.setDeviceToken("tok-2");
        other.setDeviceMapped(false);
        assertEquals("tok-2", session.getDeviceToken());
        assertFalse(session.isDeviceMapped());
    }

    private static StateItem state(int id, String name) {
        StateItem item = new StateItem();
        item.setId(id);
        item.setName(name);
        return item;
    }

    private static ContentValues row(String... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        return values;
    }
}
