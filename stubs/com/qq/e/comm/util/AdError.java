// Stand-in for the Tencent GDT ads SDK: the error passed to onNoAD.
package com.qq.e.comm.util;

/**
 * Reason an ad was not delivered.
 */
public class AdError {

    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
