/*
 * The base of every RPC result handler. DDRpcServiceHelper calls dispatch on the main thread,
 * which sends errno 0 to onReqSuccess and anything else to onReqFailure, and onReqFailure shows a
 * toast by default. A subclass must give a concrete type argument, because that argument decides
 * how the reply is decoded.
 */
package com.elbevan.delivery.net;

import com.elbevan.delivery.login.LoginFacade;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.util.AlertUtil;

/**
 * Receives the result of one RPC call on the main thread. T is the reply type, a BaseModel of the
 * call's data; DDRpcServiceHelper reads it from the subclass's type argument to decode the reply.
 * A failure is shown as a toast unless the callback was made with showError false.
 */
public abstract class BaseRpcServiceCallback<T> {

    /**
     * Fixed at construction; a subclass that overrides onReqFailure without calling super loses
     * the toast whatever this flag says.
     */
    private final boolean mShowError;

    public BaseRpcServiceCallback() {
        this(true);
    }

    public BaseRpcServiceCallback(boolean showError) {
        mShowError = showError;
    }

    /**
     * The backend answered errno 0.
     */
    public abstract void onReqSuccess(T response);

    /**
     * The backend answered a non-zero errno, or no reply could be had (BaseModel.ERRNO_NETWORK).
     */
    public void onReqFailure(int errNo, String errMsg) {
        if (mShowError) {
            // The toast shows errmsg when there is one and otherwise a text built from the error
            // number.
            AlertUtil.toast(BaseModel.getErrorMsg(errNo, errMsg));
        }
    }

    /**
     * Hands a decoded reply on. A "token invalid" reply is a failure and, after it, signs the
     * account out as kicked off (the account was signed out elsewhere).
     */
    @SuppressWarnings("unchecked")
    final void dispatch(BaseModel<?> reply) {
        if (reply.errno == BaseModel.ERRNO_OK) {
            // The unchecked cast holds because DDRpcServiceHelper decodes the reply with this
            // callback's own type argument.
            onReqSuccess((T) reply);
            return;
        }
        onReqFailure(reply.errno, reply.errmsg);
        // onReqFailure runs before the sign-out, so the screen sees the error first; only errno
        // 10001 leads to the sign-out.
        if (reply.errno == BaseModel.ERRNO_TOKEN_INVALID) {
            LoginFacade.onTokenInvalid();
            LoginFacade.logout(true);
        }
    }
}
