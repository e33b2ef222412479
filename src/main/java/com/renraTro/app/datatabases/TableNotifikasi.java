/*
 * Keeps received push messages in a local SQLite table, lists them newest first, counts the unread
 * ones for a badge and marks them all read in one update. Rows enter with the status the caller
 * gives, and within this class only updateStatusBaca changes it afterwards, from 0 to 1. Each
 * method closes the helper once done.
 */
package com.renraTro.app.datatabases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renraTro.app.models.Notifikasi;

import java.util.ArrayList;
import java.util.List;

/**
 * Received push messages, kept on the device. status 0 is unread.
 * Each call opens the database and closes it again, since screens create a table object per use.
 */
public class TableNotifikasi extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notifikasi.db";
    /**
     * Raising this drops and recreates the table through onUpgrade, discarding stored messages.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "notifikasi";

    public TableNotifikasi(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, timestamp TEXT,"
                + " bodymsg TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addNotifikasi(Notifikasi notifikasi) {
        ContentValues values = new ContentValues();
        values.put("title", notifikasi.getTitle());
        values.put("timestamp", notifikasi.getTimestamp());
        values.put("bodymsg", notifikasi.getBodymsg());
        values.put("status", notifikasi.getStatus());
        // The autoincrement id records arrival order, which getAllNotifikasi sorts on.
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    /**
     * Newest first.
     */
    public List<Notifikasi> getAllNotifikasi() {
        List<Notifikasi> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT title, timestamp, bodymsg, status FROM " + TABLE + " ORDER BY id DESC", null);
        while (c.moveToNext()) {
            // Indexes 0 to 3 follow the column order of the SELECT, not the table definition.
            list.add(new Notifikasi(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)));
        }
        c.close();
        close();
        return list;
    }

    /**
     * Number of unread messages.
     */
    public int getCountNotif() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE status = ?",
                new String[]{"0"});
        // COUNT(*) always returns exactly one row, so moveToFirst cannot miss; an empty table
        // yields 0.
        c.moveToFirst();
        int total = c.getInt(0);
        c.close();
        close();
        return total;
    }

    public void updateStatusBaca() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // Touches only rows still at 0, so getCountNotif called right after returns 0.
        getWritableDatabase().update(TABLE, values, "status = ?", new String[]{"0"});
        close();
    }
}
