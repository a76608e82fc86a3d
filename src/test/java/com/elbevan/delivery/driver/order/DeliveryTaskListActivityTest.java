/*
 * Covers DeliveryTaskListActivity, which lists the stops of one carrier task passed in under the
 * "carrier" extra. The tests cover loading from the local backend and dropping stops without a
 * port. They also cover the title-bar map button, which opens MapDeliveryDataActivity with the
 * loaded stops. The empty, error and missing-extra cases are tested, as is the navigate dialog
 * that hands a stop's coordinates to a map app. Each test signs in against a fresh backend in
 * setUp, and tearDown stops it.
 */
package com.elbevan.delivery.driver.order;

import static com.elbevan.delivery.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTaskListActivityTest {
    private BackendServer server;
    private DeliveryTaskListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
    }

    /**
     * Only carrierNo is set; the activity loads the stops from the backend by that number.
     */
    private void open(String carrierNo) {
        CarrierTask task = new CarrierTask();
        task.carrierNo = carrierNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryTaskListActivity.class)
                .putExtra("carrier", task);
        activity = Robolectric.buildActivity(DeliveryTaskListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.base_list_recycler);
    }

    @Test // The stops of a task less the one without a port; the map-mode button once they are in
    public void listsStopsWithPorts() throws Exception {
        open("CN005");
        TextView map = activity.getTitleBar().getRightTextView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapDeliveryDataActivity.class.getName(), next.getComponent().getClassName());
        // The task_list extra carries just the two listed stops, without the portless one.
        assertEquals(2, ((List<?>) next.getSerializableExtra("task_list")).size());
    }

    @Test // Stops all without a port look like an empty list; a failed load shows its error;
    // neither shows the map button; a missing carrier closes the page
    public void emptyErrorAndMissingCarrier() throws Exception {
        // Reflection reaches the backend's private mDeliveryTasks JSON. It strips "port" from
        // every CN006 stop before the activity loads them, so all of them are filtered out.
        for (JsonElement stop : ((JsonObject) ReflectionHelpers.getField(server, "mDeliveryTasks")).getAsJsonArray("CN006")) {
            stop.getAsJsonObject().remove("port");
        }
        open("CN006");
        TextView emptyView = activity.findViewById(R.id.base_list_empty);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无任务", emptyView.getText().toString());
        assertEquals(View.GONE, activity.getTitleBar().getRightTextView().getVisibility());

        // CN999 is unknown to the backend, so the load fails and its error text fills the empty
        // view.
        open("CN999");
        TextView empty = activity.findViewById(R.id.base_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("任务不存在", empty.getText().toString());
        assertEquals(View.GONE, activity.getTitleBar().getRightTextView().getVisibility());

        // Without the "carrier" extra, onCreate finishes the activity at once and shows a toast.
        assertTrue(Robolectric.buildActivity(DeliveryTaskListActivity.class).create().get().isFinishing());
        assertEquals("任务异常，请下拉刷新列表", ShadowToast.getTextOfLatestToast());
    }

    @Test // The stop card's navigate action offers Gaode and Baidu; each opens its app on the route
    public void navigateFromStop() throws Exception {
        open("CN005");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View navigate = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delivery_navigate);
        navigate.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"高德地图", "百度地图"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        Intent gaode = shadowOf(activity).getNextStartedActivity();
        // The Gaode intent targets that app's package. Its route URI carries the first stop's
        // latitude, longitude and name from the backend data.
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertEquals("androidamap://route?sourceApplication=com.elbevan.delivery"
                + "&dlat=40.1351&dlon=116.6702&dev=0&t=0&dname=石园团点", gaode.getDataString());

        // A second click opens a fresh dialog. Its second item builds a Baidu driving-direction
        // URI, and only the prefix is checked.
        navigate.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("baidumap://map/direction?mode=driving&destination="));
    }
}
