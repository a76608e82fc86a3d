/*
 * Routes the user at launch. Role buttons store the choice and call openHome. onCreate then either
 * opens the home at once when already signed in, or runs LoginFacade.login and continues on
 * success or closes on failure. openHome picks the driver or carrier home from the stored role, or
 * reveals the role choice when there is none.
 */
package com.elbevan.delivery.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elbevan.delivery.R;
import com.elbevan.delivery.carrier.CarrierHomeActivity;
import com.elbevan.delivery.driver.DriverHomeActivity;
import com.elbevan.delivery.login.LoginCallback;
import com.elbevan.delivery.login.LoginFacade;

/**
 * The launcher. Not signed in: starts the sign-in, and closes if it is cancelled. Signed in
 * without a role: the user picks driver or carrier. Then that role's home opens in its place.
 */
public class SplashActivity extends AppCompatActivity {
    private View mRoleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mRoleLayout = findViewById(R.id.splash_role_layout);
        // Each role button stores its choice before openHome, so openHome finds the role.
        findViewById(R.id.splash_role_driver).setOnClickListener(v -> {
            LoginFacade.setLoginAsDriver();
            openHome();
        });
        findViewById(R.id.splash_role_carrier).setOnClickListener(v -> {
            LoginFacade.setLoginAsCarrier();
            openHome();
        });

        // An existing sign-in skips the sign-in flow.
        if (LoginFacade.isLoginNow()) {
            openHome();
        } else {
            LoginFacade.login(this, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    openHome();
                }

                @Override
                public void onLoginFailed() {
                    finish();
                }
            });
        }
    }

    /**
     * Opens the stored role's home and closes; without a role, shows the role choice.
     */
    private void openHome() {
        Class<?> home;
        // Driver is checked first, so if both roles were stored the driver home would open.
        if (LoginFacade.isLoginAsDriver()) {
            home = DriverHomeActivity.class;
        } else if (LoginFacade.isLoginAsCarrier()) {
            home = CarrierHomeActivity.class;
        } else {
            mRoleLayout.setVisibility(View.VISIBLE);
            return;
        }
        startActivity(new Intent(this, home));
        // Finishing keeps Back on the home screen from returning here.
        finish();
    }
}
