/*
 * Serializable entry for one home-screen tile; isEnable reports true only when url is neither null
 * nor empty.
 */
package com.elbevan.delivery.app.home;

import android.text.TextUtils;

import java.io.Serializable;

public class HomeAppItem implements Serializable {
    public String url;
    public String iconUrl;
    public int iconDrawable;
    public String title;
    public String subTitle;

    public boolean isEnable() {
        return !TextUtils.isEmpty(url);
    }
}
