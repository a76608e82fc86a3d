package com.didi.thirdpartylogin.base;

/**
 * Stand-in for the base of the sign-in service's third-party sign-in ways (part of the sign-in
 * stand-in, see com.didi.unifylogin.api.OneLoginFacade).
 */
public abstract class AbsThirdPartyLoginBase {
}
