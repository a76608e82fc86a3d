/*
 * Robolectric tests for signing out of the carrier role, run against a local test backend. setUp
 * resets Glide, starts the backend, grants location and marks the login as carrier. openHome then
 * starts locating and track reporting and writes a file under Glide's disk-cache folder.
 * assertSignedOut checks that all of this is undone and that the splash screen is relaunched on a
 * cleared task. tearDown stops the same shared singletons whatever the outcome.
 */
package com.elbevan.delivery.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.app.SplashActivity;
import com.elbevan.delivery.carrier.CarrierHomeActivity;
import com.elbevan.delivery.carrier.CarrierStore;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.track.DDTrackUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginFacadeTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * A file under Glide's default disk-cache folder; its deletion is how the test tells that the
     * image cache was cleared.
     */
    private final File mImage = new File(mApp.getCacheDir(), "image_manager_disk_cache/i");
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Resets Glide's global instance, so no instance left by an earlier test is used.
        Glide.tearDown();
        mBackend = TestSupport.startBackend();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginFacade.setLoginAsCarrier();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
        CarrierStore.getInstance().clear();
        LocationController.getInstance().stopLocate();
        DDTrackUtil.stop();
        Glide.tearDown();
    }

    /** Opens the carrier home with locating, tracking and a cached image. */
    private CarrierHomeActivity openHome() throws Exception {
        // Both calls must return true: mkdirs gives false if the folder already exists, and
        // createNewFile gives false if the file does, so leftovers from an earlier run fail here.
        assertTrue(mImage.getParentFile().mkdirs() && mImage.createNewFile());
        LocationController.getInstance().startLocate();
        DDTrackUtil.start();
        // Confirms that locating registered listeners, so the later check that none remain shows
        // that sign-out removed them.
        assertFalse(locationListenersGone());
        return Robolectric.buildActivity(CarrierHomeActivity.class).setup().get();
    }

    private boolean locationListenersGone() {
        return shadowOf(mApp.getSystemService(LocationManager.class))
                .getRequestLocationUpdateListeners().isEmpty();
    }

    private void assertSignedOut() throws Exception {
        // Sign-out may finish off the calling thread, so the test waits until an activity start
        // has been recorded before checking state.
        TestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertFalse(LoginFacade.isLoginNow());
        assertFalse(LoginFacade.isLoginAsCarrier());
        // The carrier object is still returned, but its supplier id is cleared.
        assertNull(CarrierStore.getInstance().getCarrier().supplierId);
        assertTrue(locationListenersGone());
        assertFalse(DDTrackUtil.isRunning());
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
        // above.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the carrier screens, leaving the splash as the root of
        // its task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Cache deletion is awaited separately, as it need not be complete when the next activity
        // is started.
        TestSupport.waitFor(() -> !mImage.exists());
    }

    // Logout on the profile page clears sign-in, role, carrier, image cache; back to the launcher
    @Test
    public void logoutFromProfilePage() throws Exception {
        TestSupport.signIn();
        CarrierHomeActivity home = openHome();
        // Waits until the home screen has loaded the carrier from the backend, so that the logout
        // has a filled-in carrier to clear.
        TestSupport.waitFor(() -> "SP1001".equals(CarrierStore.getInstance().getCarrier().supplierId));
        ((BottomNavigationView) home.findViewById(R.id.main_navigation))
                .setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        // The profile page is the fragment tagged fragment_two; idling the main looper above lets
        // the navigation's fragment transaction commit first.
        View page = home.getSupportFragmentManager().findFragmentByTag("fragment_two").requireView();
        page.findViewById(R.id.layout_logout).performClick();
        assertSignedOut();
    }

    // "token invalid" (a request without a token) stops the work and signs out
    @Test
    public void tokenInvalidSignsOut() throws Exception {
        // There is no signIn here, so every request carries no token; the checks are the same as
        // for the logout button.
        openHome();
        assertSignedOut();
    }
}
