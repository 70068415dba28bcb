package com.calvoto.android.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the file of a {@link RecentItemStore} and makes its three tables: recent club names,
 * recent hashtags and recently searched people, each row numbered by _id so the newest come first.
 */
public class RecentDataDbHelper extends SQLiteOpenHelper {

    public RecentDataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + RecentItemStore.TABLE_NAME_RECENTLY_CC_NAME
                + " (_id integer primary key autoincrement, " + RecentItemStore.FIELD_NAME_CC + " text)");
        db.execSQL("create table if not exists " + RecentItemStore.TABLE_NAME_HASH_TAG
                + " (_id integer primary key autoincrement, " + RecentItemStore.FIELD_NAME_HASH_TAG + " text)");
        db.execSQL("create table if not exists " + RecentItemStore.TABLE_NAME_PERSON
                + " (_id integer primary key autoincrement, " + RecentItemStore.FIELD_NAME_USERNO + " integer, "
                + RecentItemStore.FIELD_NAME_ID + " text, " + RecentItemStore.FIELD_NAME_NICKNAME + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
