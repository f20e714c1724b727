// Stand-in for the upload service SDK's StringUtils, not served by any registry.
package com.alibaba.sdk.android.media.utils;

import java.util.UUID;

public class StringUtils {
    private StringUtils() {
    }

    /** A random id: 32 hex digits. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
