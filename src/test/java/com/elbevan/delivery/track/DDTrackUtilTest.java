/*
 * Checks that track reporting sends positions to the backend under the task id stored as running.
 * After a stop and a restart with another task, points must go only to the new task. Fixes are
 * injected with a helper from another test class. tearDown resets locating, reporting, preferences
 * and the backend so nothing carries into other tests.
 */
package com.elbevan.delivery.track;

import static com.elbevan.delivery.TestSupport.waitFor;
import static com.elbevan.delivery.driver.order.CarrierTaskListActivityTest.fix;
import static org.junit.Assert.assertEquals;

import com.didi.flp.utils.CoordinateUtils;
import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.storage.GlobalPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDTrackUtilTest {
    private BackendServer server;

    @After
    public void tearDown() {
        LocationController.getInstance().stopLocate();
        DDTrackUtil.stop();
        GlobalPreferences.getInstance().clear();
        TestSupport.stopBackend(server);
    }

    @Test // Positions go to the backend for the running task until stop
    public void reportsUntilStop() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn();
        GlobalPreferences.getInstance().setRunningTask("CN005");
        DDTrackUtil.start();
        fix(40.13, 116.65);
        // Waits for exactly one stored point; the longitude it is compared with is element 0 of
        // transform's result.
        waitFor(() -> server.getTrackPoints("CN005").size() == 1);
        assertEquals(CoordinateUtils.transform(116.65, 40.13)[0], server.getTrackPoints("CN005").get(0).lng, 1e-9);

        DDTrackUtil.stop();
        // This fix arrives while reporting is stopped, so it must reach no task; the final count
        // for CN005 checks that.
        fix(40.1301, 116.65);
        GlobalPreferences.getInstance().setRunningTask("CN004");
        DDTrackUtil.start();
        fix(40.1302, 116.65);
        waitFor(() -> server.getTrackPoints("CN004").size() == 1);
        // Element 1 of transform's result is the latitude.
        assertEquals(CoordinateUtils.transform(116.65, 40.1302)[1], server.getTrackPoints("CN004").get(0).lat, 1e-9);
        assertEquals(1, server.getTrackPoints("CN005").size());
    }
}
