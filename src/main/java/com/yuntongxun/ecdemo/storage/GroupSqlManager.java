package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnorio.xiuxianba.XXBApplication;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * The IM groups of this device, in the SQLite table "groups" of "ecdemo_groups.db".
 */
public class GroupSqlManager {

    private static final String DB_NAME = "ecdemo_groups.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "groups";

    private static DbHelper sHelper;
    /** The application the helper was opened with; a new application instance gets a new helper. */
    private static Context sHelperContext;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "group_id TEXT PRIMARY KEY, "
                    + "name TEXT, "
                    + "is_notice INTEGER, "
                    + "joined INTEGER, "
                    + "temporary INTEGER, "
                    + "discussion INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase getDb() {
        Context app = XXBApplication.getInstance();
        if (sHelper == null || sHelperContext != app) {
            sHelper = new DbHelper(app);
            sHelperContext = app;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Stores the group with its flags, replacing an earlier row for the same id. Returns the row
     * id, or -1 when nothing was written.
     */
    public static long insertGroup(ECGroup group, boolean joined, boolean temporary, boolean discussion) {
        if (group == null || group.getGroupId() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("group_id", group.getGroupId());
        values.put("name", group.getName());
        values.put("is_notice", group.isNotice() ? 1 : 0);
        values.put("joined", joined ? 1 : 0);
        values.put("temporary", temporary ? 1 : 0);
        values.put("discussion", discussion ? 1 : 0);
        return getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
