package com.norvalia;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        SessionManage session = new SessionManage(context);
        android.content.SharedPreferences store = context.getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
        assertEquals("", store.getString("PREF_KEY_CURRENT_LOG", ""));
        // what LoginPage saves stays in the session store
        session.saveString("PREF_KEY_CURRENT_LOG", "{\"STCODE\":\"0\",\"MCODE\":\"RHR1002\"}");
        assertEquals("{\"STCODE\":\"0\",\"MCODE\":\"RHR1002\"}", store.getString("PREF_KEY_CURRENT_LOG", ""));

        // another screen's store (a new instance) sees the token and the mapped flag
        session.setDeviceToken("tok-1");
        session.setDeviceMapped(true);
        SessionManage other = new SessionManage(context);
        assertEquals("tok-1", other.getDeviceToken());
        assertTrue(other.isDeviceMapped());
    }

    private static ContentValues row(String... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        return values;
    }
}
