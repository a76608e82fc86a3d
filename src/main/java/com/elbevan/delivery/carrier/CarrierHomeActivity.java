/*
 * Carrier-role home screen that switches between a task-list fragment and a profile fragment from
 * its navigation menu. Each fragment is looked up by tag first, so an instance already in
 * fragmentManager is reused, and is then shown through the base class's showFragment. Each switch
 * also sets a status bar colour. On creation the list tab is shown and a refresh of the stored
 * carrier record is queued.
 */
package com.elbevan.delivery.carrier;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.MainActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.UiThreadHandler;

public class CarrierHomeActivity extends MainActivity {
    /**
     * Tags are how existing fragment instances are found again, so each tag must stay unique to
     * its fragment.
     */
    private static final String TAG_FRAGMENT_LIST = "fragment_one";
    private static final String TAG_FRAGMENT_PROFILE = "fragment_two";

    @Override
    protected String getRole() {
        return "carrier";
    }

    @Override
    protected int getMenu() {
        return R.menu.menu_carrier_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_LIST);
        if (fragment == null) {
            fragment = new CarrierHomeFragment();
        }
        showFragment(fragment, TAG_FRAGMENT_LIST);
        // Posted to run after onCreate; the null callback means the fetched record is only saved
        // to CarrierStore.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CarrierStore.getInstance().updateCarrierInfo(null);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_task_list: {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_LIST);
                if (fragment == null) {
                    fragment = new CarrierHomeFragment();
                }
                showFragment(fragment, TAG_FRAGMENT_LIST);
                StatusBarLightingCompat.setStatusBarBgLightning(this, false,
                        ContextCompat.getColor(this, R.color.orange_primary));
                return true;
            }
            case R.id.navigation_profile: {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_PROFILE);
                if (fragment == null) {
                    fragment = new CarrierProfileFragment();
                }
                showFragment(fragment, TAG_FRAGMENT_PROFILE);
                StatusBarLightingCompat.setStatusBarBgLightning(this, false,
                        ContextCompat.getColor(this, R.color.orange_uc_status_bar));
                return true;
            }
        }
        // Unhandled menu ids return false so the selection is not consumed.
        return false;
    }
}
