// Stand-in for the upload service SDK's FailReason, not served by any registry.
package com.alibaba.sdk.android.media.utils;

/** Why an upload failed. */
public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
