/*
 * Exercises CarrierTaskListActivity end to end against the local test backend, with seven carrier
 * tasks. It covers the per-card action button (accept, check goods, start delivery), the detail
 * links, pull to refresh, the empty and error states, and the isActionValid distance rule. Every
 * test signs in against a fresh backend in setUp. A successful load stores the running task and
 * starts tracking, so tearDown stops locating and tracking and clears GlobalPreferences to keep
 * that state out of the next test.
 */
package com.elbevan.delivery.driver.order;

import static com.elbevan.delivery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.didi.flp.utils.CoordinateUtils;
import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.driver.order.adapter.CarrierTaskItemAdapter;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.storage.GlobalPreferences;
import com.elbevan.delivery.track.DDTrackUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CarrierTaskListActivityTest {
    private BackendServer server;
    private CarrierTaskListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        LocationController.getInstance().stopLocate();
        DDTrackUtil.stop();
        GlobalPreferences.getInstance().clear();
        TestSupport.stopBackend(server);
    }

    /** Feeds one GPS fix (locating started with permission) and waits until it is the last known, in GCJ-02. */
    public static void fix(double lat, double lng) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationController.getInstance().startLocate();
        // Advancing two seconds of fake time runs whatever startLocate posted to the main looper
        // before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // transform takes longitude first, and element 1 of its result is compared exactly with
        // getLat. The wait ends only once the controller holds this very fix in converted form,
        // not an earlier or raw one.
        double gcjLat = CoordinateUtils.transform(lng, lat)[1];
        waitFor(() -> LocationController.getInstance().getLat() == gcjLat);
    }

    /**
     * A count of 0 skips waiting, for tests that expect an empty list or never read the cards.
     */
    private void open(int count) throws InterruptedException {
        activity = Robolectric.buildActivity(CarrierTaskListActivity.class).setup().get();
        list = activity.findViewById(R.id.base_list_recycler);
        if (count > 0) {
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
    }

    private View view(int position, int id) {
        // Idling first lets pending adapter updates be laid out before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        view(position, id).performClick();
        // Idling after the click runs the main-looper work the click posted, such as a toast or a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Returns null when nothing was started, and otherwise consumes the intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test // Load (TO_CAR stored and tracked), accept, check goods, start delivery, task and goods detail
    public void listAndActions() throws Exception {
        open(7);
        // The loaded list holds a TO_CAR task, CN005, which the load records as running and starts
        // tracking.
        assertEquals("CN005", GlobalPreferences.getInstance().getRunningTask());
        assertTrue(DDTrackUtil.isRunning());

        TestSupport.apollo("{\"carrier_task_distance\":{\"allow\":true}}");
        // The rule is on with the default distance, and the fix sits where the first card's store
        // is, so accepting passes the distance check.
        fix(40.1302, 116.6545);
        click(0, R.id.btn_carrier_action);
        waitFor(() -> "线路任务接收成功".equals(toast()));
        // After a successful accept, the first card's button changes to the check-goods action.
        assertEquals("核货", ((Button) view(0, R.id.btn_carrier_action)).getText().toString());

        click(1, R.id.btn_carrier_action);
        Intent page = next();
        assertEquals("/fm_deliveryTake", page.getStringExtra("route"));
        assertEquals("CN002", page.getBundleExtra("arguments").getString("carrierNo"));
        // Returning RESULT_OK from the opened page makes the activity report a successful check.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals("核货成功", toast());

        click(3, R.id.btn_carrier_action);
        waitFor(() -> "发车成功".equals(toast()));
        // Starting delivery hides card 3's button and switches the running task to CN004.
        assertEquals(View.GONE, view(3, R.id.btn_carrier_action).getVisibility());
        assertEquals("CN004", GlobalPreferences.getInstance().getRunningTask());
        fix(40.1303, 116.6545); // tracked for the started task at once
        // The backend must hold exactly one track point for CN004 from the fix just fed in.
        waitFor(() -> server.getTrackPoints("CN004").size() == 1);

        click(4, R.id.carrier_task_detail);
        Intent detail = next();
        assertEquals(DeliveryTaskListActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the whole CarrierTask as a Serializable under "carrier".
        assertEquals("CN005", ((CarrierTask) detail.getSerializableExtra("carrier")).carrierNo);
        click(3, R.id.carrier_goods_detail);
        assertEquals("/fm_deliveryTakeResult", next().getStringExtra("route"));
    }

    @Test // The gray check waits for checkTask (a failed one opens nothing); card taps follow isShowTaskDetail
    public void grayCheckAndCardTap() throws Exception {
        open(7);
        view(2, R.id.btn_carrier_action).performClick();
        assertNull(next()); // not before the reply, which the main looper has not run yet
        // peekNextStartedActivity leaves the intent queued, so the poll does not consume the
        // intent that next() then reads.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("/fm_deliveryTakeShippingSpace", next().getStringExtra("route"));

        ((CarrierTaskItemAdapter) list.getAdapter()).getItemData(2).carrierId = "0";
        click(2, R.id.btn_carrier_action);
        waitFor(() -> "任务不存在".equals(toast()));
        assertNull(next());

        // The card at position 0, whose task detail is hidden, opens nothing; the card at position
        // 1 opens the delivery list.
        click(0, R.id.layout_carrier_base);
        assertNull(next());
        click(1, R.id.layout_carrier_base);
        assertEquals(DeliveryTaskListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test // An empty list stops tracking; pull to refresh reloads; a failed load keeps the running task
    public void emptyPullAndError() throws Exception {
        // A separate server on an ephemeral port answers every path with an empty mList, so the
        // load succeeds with no tasks.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"errno\":0,\"data\":{\"mList\":[]}}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // The app's base URL comes from this system property. The real backend's value is kept so
        // it can be restored before the refresh.
        String backendUrl = System.getProperty("delivery.baseUrl");
        System.setProperty("delivery.baseUrl", "http://127.0.0.1:" + empty.getAddress().getPort());
        // Tracking is started first so the test can see the empty load stop it.
        DDTrackUtil.start();
        open(0);
        TextView emptyView = activity.findViewById(R.id.base_list_empty);
        try {
            waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        } finally {
            // Stopping the server in finally releases its port even when the wait fails.
            empty.stop(0);
        }
        assertEquals("暂无任务", emptyView.getText().toString());
        assertFalse(DDTrackUtil.isRunning());

        System.setProperty("delivery.baseUrl", backendUrl);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.base_list_refresh);
        refresh.setRefreshing(true);
        // setRefreshing(true) does not notify the listener. The private mListener is therefore
        // fetched and called directly, as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(View.GONE, emptyView.getVisibility());
        // When the reload finishes, the spinner is turned off and tracking runs again for the
        // reloaded TO_CAR task.
        assertFalse(refresh.isRefreshing());
        assertTrue(DDTrackUtil.isRunning());

        server.stop();
        // With the backend stopped, this refresh fails with the network message. The running task
        // and tracking from the last good load stay as they were.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(BaseModel.MSG_NETWORK, emptyView.getText().toString());
        assertEquals("CN005", GlobalPreferences.getInstance().getRunningTask());
        assertTrue(DDTrackUtil.isRunning());
    }

    @Test // isActionValid: store coordinates, location needed, Apollo carrier_task_distance and its params
    public void acceptDistanceRule() throws Exception {
        open(0);
        CarrierTask task = new CarrierTask();
        // A task without store coordinates skips the distance rule entirely.
        assertTrue(activity.isActionValid(task));
        task.storeLat = 40.0;
        task.storeLng = 116.0;
        // Once the store has coordinates, a missing location refuses the action with a toast.
        assertFalse(activity.isActionValid(task));
        assertEquals("暂时无法获取当前位置，请稍候再试", toast());

        fix(40.0, 116.0);
        // accept_distance is 1000 m and accept_distance_invalid is 100000 m.
        TestSupport.apollo("{\"carrier_task_distance\":{\"allow\":true,\"params\":"
                + "{\"accept_distance\":1000,\"accept_distance_invalid\":100000}}}");
        task.storeLat = 40.02; // 2.2 km
        assertFalse(activity.isActionValid(task));
        assertEquals("您当前不在仓库范围内，\n请到仓后再领取任务！", toast());
        task.storeLat = 40.005; // 670 m from the fix in GCJ-02
        assertTrue(activity.isActionValid(task));
        task.storeLat = 41.0; // 111 km, beyond the cut-off
        // Past accept_distance_invalid the check is waived, so 111 km passes while 2.2 km fails.
        assertTrue(activity.isActionValid(task));
        TestSupport.apollo("{\"carrier_task_distance\":{\"allow\":true}}");
        task.storeLat = 40.25; // 28 km, over the 20 km default
        assertFalse(activity.isActionValid(task));
        TestSupport.apollo("{\"carrier_task_distance\":{\"allow\":false}}");
        // With allow false the rule is off, and even the 28 km task passes.
        assertTrue(activity.isActionValid(task));
    }
}
