/*
 * Supplies the login SDK's home-screen title and subtitle strings for new and returning users from
 * app string resources via AppUtil.getString; the passed Context is unused, and LoginFacade.init
 * installs this adapter.
 */
package com.elbevan.delivery.login;

import android.content.Context;

import com.elbevan.delivery.R;
import com.elbevan.delivery.util.AppUtil;
import com.didi.unifylogin.api.LoginTextAdapter;

public class CXLoginTextAdapter extends LoginTextAdapter {
    @Override
    public String getHomeNewTitle(Context context) {
        return AppUtil.getString(R.string.login_new_title);
    }

    @Override
    public String getHomeNewSubTitle(Context context) {
        return AppUtil.getString(R.string.login_new_sub_title);
    }

    @Override
    public String getHomeOldTitle(Context context) {
        return AppUtil.getString(R.string.login_old_title);
    }

    @Override
    public String getHomeOldSubTitle(Context context) {
        return AppUtil.getString(R.string.login_old_sub_title);
    }
}
