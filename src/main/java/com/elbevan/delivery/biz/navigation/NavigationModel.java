/*
 * Builds a navigation deep link from a JSON task string and hands it to an external map app
 * through an Intent. Each concrete subclass reports a map-type constant and a string resource for
 * its menu label, and onSelect does the launch. The task JSON supplies toLat/toLng, with optional
 * fromLat/fromLng and fromName/toName. The Baidu variant first converts each coordinate with
 * gcj02tobd09, while the Gaode variant passes the raw values.
 */
package com.elbevan.delivery.biz.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elbevan.delivery.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavigationModel {
    public final static int NAV_MAP_TYPE_GAODE = 1;
    public final static int NAV_MAP_TYPE_BAIDU = 2;
    public final static int NAV_MAP_TYPE_INTERNAL = 3;

    /**
     * @param data    当前Task相关信息
     * @descreption 点击选项执行的方法
     */
    public abstract void onSelect(Context context, String data);

    public abstract int getMapType();

    public abstract int getTextID();

    public static class BaiduNavigation extends NavigationModel {

        @Override
        public void onSelect(Context context, String task) {
            // An empty or null task does nothing; any parse or launch failure is caught and only
            // printed.
            if (!TextUtil.isEmpty(task)) {
                try {
                    JSONObject info = new JSONObject(task);

                    Intent intent = new Intent();
                    double[] fromLatLng = null;
                    // optString yields an empty string for an absent key, so the origin is used
                    // only when both fromLat and fromLng exist; otherwise no origin parameter is
                    // written.
                    if (!TextUtils.isEmpty(info.optString("fromLat")) && !TextUtils.isEmpty(info.optString("fromLng"))) {
                        fromLatLng = gcj02tobd09(info.optDouble("fromLng"), info.optDouble("fromLat"));// 起点坐标
                    }
                    // The converter returns {lng, lat}, so index 1 is latitude and index 0 is
                    // longitude in the formats below, which write latitude first.
                    double[] toLatLng = gcj02tobd09(info.optDouble("toLng"), info.optDouble("toLat"));// 终点坐标

                    StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
                    stringBuffer.append("mode=").append("driving");// 驾车
                    if (fromLatLng != null) {
                        // %f prints six decimal places; with a name the point is written as
                        // latlng:LAT,LNG|name:NAME, and without one as plain LAT,LNG.
                        if (!TextUtils.isEmpty(info.optString("fromName")))
                            stringBuffer.append(String.format("&origin=latlng:%f,%f|name:%s", fromLatLng[1], fromLatLng[0], info.optString("fromName")));
                        else
                            stringBuffer.append(String.format("&origin=%f,%f", fromLatLng[1], fromLatLng[0]));
                    }

                    if (!TextUtils.isEmpty(info.optString("toName")))
                        stringBuffer.append(String.format("&destination=latlng:%f,%f|name:%s", toLatLng[1],
                                toLatLng[0], info.optString("toName")));
                    else
                        stringBuffer.append(String.format("&destination=%f,%f", toLatLng[1], toLatLng[0]));


                    // src carries this app's package name.
                    stringBuffer.append("&src=").append(context.getPackageName());
                    intent.setData(Uri.parse(stringBuffer.toString()));
                    context.startActivity(intent);
                    Logger.d("BaiduNavigation onSelect");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getMapType() {
            return NAV_MAP_TYPE_BAIDU;
        }

        @Override
        public int getTextID() {
            return R.string.navigation_select_baidu;
        }
    }

    /**
     * Shifts a point by converting it to polar form, nudging radius and angle by small sine and
     * cosine terms, then adding fixed offsets; e.g. (0, 0) gives z = 0 and theta = 0.000003, so
     * the result is {0.0065, 0.006}. Returns longitude first.
     */
    public static double[] gcj02tobd09(double lng, double lat) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lng, bd_lat};
    }

    public static class GaodeNavigation extends NavigationModel {
        @Override
        public void onSelect(Context context, String task) {
            if (!TextUtil.isEmpty(task)) {
                try {
                    JSONObject info = new JSONObject(task);

                    StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=");
                    stringBuffer.append(context.getPackageName());
                    // Start values are appended as given, with no conversion; sname is added only
                    // when a start point is also present.
                    if (!TextUtils.isEmpty(info.optString("fromLat")) && !TextUtils.isEmpty(info.optString("fromLng"))) {
                        stringBuffer.append("&slat=").append(info.optDouble("fromLat"));
                        stringBuffer.append("&slon=").append(info.optDouble("fromLng"));
                        if (!TextUtils.isEmpty(info.optString("fromName")))
                            stringBuffer.append("&sname=").append(info.optString("fromName"));
                    }
                    // The destination is always appended, after the optional start; dev and t are
                    // fixed at 0.
                    stringBuffer.append("&dlat=").append(info.optDouble("toLat"));
                    stringBuffer.append("&dlon=").append(info.optDouble("toLng"));
                    stringBuffer.append("&dev=").append(0);
                    stringBuffer.append("&t=").append(0);
                    if (!TextUtils.isEmpty(info.optString("toName")))
                        stringBuffer.append("&dname=").append(info.optString("toName"));

                    Logger.d("uri:" + stringBuffer.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                    // Restricting the intent to this package means only that app can resolve it.
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                    Logger.d("GaodeNavigation onSelect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getMapType() {
            return NAV_MAP_TYPE_GAODE;
        }

        @Override
        public int getTextID() {
            return R.string.navigation_select_gaode;
        }
    }
}
