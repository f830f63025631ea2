/*
 * Stores, in a local SQLite file, which posts the user answered in a poll (with the answers) and
 * which posts the user liked, and reads both back by post_id. The database opens on first use
 * through getWritableDatabase.
 */
package com.selsavan.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
    public DatabaseHandler(Context context) {
        // Version 1 of polls.db; raising this number makes SQLiteOpenHelper call onUpgrade on
        // existing installs.
        super(context, "polls.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        String sql = "create table tb_polls("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "post_id INTEGER,"
                + "answers TEXT);";
        db.execSQL(sql);
        sql = "create table tb_likes(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "post_id INTEGER);";
        db.execSQL(sql);
    }

    /**
     * Drops both tables and recreates them, so every stored poll answer and like is lost on any
     * version change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS tb_polls";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS tb_likes";
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Never checks for an existing row, so two calls for one post leave two rows; returns the new
     * row id, or -1 if the insert fails.
     */
    public long addPoll(String post_id, String answers) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("post_id", post_id);
        values.put("answers", answers);
        long result = db.insert("tb_polls", null, values);
        db.close();
        return result;
    }

    public long addLikes(String post_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("post_id", post_id);
        long result = db.insert("tb_likes", null, values);
        db.close();
        return result;
    }

    public boolean isPoll(String post_id) {
        String sql = "SELECT post_id FROM tb_polls WHERE post_id=?;";
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf on a null post_id yields the text "null", so a null id searches for that
        // literal instead of failing.
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(post_id)});
        int count = cur.getCount();
        cur.close();
        if (count > 0)
            return true;
        return false;
    }

    public boolean isLikes(String post_id) {
        String sql = "SELECT post_id FROM tb_likes WHERE post_id=?;";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(post_id)});
        int count = cur.getCount();
        cur.close();
        if (count > 0)
            return true;
        return false;
    }

    public String getPollRespose(String post_id) {
        String result = "";
        String sql = "SELECT answers FROM tb_polls where post_id=?;";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(post_id)});
        // Keeps the answers of the last row read, so duplicates from repeated addPoll calls
        // resolve to that row; no match leaves the empty string.
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
}
