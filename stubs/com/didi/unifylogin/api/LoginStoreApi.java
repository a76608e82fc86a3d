package com.didi.unifylogin.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the sign-in service's store (part of the sign-in stand-in, see OneLoginFacade):
 * the signed-in phone, uid, token and country code, kept in SharedPreferences.
 */
public class LoginStoreApi {
    private static final String PREFS_NAME = "one_login_store";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_COUNTRY_CODE = "country_code";

    LoginStoreApi() {
    }

    private SharedPreferences prefs() {
        return OneLoginFacade.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPhone() {
        return prefs().getString(KEY_PHONE, null);
    }

    public String getUid() {
        return prefs().getString(KEY_UID, null);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public boolean isLoginNow() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    public String getCountryCode() {
        return prefs().getString(KEY_COUNTRY_CODE, null);
    }

    /**
     * Signs phone in: its uid (the same for the same number) and a new token are stored.
     *
     * @return the token
     */
    String signIn(String phone) {
        String uid = String.valueOf(phone.hashCode() & 0xffffffffL);
        String token = UUID.randomUUID().toString();
        LoginInitParam initParam = OneLoginFacade.getInitParam();
        LoginCountryEnum country = LoginCountryEnum.find(initParam == null ? 0 : initParam.defCountryId);
        prefs().edit()
                .putString(KEY_PHONE, phone)
                .putString(KEY_UID, uid)
                .putString(KEY_TOKEN, token)
                .putString(KEY_COUNTRY_CODE, country == null ? null : country.getCountryCode())
                .apply();
        return token;
    }

    void setPhone(String phone) {
        prefs().edit().putString(KEY_PHONE, phone).apply();
    }

    void signOut() {
        prefs().edit().clear().apply();
    }
}
