/*
 * Result pair LoginFacade.login reports to; cancellation arrives as onLoginFailed.
 */
package com.elbevan.delivery.login;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailed();
}
