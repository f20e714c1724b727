package com.yuntongxun.ecdemo.common.utils;

/**
 * Settings of the IM module kept in ECPreferences: each has a key and a default value.
 */
public enum ECPreferenceSettings {

    /** Play a sound for a new message. */
    SETTINGS_NEW_MSG_SOUND("com.yuntongxun.ecdemo_new_msg_sound", Boolean.TRUE),
    /** Vibrate for a new message. */
    SETTINGS_NEW_MSG_SHAKE("com.yuntongxun.ecdemo_new_msg_shake", Boolean.TRUE);

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
