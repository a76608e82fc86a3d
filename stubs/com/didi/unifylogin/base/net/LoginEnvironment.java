package com.didi.unifylogin.base.net;

/**
 * Stand-in for the sign-in service's server environments (part of the sign-in stand-in, see
 * OneLoginFacade).
 */
public enum LoginEnvironment {
    RELEASE,
    PRE_RELEASE,
    DEBUG
}
