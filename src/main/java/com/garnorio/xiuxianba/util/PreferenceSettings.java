/*
 * Enumerates preference keys, each pairing a stored id string with a default value; fromId returns
 * the constant whose id matches, or null when none does.
 */
package com.garnorio.xiuxianba.util;

public enum PreferenceSettings {

	FUGUE_LOGIN_ACCOUNT("com.garnorio.fugue_login_account", ""),

	;

	private final String mId;
	private final Object mDefaultValue;

	PreferenceSettings(String id, Object defaultValue) {
		mId = id;
		mDefaultValue = defaultValue;
	}

	public String getId() {
		return mId;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}

	public static PreferenceSettings fromId(String id) {
		for (PreferenceSettings type : values()) {
			if (type.mId.equals(id)) {
				return type;
			}
		}
		return null;
	}
}
