/*
 * Creates the app's SQLite schema the first time the database file is opened.
 */
package com.cyvador.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the device/channel table and the saved login users, with their columns in
 * the order BaseApp reads them by position.
 */
public class ConfigDbHelper extends SQLiteOpenHelper {

    public ConfigDbHelper(Context context, String name) {
        // A null factory means the default cursor. The version is fixed at 1, so onUpgrade is
        // never called with this constructor.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // byUDP, localTry and isParent are stored as integer columns, since SQLite has no boolean
        // type. Adding a column in the middle would shift every later read by position.
        db.execSQL("create table JVConfigTemp (ID text, srcName text, connType integer, csNumber integer,"
                + " ipAddr text, port integer, channel integer, user text, pass text, byUDP integer,"
                + " localTry integer, isParent integer, nickName text, groupName text)");
        db.execSQL("create table LoginUser (userId text, userName text, userPwd text, lastLogin integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
