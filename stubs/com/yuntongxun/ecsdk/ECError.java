// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

/**
 * Result of an IM operation. errorCode 200 means success.
 */
public class ECError {

    public static final int SUCCESS = 200;
    /** The operation needs a connected account. */
    public static final int ERROR_NOT_CONNECTED = 170001;
    /** A required parameter (account, receiver, body) is missing. */
    public static final int ERROR_PARAMS = 170002;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
