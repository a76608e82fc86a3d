package com.didi.unifylogin.listener;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.net.LoginEnvironment;

/**
 * Stand-in for the sign-in service's listener types (part of the sign-in stand-in, see
 * OneLoginFacade).
 */
public class LoginListeners {
    private LoginListeners() {
    }

    /**
     * The outcome of a sign-in started with go2Login.
     */
    public interface LoginListener {
        /**
         * @param token the new sign-in's token
         */
        void onSuccess(Activity activity, String token);

        void onCancel();
    }

    /**
     * The outcome of a phone number change started with go2ChangePhone.
     */
    public interface SetCellListener {
        void onSuccess(String phone);
    }

    /**
     * Where the user is, asked by the service.
     */
    public interface LocationListener {
        double getLat();

        double getLng();

        int getCityId();

        String getMapType();

        int getUtcOffset();
    }

    /**
     * Runs at the start of every sign-in screen's onCreate, before the screen's own
     * super.onCreate (theme, orientation, status bar).
     */
    public static class LoginBaseActivityDelegate {
        public void onCreate(Bundle savedInstanceState, FragmentActivity activity) {
        }
    }

    /**
     * The server environment to use, asked at each sign-in.
     */
    public interface NetModeListener {
        LoginEnvironment getNetMode();
    }

    /**
     * Opens a web page the service links to (this stand-in links to none).
     */
    public interface WebViewListener {
        void callWebView(WebViewModel model);
    }

    /**
     * A web page to open: from which screen, its address and title.
     */
    public static class WebViewModel {
        private final Activity mActivity;
        private final String mUrl;
        private final String mTitle;

        public WebViewModel(Activity activity, String url, String title) {
            mActivity = activity;
            mUrl = url;
            mTitle = title;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    /**
     * Receives the service's log messages.
     */
    public interface LogListener {
        void onLog(String message);
    }
}
