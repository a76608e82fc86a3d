/*
 * Wraps the OneLoginFacade login SDK so the app has one static entry point for login setup,
 * session queries and logout. init must run first with the Application: it builds a LoginInitParam
 * whose listeners supply server environment, location and web-page routing, then sets theme,
 * country lock, an activity delegate and the text adapter. login may register a one-key helper
 * behind a remote toggle, attaches a listener that forwards one result to a LoginCallback and then
 * removes itself, and opens the login screen. The driver or carrier role is kept in
 * GlobalPreferences apart from the SDK session. logout ends the session, clears local stores,
 * stops location, tracking and push, and restarts at SplashActivity.
 */
package com.elbevan.delivery.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.elbevan.delivery.EnvSet;
import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseApplication;
import com.elbevan.delivery.app.SplashActivity;
import com.elbevan.delivery.carrier.CarrierStore;
import com.elbevan.delivery.driver.DriverStore;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.push.PushHelper;
import com.elbevan.delivery.storage.GlobalPreferences;
import com.elbevan.delivery.storage.LocationStore;
import com.elbevan.delivery.track.DDTrackUtil;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.drouter.api.DRouter;
import com.didi.onekeylogin.OneKeyAliLoginHelper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginCountryEnum;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.apollo.sdk.Apollo;

public class LoginFacade {
    private static Logger mLogger = LoggerFactory.getLogger("LoginFacade");
    /**
     * App id the login SDK is initialised with in init.
     */
    public static final int PASSPORT_APP_ID = 120296;
    public static final int PASSPORT_ROLE = 2282;
    /**
     * Values stored as the login role; the isLoginAs checks compare with equals on the constant,
     * so an unset (null) or any other role makes both return false.
     */
    public static final String ROLE_CARRIER = "role_carrier";
    public static final String ROLE_DRIVER = "role_driver";

    /**
     * Name of the remote toggle that gates the one-key login helper in initThirdLogin.
     */
    public static final String LOGIN_ONEKEY_ENTRANCE = "driver_login_akey_entrance";
    /**
     * Passed unchanged to OneKeyAliLoginHelper; this class never reads or parses it.
     */
    public static final String ALI_ONE_KEY_APP_KEY =
            "d2G3OgQoUViRlQT/sWDjBodRGQCusvhoSJ+mkzst65KeNqi6WOGOg3fXHWTWX31mwEQZ9k14ghCZLJweSrO0Wt+/4RDywLiaSbj7a4LP2807WNRTebefZxyrmPgJ9F6g6YWve8HjpQPm8Z5dPPR/CqD1MZCV9vXklq/eYDkY18o3JiNAoAXknWdF/VZOwEoBBPLAs+AZWj+qRnWBPG7hnjkKevJpKt37toLmX1uZmGpKMGAveajURAaK6oUdzEAeGgHwFqXmzvo2GyVadlvGT/ZiV0HPtZk/kdNN20JIY0I+DitFfT/U7g==";

    private LoginFacade() {
    }

    /**
     * Call with the Application before login, logout or the session getters, which all reach the
     * SDK through OneLoginFacade.
     */
    public static void init(Application application) {
        LoginInitParam initParam = new LoginInitParam(PASSPORT_APP_ID);
        // The environment is read from EnvSet each time the listener runs, not fixed at init: mode
        // 2 gives PRE_RELEASE, 3 or 5 give DEBUG, and any other value, 0 included, gives RELEASE.
        initParam.netModeListener = () -> {
            //动态设置登录环境参数 设置，正式，测试
            int serverMode = EnvSet.getInstance().getServerMode();
            if (serverMode == 2) {
                return LoginEnvironment.PRE_RELEASE;
            }
            if (serverMode == 3 || serverMode == 5) {
                return LoginEnvironment.DEBUG;
            }
            return LoginEnvironment.RELEASE;
        };
        // Pages the SDK asks to show open through DRouter with the title as PARAM_TITLE; a model
        // with no Activity opens nothing.
        initParam.webViewListener = model -> {
            Activity activity = model.getActivity();
            if (activity != null) {
                DRouter.build(model.getUrl()).putExtra("PARAM_TITLE", model.getTitle()).start(
                        activity);
            }
        };
        initParam.defCountryId = LoginCountryEnum.CHAIN.getCountryId();

        // Latitude, longitude and city are read from LocationController and LocationStore when the
        // SDK asks, not captured here; map type and UTC offset come back as constants.
        LoginListeners.LocationListener locationListener =
                new LoginListeners.LocationListener() {
                    @Override
                    public double getLat() {
                        return LocationController.getInstance().getLat();
                    }

                    @Override
                    public double getLng() {
                        return LocationController.getInstance().getLng();
                    }

                    @Override
                    public int getCityId() {
                        return LocationStore.getCityId();
                    }

                    @Override
                    public String getMapType() {
                        return "dmap";
                    }

                    @Override
                    public int getUtcOffset() {
                        return -1;
                    }
                };
        initParam.locationListener = locationListener;
        // SDK log messages are forwarded to this class's logger as info events.
        initParam.logListener = message -> mLogger.infoEvent(message);
        initParam.isGlobal = false;
        OneLoginFacade.init(application, initParam);
        // These config calls come after OneLoginFacade.init so getConfigApi is used on an
        // initialised SDK.
        OneLoginFacade.getConfigApi().setTheme(R.style.DIYLoginStyle);
        OneLoginFacade.getConfigApi().setCanSwitchCountry(false);
        // The delegate's onCreate receives the SDK's login activity; portrait lock, theme and
        // status-bar colour are applied before the base delegate runs.
        OneLoginFacade.getConfigApi().setActivityDelegate(new LoginListeners.LoginBaseActivityDelegate() {
            @Override
            public void onCreate(Bundle bundle, FragmentActivity fragmentActivity) {
                //竖屏
                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                //白色背景黑色字体
                fragmentActivity.setTheme(R.style.AppTheme_Login);
                StatusBarLightingCompat.setStatusBarBgLightning(fragmentActivity, true, Color.WHITE);
                // Called last so the base delegate sees the activity with the login theme already
                // applied.
                super.onCreate(bundle, fragmentActivity);
            }
        });
        // Installs CXLoginTextAdapter so the login home screen shows the app's own title strings.
        LoginConfigApi.setTextAdapter(new CXLoginTextAdapter());
    }

    /**
     * Returns at once when a one-key login is already registered, so repeated login calls add the
     * helper at most once; with the toggle off nothing is registered and the check repeats on the
     * next login.
     */
    private static void initThirdLogin() {
        if (ThirdPartyLoginManager.getAbsOneKeyLogin() != null) {
            return;
        }
        if (Apollo.getToggle(LOGIN_ONEKEY_ENTRANCE).allow()) {
            Application application = BaseApplication.getAppContext();
            OneKeyAliLoginHelper oneKeyAliLoginHelper =
                    new OneKeyAliLoginHelper(application, ALI_ONE_KEY_APP_KEY, false);
            // The helper is registered both as a third-party login and as the one-key login; the
            // second registration is what the guard above tests.
            ThirdPartyLoginManager.addThirdPartyLogin(oneKeyAliLoginHelper);
            ThirdPartyLoginManager.setAbsOneKeyLogin(oneKeyAliLoginHelper);
        }
    }

    /**
     * Each session getter reads the SDK store on every call; no value is cached in this class.
     */
    public static String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    public static String getUid() {
        return OneLoginFacade.getStore().getUid();
    }

    public static String getToken() {
        return OneLoginFacade.getStore().getToken();
    }

    public static boolean isLoginNow() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    public static void go2ChangePhone(Context context, LoginListeners.SetCellListener listener) {
        OneLoginFacade.getAction().go2ChangePhone(context, listener);
    }

    /**
     * The role lives in GlobalPreferences, not the SDK store, so isLoginNow and the role checks
     * are answered independently.
     */
    public static void setLoginAsDriver() {
        GlobalPreferences.getInstance().setLoginRole(ROLE_DRIVER);
    }

    public static void setLoginAsCarrier() {
        GlobalPreferences.getInstance().setLoginRole(ROLE_CARRIER);
    }

    public static boolean isLoginAsDriver() {
        return ROLE_DRIVER.equals(GlobalPreferences.getInstance().getLoginRole());
    }

    public static boolean isLoginAsCarrier() {
        return ROLE_CARRIER.equals(GlobalPreferences.getInstance().getLoginRole());
    }

    public static String getCountryCode() {
        return OneLoginFacade.getStore().getCountryCode();
    }

    /**
     * initThirdLogin and the listener are both set up before go2Login, so the one-key option and
     * the result listener exist when the login screen opens; each call adds a fresh listener.
     */
    public static void login(Activity activity, final LoginCallback listener) {
        initThirdLogin();
        addLoginListener(new LoginListener(listener));
        OneLoginFacade.getAction().go2Login(activity);
    }

    /**
     * Listeners added directly here are not removed automatically, unlike the one login adds; pair
     * each with removeLoginListener.
     */
    public static void addLoginListener(LoginListeners.LoginListener listener) {
        OneLoginFacade.getFunction().addLoginListener(listener);
    }

    public static void removeLoginListener(LoginListeners.LoginListener listener) {
        OneLoginFacade.getFunction().removeLoginListener(listener);
    }

    /**
     * The SDK session ends first, then local state is cleared, then a local broadcast tells in-app
     * receivers which kind of exit it was (kickOff true sends ACTION_ACCOUNT_KICK_OFF, false
     * ACTION_ACCOUNT_LOGOUT), and finally SplashActivity starts.
     */
    public static void logout(boolean kickOff) {
        Context context = BaseApplication.getAppContext();
        OneLoginFacade.getAction().loginOut(context);
        onLogout();
        String action = kickOff ? "ACTION_ACCOUNT_KICK_OFF" : "ACTION_ACCOUNT_LOGOUT";
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent splash = new Intent(context, SplashActivity.class);
        splash.putExtra("p_splash", false);
        // NEW_TASK is required because the start comes from the application context, and
        // CLEAR_TASK with it removes every existing activity of the task, so back cannot return to
        // a logged-in screen.
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(splash);
    }

    /**
     * Stops location, push and track upload without ending the SDK session or clearing preferences
     * and stores, unlike onLogout.
     */
    public static void onTokenInvalid() {
        //清空location的状态
        LocationController.getInstance().stopLocate();
        //停止pushservice
        PushHelper.stop();
        //停止轨迹上传
        DDTrackUtil.stop();
    }

    private static void onLogout() {
        //清空全局的偏好设置，和Store类中的缓存数据
        GlobalPreferences.getInstance().clear();
        DriverStore.getInstance().clear();
        CarrierStore.getInstance().clear();
        //清空location的状态
        LocationController.getInstance().stopLocate();
        //停止轨迹上传
        DDTrackUtil.stop();
        //停止pushservice
        PushHelper.stop();

        // Glide's clearDiskCache must run off the main thread, hence the separate thread; logout
        // does not wait for it.
        new Thread(() -> Glide.get(BaseApplication.getAppContext()).clearDiskCache()).start();
    }

    /**
     * Bridges one login attempt to a LoginCallback and unregisters itself after the first success
     * or cancel, so an old callback is not fired by a later login; a null callback only skips the
     * notification.
     */
    static class LoginListener implements LoginListeners.LoginListener {
        LoginCallback callback;

        LoginListener(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Activity activity, String token) {
            if (callback != null) {
                callback.onLoginSuccess();
            }

            OneLoginFacade.getFunction().removeLoginListener(this);
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onLoginFailed();
            }
            OneLoginFacade.getFunction().removeLoginListener(this);
        }
    }
}
