/*
 * A generic reply envelope that Gson decodes from every backend call, together with the error
 * numbers the networking code acts on and a helper that picks the message shown for a failure.
 */
package com.elbevan.delivery.model;

import android.text.TextUtils;

/**
 * The backend's reply to every RPC call: errno 0 means success and data holds the result; any
 * other errno is a failure described by errmsg.
 */
public class BaseModel<T> {

    /** Success. */
    public static final int ERRNO_OK = 0;
    /** No reply could be had: no backend address, a connection failure or an unreadable reply. */
    public static final int ERRNO_NETWORK = -1;
    /** The backend no longer accepts the token: the account was signed out elsewhere. */
    public static final int ERRNO_TOKEN_INVALID = 10001;

    public static final String MSG_NETWORK = "网络异常，请稍后重试";

    public int errno;
    public String errmsg;
    /**
     * Decoded with the type that the callback declares; null when the reply carries no data.
     */
    public T data;

    /**
     * The text shown in the empty view after a failed request: the backend's message, or a
     * general one naming the error number when the message is empty.
     */
    public static String getErrorMsg(int errNo, String errMsg) {
        // The backend's message wins over the code; errno 500 with an empty message gives the
        // general text ending in "(500)", and -1 gives MSG_NETWORK.
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        if (errNo == ERRNO_NETWORK) {
            return MSG_NETWORK;
        }
        return "请求失败，请稍后重试(" + errNo + ")";
    }
}
