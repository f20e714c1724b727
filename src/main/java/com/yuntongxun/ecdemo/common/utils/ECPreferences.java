/*
 * Stores IM settings in one private SharedPreferences file, obtained through the application
 * instance. savePreference first checks the value against the class of the setting's default. It
 * then chooses the typed editor put from the value's runtime class. Boolean, String, Integer, Long
 * and Float can be written; any other type throws after the class check.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnorio.xiuxianba.XXBApplication;

import java.io.InvalidClassException;

/**
 * The IM module's preferences file "com.yuntongxun.ecdemo_preferences" (cleared on logout).
 */
public class ECPreferences {

    public static final String PREFERENCES_NAME = "com.yuntongxun.ecdemo_preferences";

    public static SharedPreferences getSharedPreferences() {
        return XXBApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under the setting's key. The value must have the class of the setting's
     * default value, else InvalidClassException. commit true writes at once, false in the
     * background.
     */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        Object def = setting.getDefaultValue();
        // A null value always throws. With a Boolean default, Boolean.FALSE passes but the String
        // "false" throws. A null default skips the class check, leaving only the type branches
        // below to filter.
        if (value == null || (def != null && !def.getClass().isInstance(value))) {
            throw new InvalidClassException(setting.getId() + " expects "
                    + (def == null ? "a value" : def.getClass().getName()));
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(setting.getId(), (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(setting.getId(), (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(setting.getId(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(setting.getId(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(setting.getId(), (Float) value);
        } else {
            // Reached for types SharedPreferences cannot hold, e.g. a Double, whether the default
            // is a Double or null.
            throw new InvalidClassException(value.getClass().getName() + " cannot be stored");
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
