/*
 * Drives DriverHomeActivity against the local test backend with a signed-in driver. The two-entry
 * app grid must start the carrier-task list from position 0 and the sign-in screen from position
 * 1. The profile tab must show the plate and role text that the backend returns. tearDown stops
 * locating, clears DriverStore and stops the backend, so later tests start without a cached driver
 * or a live listener.
 */
package com.elbevan.delivery.driver;

import static com.elbevan.delivery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.driver.order.CarrierTaskListActivity;
import com.elbevan.delivery.driver.sign.SignActivity;
import com.elbevan.delivery.location.LocationController;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverHomeActivityTest {
    private BackendServer server;

    @After
    public void tearDown() {
        LocationController.getInstance().stopLocate();
        DriverStore.getInstance().clear();
        TestSupport.stopBackend(server);
    }

    @Test // The grid opens the carrier-task list and sign-in; the profile header shows the driver
    public void gridAndProfile() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn();
        DriverHomeActivity activity = Robolectric.buildActivity(DriverHomeActivity.class).setup().get();
        // Running the main looper binds the grid's view holders; without this,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.driver_main_app_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // getNextStartedActivity removes the intent it returns, so each click's intent is checked
        // straight after that click.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CarrierTaskListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(SignActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_profile);
        TextView plate = activity.findViewById(R.id.user_car_plate);
        // The profile is filled asynchronously, so this polls until the plate text appears. The
        // role text is read only after that.
        waitFor(() -> "京A12345".equals(plate.getText().toString()));
        assertEquals("张师傅", ((TextView) activity.findViewById(R.id.txt_user_role)).getText().toString());
    }
}
