package com.quamevex.fire.taizhou.view.calender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of the signed-in days shown on the sign calendar.
 */
public class DBManager {

    private static final String DB_NAME = "sign.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "sign";

    private final SQLiteDatabase db;

    public DBManager(Context context) {
        db = new Helper(context.getApplicationContext()).getWritableDatabase();
    }

    public void add(ArrayList<sqlit> list) {
        db.beginTransaction();
        try {
            for (sqlit item : list) {
                ContentValues values = new ContentValues();
                values.put("date", item.date);
                values.put("isSign", item.isSign);
                values.put("account", item.account);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The days stored for account, in the order they were added.
     */
    public List<sqlit> query(String account) {
        List<sqlit> list = new ArrayList<sqlit>();
        Cursor cursor = db.query(TABLE, new String[]{"date", "isSign", "account"}, "account = ?",
                new String[]{account}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new sqlit(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes every stored day, of all accounts.
     */
    public void deleteAll() {
        db.delete(TABLE, null, null);
    }

    public void closeDB() {
        db.close();
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, isSign TEXT, account TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
