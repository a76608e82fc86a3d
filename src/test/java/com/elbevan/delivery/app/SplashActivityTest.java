/*
 * Drives the launcher through the sign-in activity it starts, reading that intent in openLogin and
 * building LoginActivity from it. The role picker on the launcher is visible only after sign-in
 * succeeds, and picking the carrier role starts CarrierHomeActivity and finishes the launcher.
 * Login state and the chosen role survive into a second launcher built in the same test, which
 * then routes straight to the carrier home.
 */
package com.elbevan.delivery.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.unifylogin.api.LoginActivity;
import com.elbevan.delivery.R;
import com.elbevan.delivery.carrier.CarrierHomeActivity;
import com.elbevan.delivery.login.LoginFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static LoginActivity openLogin(SplashActivity splash) {
        Intent login = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    // Sign in (empty number refused), pick a role, land on its home; the next start goes straight there
    @Test
    public void signInPickRoleAndStartAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View roles = splash.findViewById(R.id.splash_role_layout);
        // Before sign-in the role picker is hidden.
        assertNotEquals(View.VISIBLE, roles.getVisibility());
        LoginActivity login = openLogin(splash);
        View page = login.getWindow().getDecorView();
        assertEquals("欢迎登录", ((TextView) page.findViewWithTag(LoginActivity.TAG_TITLE)).getText().toString());
        // The sign-in views are found by tag, not by resource id.
        View submit = page.findViewWithTag(LoginActivity.TAG_SUBMIT);
        // With an empty number the submit shows MSG_EMPTY_PHONE and leaves the user signed out.
        submit.performClick();
        assertEquals(LoginActivity.MSG_EMPTY_PHONE, ShadowToast.getTextOfLatestToast());
        assertFalse(LoginFacade.isLoginNow());
        ((EditText) page.findViewWithTag(LoginActivity.TAG_PHONE)).setText("13800000000");
        submit.performClick();
        assertTrue(login.isFinishing());
        assertTrue(LoginFacade.isLoginNow());
        // The same launcher instance shows the roles once sign-in finishes, without being rebuilt.
        assertEquals(View.VISIBLE, roles.getVisibility());

        splash.findViewById(R.id.splash_role_carrier).performClick();
        assertEquals(CarrierHomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A fresh launcher reads the kept role and starts the carrier home at once.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(CarrierHomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // Back on the sign-in screen closes the launcher
    @Test
    public void cancelledSignInClosesSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Pressing back on sign-in leaves the user signed out and finishes the launcher as well.
        openLogin(splash).onBackPressed();
        assertFalse(LoginFacade.isLoginNow());
        assertTrue(splash.isFinishing());
    }
}
