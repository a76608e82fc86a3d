/*
 * Shared home screen for each role. onCreate inflates the subclass's menu into the bottom
 * navigation, makes this class its item listener and starts location, first asking for the
 * fine-location permission when it is missing. The answer comes back through
 * onRequestPermissionsResult, matched by REQ_LOCATION. Subclasses switch pages with showFragment,
 * which keeps one fragment visible in main_content by hiding the others and adding a fragment only
 * on its first use.
 */
package com.elbevan.delivery.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elbevan.delivery.R;
import com.elbevan.delivery.location.LocationController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * A role's home screen: a bottom navigation built from {@link #getMenu()} above which one
 * fragment at a time is shown. Opening it starts locating, asking for the location permission
 * first when it is not granted.
 */
public abstract class MainActivity extends AppCompatActivity
        implements NavigationBarView.OnItemSelectedListener {
    /**
     * Request code that ties the permission answer to this request.
     */
    private static final int REQ_LOCATION = 1;
    /**
     * Shared with subclasses, for example to look up fragments that showFragment added under their
     * tags.
     */
    protected FragmentManager fragmentManager;
    private BottomNavigationView mNavigationView;

    /**
     * The role this home screen belongs to, e.g. "carrier".
     */
    protected abstract String getRole();

    /**
     * The bottom navigation's menu.
     */
    @MenuRes
    protected abstract int getMenu();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        mNavigationView = findViewById(R.id.main_navigation);
        mNavigationView.inflateMenu(getMenu());
        mNavigationView.setOnItemSelectedListener(this);
        // When already granted, location starts at once; otherwise the system dialog's answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationController.getInstance().startLocate();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_LOCATION) {
            LocationController.getInstance().startLocate();
        }
    }

    /**
     * Shows the fragment in the content area and hides the other fragments there. It is added under
     * the tag the first time.
     */
    protected void showFragment(Fragment fragment, String tag) {
        // Hides, add and show go in one transaction, so the switch appears as a single change.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment other : fragmentManager.getFragments()) {
            // Only visible fragments in main_content are hidden. The target is skipped so that
            // hide and show are never both queued for it.
            if (other != fragment && other.getId() == R.id.main_content && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        // Adding an already added fragment throws, so a reused instance is only shown.
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_content, fragment, tag);
        }
        transaction.show(fragment);
        // Run at once, so a following findFragmentByTag finds it.
        transaction.commitNowAllowingStateLoss();
    }
}
