package com.yuntongxun.ecdemo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnorio.xiuxianba.XXBApplication;

/**
 * A database file of the application holding one table, created on first use by createSql.
 */
class OneTableDb {

    private static final int DB_VERSION = 1;

    private final String dbName;
    private final String createSql;
    private SQLiteOpenHelper helper;
    /** The application the helper was opened with; a new application instance gets a new helper. */
    private Context helperContext;

    OneTableDb(String dbName, String createSql) {
        this.dbName = dbName;
        this.createSql = createSql;
    }

    synchronized SQLiteDatabase get() {
        Context app = XXBApplication.getInstance();
        if (helper == null || helperContext != app) {
            helper = new SQLiteOpenHelper(app, dbName, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(createSql);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = app;
        }
        return helper.getWritableDatabase();
    }
}
