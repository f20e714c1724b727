package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

/**
 * The chat contacts of this device, in the SQLite table "contacts" of "ecdemo_im.db".
 */
public class ContactSqlManager {

    private static final String TABLE = "contacts";
    private static final OneTableDb DB = new OneTableDb("ecdemo_im.db",
            "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "contact_id TEXT PRIMARY KEY, "
                    + "nickname TEXT, "
                    + "remark TEXT, "
                    + "type INTEGER)");

    /**
     * Stores the contact with the given type. An existing row for the same id is replaced when
     * replace is true and kept as it is otherwise. Returns the row id, or -1 when nothing was
     * written.
     */
    public static long insertContact(ECContacts contact, int type, boolean replace) {
        if (contact == null || contact.getContactid() == null) {
            return -1;
        }
        contact.setType(type);
        ContentValues values = new ContentValues();
        values.put("contact_id", contact.getContactid());
        values.put("nickname", contact.getNickname());
        values.put("remark", contact.getRemark());
        values.put("type", type);
        int conflict = replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        return DB.get().insertWithOnConflict(TABLE, null, values, conflict);
    }

    /** The contact stored for this id, or null. */
    public static ECContacts getContact(String contactId) {
        if (contactId == null) {
            return null;
        }
        Cursor cursor = DB.get().query(TABLE, new String[]{"contact_id", "nickname", "remark", "type"},
                "contact_id = ?", new String[]{contactId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ECContacts contact = new ECContacts(cursor.getString(0));
            contact.setNickname(cursor.getString(1));
            contact.setRemark(cursor.getString(2));
            contact.setType(cursor.getInt(3));
            return contact;
        } finally {
            cursor.close();
        }
    }
}
