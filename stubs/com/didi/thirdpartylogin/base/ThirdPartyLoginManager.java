package com.didi.thirdpartylogin.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in service's registry of third-party sign-in ways (part of the sign-in
 * stand-in, see com.didi.unifylogin.api.OneLoginFacade). It only holds what it is given: the
 * stand-in's sign-in screen offers no third-party way.
 */
public class ThirdPartyLoginManager {
    private static final List<AbsThirdPartyLoginBase> sLogins = new ArrayList<>();
    private static AbsThirdPartyLoginBase sOneKeyLogin;

    private ThirdPartyLoginManager() {
    }

    public static synchronized void addThirdPartyLogin(AbsThirdPartyLoginBase login) {
        sLogins.add(login);
    }

    public static synchronized void setAbsOneKeyLogin(AbsThirdPartyLoginBase login) {
        sOneKeyLogin = login;
    }

    /**
     * The one-key sign-in way, null when none was set.
     */
    public static synchronized AbsThirdPartyLoginBase getAbsOneKeyLogin() {
        return sOneKeyLogin;
    }
}
