/*
 * Wraps one SQLite file whose tables are created on first open. Generic helpers then read and
 * write them by table name. A list is refilled with clearTable followed by insertRows or
 * insertStates. The query methods hand back Cursors that the caller must close.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.model.StateItem;

import java.util.ArrayList;

/**
 * The app's local tables: saved login, theme, history, and the lists the sync fills (services,
 * members, states, patterns, groups, payment modes, news). Values always go in as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mrecharge.db";
    /**
     * onUpgrade does nothing, so a schema change in onCreate reaches only files created fresh;
     * existing files keep their old tables.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_LOGIN = "login";
    public static final String TABLE_THEME = "theme";
    public static final String TABLE_HISTORY = "history";
    public static final String SERVICE_TABLE = "service";
    public static final String MEMBER_TABLE = "member";
    public static final String STATE_TABLE = "state";
    public static final String PATTERN_TABLE = "pattern";
    public static final String GROUP_TABLE = "member_group";
    public static final String PAYMODE_TABLE = "payment_mode";
    public static final String NEWS_TABLE = "news";
    // The synced members, lowest balance first (LowBalanceMemList).
    public static final String TABLE_LOW_BALANCE = "low_balance";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_THEME + " (Themename TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, Number TEXT, Amount TEXT,"
                + " ServiceName TEXT, CreatedAt TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE TABLE " + SERVICE_TABLE + " (ServiceID TEXT, ServiceName TEXT, SMSCode TEXT, ServiceType TEXT,"
                + " ServiceMode TEXT, OperatorID TEXT, UBServices INTEGER DEFAULT 0, PLANS_LINK TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE " + MEMBER_TABLE + " (MemberName TEXT, MemberCode TEXT, MemberId TEXT, FirmName TEXT,"
                + " MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        db.execSQL("CREATE TABLE " + STATE_TABLE + " (STATE_ID INTEGER, STATE_NAME TEXT)");
        db.execSQL("CREATE TABLE " + PATTERN_TABLE + " (MobileNumber TEXT, PatternId TEXT, PatternName TEXT)");
        db.execSQL("CREATE TABLE " + GROUP_TABLE + " (MobileNumber TEXT, GroupId TEXT, GroupName TEXT)");
        db.execSQL("CREATE TABLE " + PAYMODE_TABLE + " (MobileNumber TEXT, ModeId TEXT, ModeName TEXT)");
        db.execSQL("CREATE TABLE " + NEWS_TABLE + " (NewsId TEXT, News TEXT)");
        // A view, not a table, so it reflects the member table at read time, and deletes or
        // inserts on it fail. The CAST to REAL orders balances numerically: "9" comes before "10",
        // where plain text order would reverse them.
        db.execSQL("CREATE VIEW " + TABLE_LOW_BALANCE + " AS SELECT * FROM " + MEMBER_TABLE + " ORDER BY CAST(Balance AS REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryTable(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * The value is bound as a parameter, so quotes in it need no escaping; the column is pasted
     * into the SQL and must be a real column name.
     */
    public Cursor queryByColumn(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    // Services whose ServiceType is one of the comma separated ids, e.g. "1,2,3".
    public Cursor queryByIds(String table, String commaSeparatedIds) {
        // For example, "1, 2" splits to "1" and " 2", which are trimmed to "1" and "2" with marks
        // "?,?", giving ServiceType IN (?,?). An empty string gives one "" argument.
        String[] ids = commaSeparatedIds.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return getReadableDatabase().query(table, null, "ServiceType IN (" + marks + ")", ids, null, null, null);
    }

    // Members whose firm, name or mobile number contains the text.
    public Cursor searchTable(String search, String table) {
        // A % or _ in the search acts as a LIKE wildcard; the same pattern is bound three times.
        String like = "%" + search + "%";
        return getReadableDatabase().query(table, null, "FirmName LIKE ? OR MemberName LIKE ? OR MobileNumber LIKE ?",
                new String[]{like, like, like}, null, null, null);
    }

    // The screens' own SELECT on a table (the operator search of the recharge screens).
    public Cursor rawQuery(String sql, String table) {
        // The table argument is not used; the SQL runs as given, with no bound arguments.
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertRows(String table, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // If an insert throws, endTransaction runs without setTransactionSuccessful and rolls back
        // every row. insert returns -1 instead of throwing when a row fails, so such rows are
        // skipped while the rest commit.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertStates(String table, ArrayList<StateItem> states) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (StateItem state : states) {
            ContentValues values = new ContentValues();
            values.put("STATE_ID", state.getId());
            values.put("STATE_NAME", state.getName());
            rows.add(values);
        }
        insertRows(table, rows);
    }

    // Removes rows created before now plus the given hours (-24: older than a day).
    public void deleteOldRecords(String table, int hours) {
        // For example, hours -24 binds "-24 hours", so rows whose CreatedAt is more than a day old
        // are removed. CURRENT_TIMESTAMP and datetime('now') are both UTC text in the same format,
        // so text comparison orders them correctly. Only tables with a CreatedAt column, such as
        // history, fit this call.
        getWritableDatabase().delete(table, "CreatedAt < datetime('now', ?)", new String[]{hours + " hours"});
    }

    public void saveLoginDetails(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        // Adds a new row on each call; earlier logins stay until the table is cleared.
        getWritableDatabase().insert(TABLE_LOGIN, null, values);
    }
}
