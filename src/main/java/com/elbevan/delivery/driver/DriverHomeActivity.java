/*
 * Main screen for the driver role: it supplies the role name and bottom menu to MainActivity,
 * opens the entry list tab at start, and swaps between the list and profile fragments as menu
 * items are chosen. Fragments are looked up by tag before a new one is made, so one the manager
 * already holds is shown again rather than duplicated. Each tab also sets its own status bar
 * colour.
 */
package com.elbevan.delivery.driver;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.MainActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.UiThreadHandler;

/**
 * Driver role of the main screen, with the entry grid tab and the profile tab.
 */
public class DriverHomeActivity extends MainActivity {
    /**
     * Tags under which showFragment registers the two tabs; the lookups in onCreate and
     * onNavigationItemSelected depend on these staying the same.
     */
    private static final String TAG_FRAGMENT_LIST = "fragment_one";
    private static final String TAG_FRAGMENT_PROFILE = "fragment_two";

    @Override
    protected String getRole() {
        return "driver";
    }

    @Override
    protected int getMenu() {
        return R.menu.menu_driver_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_LIST);
        if (fragment == null) {
            fragment = new DriverHomeFragment();
        }
        showFragment(fragment, TAG_FRAGMENT_LIST);
        // Refreshes the stored driver (its supplierId is needed by the warehouse chooser).
        UiThreadHandler.post(() -> DriverStore.getInstance().updateDriverInfo(null));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_task_list: {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_LIST);
                if (fragment == null) {
                    fragment = new DriverHomeFragment();
                }
                showFragment(fragment, TAG_FRAGMENT_LIST);
                // The list tab uses orange_primary and the profile tab orange_uc_status_bar, so
                // every switch resets the colour to match the tab shown.
                StatusBarLightingCompat.setStatusBarBgLightning(this, false,
                        ContextCompat.getColor(this, R.color.orange_primary));
                return true;
            }
            case R.id.navigation_profile: {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_PROFILE);
                if (fragment == null) {
                    fragment = new DriverProfileFragment();
                }
                showFragment(fragment, TAG_FRAGMENT_PROFILE);
                StatusBarLightingCompat.setStatusBarBgLightning(this, false,
                        ContextCompat.getColor(this, R.color.orange_uc_status_bar));
                return true;
            }
        }
        // Any other item id is reported as not handled.
        return false;
    }
}
