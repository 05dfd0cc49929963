/*
 * Keeps saved login accounts in a single SQLite table. One writable handle is opened on first use
 * and cached in `database`. Every query, insert, update and delete goes through that handle until
 * closeDatabase clears it. Deletes and updates pick rows by accountName, and both queries return
 * the newest inserted rows first by sorting on id. Callers get back open cursors and must close
 * them.
 */
package com.yy.android.independentlogin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "AccountDbHelper";

    private static final String DB_NAME = "IndependentLogin";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which only logs here and leaves
     * the table as it is.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_ACCOUNT = "account_table";

    public static final String ID_COLUMN = "id";
    public static final String ACCOUNT_NAME_COLUMN = "accountName";
    public static final String ACCOUNT_PWD_COLUMN = "accountPwd";
    public static final String UID_COLUMN = "uid";
    public static final String LAST_LOGIN_TIME_COLUMN = "lastLoginTime";
    public static final String PORTRAIT_COLUMN = "portrait";

    /**
     * The id column is not in this list, so cursors from queryAllAccounts have no id column even
     * though they are sorted by it.
     */
    private static final String[] ALL_COLUMNS = {
            ACCOUNT_NAME_COLUMN,
            ACCOUNT_PWD_COLUMN,
            UID_COLUMN,
            LAST_LOGIN_TIME_COLUMN,
            PORTRAIT_COLUMN
    };
    
    /**
     * Writable handle opened by getDatabase and shared by all the methods below; closeDatabase
     * sets it back to null.
     */
    private SQLiteDatabase database = null;

    public AccountDbHelper(Context context) {
        // Passing a null cursor factory means the default one is used; the file is only opened or
        // created when a database is first requested.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Because of AUTOINCREMENT, ids are never
     * reused, so "id desc" means most recently inserted first. accountName has no UNIQUE
     * constraint, so the same name can appear in several rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "--PluginsProfileDbHelper create table " + TABLE_ACCOUNT);

        //创建账号表
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT +
                " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                ACCOUNT_NAME_COLUMN + " TEXT," +
                ACCOUNT_PWD_COLUMN + " TEXT," +
                UID_COLUMN + " TEXT," +
                LAST_LOGIN_TIME_COLUMN + " TEXT," +
                PORTRAIT_COLUMN + " TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, " AccountDbHelper onUpgrade + oldVersion =" + oldVersion + " //  newVersion =" + newVersion);
    }

    /**
     * Opens the database lazily on the first call and returns the same handle until closeDatabase
     * runs.
     */
    private SQLiteDatabase getDatabase() {
        if (null == database) {
            database = getWritableDatabase();
        }
        return database;
    }

    /**
     * Counts sqlite_master rows of type 'table' with the trimmed name, so " account_table " finds
     * account_table. A null name skips the query. Any exception is printed and gives false. The
     * cursor is always closed in finally.
     */
    public boolean isTableExists(String tableName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            if (tableName != null) {
                cursor = getDatabase().rawQuery(
                        "select count(*) as c from Sqlite_master  where type ='table' and name =?",
                        new String[]{tableName.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Returns every row (without id), newest insert first; the caller must close the cursor.
     */
    public Cursor queryAllAccounts() {

        return getDatabase().query(TABLE_ACCOUNT, ALL_COLUMNS,
                null, null, null, null, ID_COLUMN + " desc");
    }

    /**
     * A null projection returns all columns, including id. If the name was inserted twice, both
     * rows come back, newest first.
     */
    public Cursor queryAccountByName(String accountName) {
        return getDatabase().query(TABLE_ACCOUNT, null,
                ACCOUNT_NAME_COLUMN + "=?", new String[]{accountName}, null, null, ID_COLUMN + " desc");
    }

    /**
     * Always adds a new row, even if the name is already stored. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long insertAccount(String accountName, String accountPwd,
                              String uid, String lastLoginTime, String portrait) {

        SQLiteDatabase db = getDatabase();
        ContentValues value = new ContentValues();
        value.put(ACCOUNT_NAME_COLUMN, accountName);
        value.put(ACCOUNT_PWD_COLUMN, accountPwd);
        value.put(UID_COLUMN, uid);
        value.put(LAST_LOGIN_TIME_COLUMN, lastLoginTime);
        value.put(PORTRAIT_COLUMN, portrait);

        long ret = db.insert(TABLE_ACCOUNT, null, value);
        
        return ret;
    }

    /**
     * Inserts a separate row holding only the name and portrait; the other columns are NULL and
     * existing rows for that name are left untouched.
     */
    public long insertAccountPortrait(String accountName, String portrait) {
        SQLiteDatabase db = getDatabase();
        ContentValues value = new ContentValues();
        value.put(ACCOUNT_NAME_COLUMN, accountName);
        value.put(PORTRAIT_COLUMN, portrait);
        long ret = db.insert(TABLE_ACCOUNT, null, value);
        return ret;
    }

    /**
     * Returns how many rows matched the name, for example 2 if the name was inserted twice, or 0
     * if none.
     */
    public int deleteAccount(String accountName) {
        return getDatabase().delete(TABLE_ACCOUNT,
                ACCOUNT_NAME_COLUMN + "=?", new String[]{accountName});
    }

    /**
     * Deletes row by row using each name from queryAllAccounts, all inside one transaction so the
     * deletes are committed together at endTransaction. If a name is stored twice, the first
     * delete removes both rows and the second one matches nothing.
     */
    public void deleteAllAccounts() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();

        // This cursor uses the same cached handle, so the reads run inside the open transaction.
        Cursor cursor = queryAllAccounts();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String accountName = cursor.getString(cursor.getColumnIndex(ACCOUNT_NAME_COLUMN));
            deleteAccount(accountName);
            cursor.moveToNext();
        }
        if (null != cursor) {
            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Overwrites all five columns on every row whose accountName matches. Writing accountName back
     * with the same value changes nothing. If no row matches, nothing is inserted.
     */
    public void updateAccount(String accountName, String accountPwd, 
                              String uid, String lastLoginTime, String portrait) {
        SQLiteDatabase db = getDatabase();
        final String[] whereArgs = {accountName};
        
        ContentValues value = new ContentValues();
        value.put(ACCOUNT_NAME_COLUMN, accountName);
        value.put(ACCOUNT_PWD_COLUMN, accountPwd);
        value.put(UID_COLUMN, uid);
        value.put(LAST_LOGIN_TIME_COLUMN, lastLoginTime);
        value.put(PORTRAIT_COLUMN, portrait);

        db.update(TABLE_ACCOUNT, value, ACCOUNT_NAME_COLUMN + "=?", whereArgs);
    }

    /**
     * Changes only the portrait on matching rows; the password, uid and login time stay as they
     * were.
     */
    public void updateAccountPortrait(String accountName, String portrait) {
        SQLiteDatabase db = getDatabase();
        final String[] whereArgs = {accountName};
        ContentValues value = new ContentValues();
        value.put(ACCOUNT_NAME_COLUMN, accountName);
        value.put(PORTRAIT_COLUMN, portrait);
        db.update(TABLE_ACCOUNT, value, ACCOUNT_NAME_COLUMN + "=?", whereArgs);
    }
    
    /**
     * Clearing the field makes the next getDatabase call open a new handle through
     * getWritableDatabase.
     */
    public void closeDatabase() {
        if(null != database) {
            database.close();
            database = null;
        }
        
    }
}
