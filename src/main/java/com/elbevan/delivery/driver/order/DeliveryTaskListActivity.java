/*
 * Shows the delivery tasks of one carrier task passed in the "carrier" extra, dropping any task
 * without a port. A map mode hands the same carrier and the loaded list to
 * MapDeliveryDataActivity. The list is fetched by carrierNo on create, on restart and on
 * pull-to-refresh. The map-mode button is shown only while the last successful load produced at
 * least one task.
 */
package com.elbevan.delivery.driver.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseListActivity;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.driver.order.adapter.DeliveryItemAdapter;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.ListModel;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.util.AlertUtil;
import com.elbevan.delivery.util.DidiStatistics;
import com.elbevan.delivery.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTaskListActivity extends BaseListActivity {

    private DeliveryItemAdapter mAdapter;
    private CarrierTask carrierTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CarrierTaskListActivity puts this extra. Without it, or without a carrierNo, no list can
        // be requested, so the screen closes with a hint to refresh.
        carrierTask = (CarrierTask) getIntent().getSerializableExtra("carrier");
        if (carrierTask == null || TextUtils.isEmpty(carrierTask.carrierNo)) {
            AlertUtil.toast("任务异常，请下拉刷新列表");
            finish();
            return;
        }
        getTitleBar().setTitle(R.string.delivery_task_title);
        getTitleBar().setRightText("地图模式", v -> {
            Intent intent = new Intent(DeliveryTaskListActivity.this, MapDeliveryDataActivity.class);
            // Copying this intent's extras forwards "carrier", which the map screen reads for its
            // own reloads. The cast to ArrayList selects the Serializable putExtra overload for
            // the adapter's list.
            intent.putExtras(getIntent());
            intent.putExtra("task_list", (ArrayList<DeliveryTask>) mAdapter.getData());
            startActivity(intent);
            DidiStatistics.onEvent("task_mode_map_ck");
        });
        Drawable drawable = getResources().getDrawable(R.drawable.icon_map_mode);
        getTitleBar().getRightTextView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        getTitleBar().getRightTextView().setCompoundDrawablePadding(UIUtil.dpToPx(4));
        // Hidden until a load returns at least one task, so map mode never opens with an empty
        // list.
        getTitleBar().setRightVisible(View.GONE);

        mAdapter = new DeliveryItemAdapter(this, mRecyclerView, null, carrierTask);
        requestTaskList(true);
    }

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        requestTaskList(false);
    }

    private void requestTaskList(boolean loading) {
        if (loading) {
            showLoading();
        }
        DriverRpcService driverRpcService = DDRpcServiceHelper.getRpcService(DriverRpcService.class);
        driverRpcService.getDeliveryTaskList(carrierTask.carrierNo, new BaseRpcServiceCallback<BaseModel<ListModel<DeliveryTask>>>() {
            @Override
            public void onReqSuccess(BaseModel<ListModel<DeliveryTask>> result) {
                List<DeliveryTask> datas = new ArrayList<>();
                if (result.data != null && result.data.mList != null) {
                    for (DeliveryTask task : result.data.mList) {
                        // Tasks with a null port are skipped because MapDeliveryDataActivity reads
                        // port.lat and port.lon of every task it receives. Its own requestTaskList
                        // applies the same filter.
                        if (task.port == null) {
                            continue;
                        }
                        datas.add(task);
                    }
                }
                if (!datas.isEmpty()) {
                    mAdapter.setData(datas);
                    getTitleBar().setRightVisible(View.VISIBLE);
                    hideEmpty();
                } else {
                    showEmptyView(R.string.no_carrier_task);
                    getTitleBar().setRightVisible(View.GONE);
                }
                hideLoading();
                onRefreshEnd();
            }

            @Override
            public void onReqFailure(int errNo, String errMsg) {
                hideLoading();
                onRefreshEnd();
                showEmptyView(BaseModel.getErrorMsg(errNo, errMsg));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads without the overlay each time the screen returns to the front, for example after
        // closing map mode.
        requestTaskList(false);
    }
}
