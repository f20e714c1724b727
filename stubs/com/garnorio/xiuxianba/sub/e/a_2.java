// Stand-in for the bundled ad SDK's sub.e.a_2 (missing from the first commit): its preference helper.
package com.garnorio.xiuxianba.sub.e;

import android.content.SharedPreferences;

public class a_2 {
    private a_2() {
    }

    public static class e {
        private e() {
        }

        /** Stores the value under the key: a Long as a long, anything else as its text. */
        public static void a(SharedPreferences sp, String key, Object value) {
            SharedPreferences.Editor editor = sp.edit();
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.apply();
        }
    }
}
