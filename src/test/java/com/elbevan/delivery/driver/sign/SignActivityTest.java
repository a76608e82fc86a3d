/*
 * Tests SignActivity's check-in flow against the local backend. setUp signs in, opens the page and
 * waits for the not-signed status. sign() clicks the action and returns the newest toast, which
 * holds only messages raised at once by local checks. Results that arrive later are awaited with
 * waitFor instead. The first test goes through the warehouse chooser, then signs in and out. The
 * second edits the activity's private SignData to hit each local refusal, then lets local state
 * disagree with the backend to see the 10007 reply reload it.
 */
package com.elbevan.delivery.driver.sign;

import static com.elbevan.delivery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.driver.DriverStore;
import com.elbevan.delivery.driver.sign.model.SignData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private BackendServer server;
    private SignActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn();
        activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        waitFor(() -> status("未签到"));
    }

    @After
    public void tearDown() {
        DriverStore.getInstance().clear();
        TestSupport.stopBackend(server);
    }

    private boolean status(String text) {
        return text.equals(((TextView) activity.findViewById(R.id.txt_sign_status)).getText().toString());
    }

    private String sign() {
        activity.findViewById(R.id.sign_action_layout).performClick();
        // The toast is read right after the click, so it only reflects checks that run before any
        // request.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test // Pick a warehouse in the chooser, sign in (0 sends 1), then sign out (1 sends 8)
    public void signInAndOut() throws Exception {
        assertEquals("京A12345", ((TextView) activity.findViewById(R.id.txt_sign_plate)).getText().toString());
        assertEquals("请先选择仓库！", sign());

        DriverStore.getInstance().updateDriverInfo(null); // as the driver home does
        // updateDriverInfo loads the driver asynchronously, and the test waits for supplierId to
        // arrive before opening the chooser.
        waitFor(() -> DriverStore.getInstance().getDriver().supplierId != null);
        activity.findViewById(R.id.txt_sign_warehouse_modify_layout).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not start the chooser itself, so it is built from the intent the sign
        // page recorded.
        ChooseWarehouseActivity chooser = Robolectric.buildActivity(ChooseWarehouseActivity.class, choose).setup().get();
        RecyclerView warehouses = chooser.findViewById(R.id.sign_warehouse_list);
        waitFor(() -> warehouses.getAdapter().getItemCount() == 2);
        warehouses.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chooser.isFinishing());
        // The finished chooser's result code and intent are fed back to the sign page, as the
        // system would deliver them.
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("顺义中心仓", ((TextView) activity.findViewById(R.id.txt_sign_warehouse)).getText().toString());

        sign();
        waitFor(() -> status("已签到"));
        assertEquals("签退", ((TextView) activity.findViewById(R.id.txt_sign_action)).getText().toString());
        sign();
        waitFor(() -> status("已签退"));
    }

    @Test // switchSign: plate needed, 2 and 9 refused; after a local re-sign the 10007 reply reloads the state
    public void signRulesAnd10007() throws Exception {
        // The private SignData is fetched so its fields can be changed directly, without asking
        // the backend.
        SignData data = ReflectionHelpers.getField(activity, "mSignData");
        data.warehouseCode = "WH01";
        data.vlNo = "";
        assertEquals("请先绑定车牌号，如有疑问，请联系车队长！", sign());
        data.vlNo = "京A12345";
        data.signStatus = 2;
        assertEquals("报名已被确认，不可取消打卡", sign());
        data.signStatus = 9;
        assertEquals("报名已被取消，无需再报名\n如有疑问，请联系车队长", sign());
        data.signStatus = 0;
        sign();
        waitFor(() -> status("已签到"));

        // Re-signing resets only the local status, so the next request disagrees with the backend.
        // The 10007 reply then triggers a reload that restores the signed-in status.
        activity.findViewById(R.id.txt_resign).performClick();
        waitFor(() -> status("未签到"));
        sign();
        waitFor(() -> "签到状态已变化，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> status("已签到"));
    }
}
