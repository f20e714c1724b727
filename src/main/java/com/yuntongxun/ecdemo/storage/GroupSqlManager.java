package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * The IM groups of this device, in the SQLite table "groups" of "ecdemo_groups.db".
 */
public class GroupSqlManager {

    private static final String TABLE = "groups";
    private static final OneTableDb DB = new OneTableDb("ecdemo_groups.db",
            "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "group_id TEXT PRIMARY KEY, "
                    + "name TEXT, "
                    + "is_notice INTEGER, "
                    + "joined INTEGER, "
                    + "temporary INTEGER, "
                    + "discussion INTEGER)");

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
        return DB.get().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
