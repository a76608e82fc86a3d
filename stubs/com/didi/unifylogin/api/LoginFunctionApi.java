package com.didi.unifylogin.api;

import android.app.Activity;

import com.didi.unifylogin.listener.LoginListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in service's listener registry (part of the sign-in stand-in, see
 * OneLoginFacade).
 */
public class LoginFunctionApi {
    private final List<LoginListeners.LoginListener> mListeners = new ArrayList<>();

    LoginFunctionApi() {
    }

    public synchronized void addLoginListener(LoginListeners.LoginListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeLoginListener(LoginListeners.LoginListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners may remove themselves while being told, so a copy is walked.
     */
    private synchronized List<LoginListeners.LoginListener> copy() {
        return new ArrayList<>(mListeners);
    }

    void notifySuccess(Activity activity, String token) {
        for (LoginListeners.LoginListener listener : copy()) {
            listener.onSuccess(activity, token);
        }
    }

    void notifyCancel() {
        for (LoginListeners.LoginListener listener : copy()) {
            listener.onCancel();
        }
    }
}
