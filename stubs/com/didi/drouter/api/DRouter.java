package com.didi.drouter.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elbevan.delivery.flutter.FlutterPageHandler;

/**
 * Stand-in for the DRouter page router, which can't be had here. A path opens:
 * <ul>
 * <li>"/fm_…": the Flutter page of that route, through FlutterPageHandler, with the extras as its
 * arguments;</li>
 * <li>"http://…" or "https://…": as a view intent;</li>
 * <li>any other path: the activity that the manifest declares for it with
 * {@code <meta-data android:name="drouter.path" android:value="/the/path"/>} inside its
 * {@code <activity>} element.</li>
 * </ul>
 * A path with no page is logged and dropped.
 */
public class DRouter {
    public static final String META_PATH = "drouter.path";
    private static final String TAG = "DRouter";
    private static final String FLUTTER_PREFIX = "/fm_";

    private DRouter() {
    }

    public static Request build(String path) {
        return new Request(path);
    }

    /**
     * One navigation: its path and extras.
     */
    public static class Request {
        private final String mPath;
        private final Bundle mExtras = new Bundle();

        Request(String path) {
            mPath = path;
        }

        public Request putExtra(String key, String value) {
            mExtras.putString(key, value);
            return this;
        }

        public Request putExtras(Bundle extras) {
            mExtras.putAll(extras);
            return this;
        }

        public void start(Context context) {
            Intent intent = createIntent(context);
            if (intent == null) {
                Log.w(TAG, "no page for " + mPath);
                return;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private Intent createIntent(Context context) {
            if (mPath == null) {
                return null;
            }
            if (mPath.startsWith(FLUTTER_PREFIX)) {
                return FlutterPageHandler.createIntent(context, mPath, mExtras);
            }
            if (mPath.startsWith("http://") || mPath.startsWith("https://")) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(mPath)).putExtras(mExtras);
            }
            ComponentName component = findActivity(context, mPath);
            if (component == null) {
                return null;
            }
            return new Intent().setComponent(component).putExtras(mExtras);
        }
    }

    private static ComponentName findActivity(Context context, String path) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.activities == null) {
            return null;
        }
        for (ActivityInfo activity : info.activities) {
            if (activity.metaData != null && path.equals(activity.metaData.getString(META_PATH))) {
                return new ComponentName(activity.packageName, activity.name);
            }
        }
        return null;
    }
}
