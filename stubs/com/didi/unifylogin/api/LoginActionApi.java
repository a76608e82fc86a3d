package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * Stand-in for the sign-in service's actions (part of the sign-in stand-in, see OneLoginFacade).
 */
public class LoginActionApi {
    private LoginListeners.SetCellListener mSetCellListener;

    LoginActionApi() {
    }

    /**
     * Opens the sign-in screen; the login listeners hear how it ends.
     */
    public void go2Login(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the sign-in screen to enter a new phone number for the signed-in user; listener hears
     * the new number.
     */
    public void go2ChangePhone(Context context, LoginListeners.SetCellListener listener) {
        mSetCellListener = listener;
        Intent intent = new Intent(context, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_CHANGE_PHONE, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forgets the sign-in.
     */
    public void loginOut(Context context) {
        OneLoginFacade.getStore().signOut();
        OneLoginFacade.log("logout");
    }

    void onPhoneChanged(String phone) {
        OneLoginFacade.getStore().setPhone(phone);
        OneLoginFacade.log("phone changed");
        LoginListeners.SetCellListener listener = mSetCellListener;
        mSetCellListener = null;
        if (listener != null) {
            listener.onSuccess(phone);
        }
    }
}
