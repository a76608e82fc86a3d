/*
 * Lists the driver's carrier tasks and moves each one through its states from a single action
 * button. A waiting task is accepted after a distance check, an audit task goes to goods checking
 * in a Flutter page, and a pick task is started. The list loads on create, on restart and on
 * pull-to-refresh. A load that returns tasks records the one in the TO_CAR state in
 * GlobalPreferences and starts DDTrackUtil, while an empty load stops tracking. Row and detail
 * taps open DeliveryTaskListActivity or a Flutter result page, and goods-check pages report back
 * through REQ_TAKE in onActivityResult.
 */
package com.elbevan.delivery.driver.order;

import android.content.Intent;
import android.os.Bundle;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseListActivity;
import com.elbevan.delivery.driver.net.CheckGoodsService;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.driver.order.adapter.CarrierTaskItemAdapter;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.flutter.FlutterPageHandler;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.ListModel;
import com.elbevan.delivery.model.NoneResponse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.storage.GlobalPreferences;
import com.elbevan.delivery.track.DDTrackUtil;
import com.elbevan.delivery.util.AlertUtil;
import com.elbevan.delivery.util.CoordinateUtil;
import com.elbevan.delivery.util.DidiStatistics;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.HashMap;
import java.util.Map;

public class CarrierTaskListActivity extends BaseListActivity {

    /**
     * Request code shared by both goods-check Flutter pages that handleCheckGoods starts;
     * onActivityResult toasts only when one of them comes back with RESULT_OK.
     */
    private final static int REQ_TAKE = 10;

    private CarrierTaskItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.delivery_task_title);
        // Created before the first requestTaskList so the load callback always has an adapter to
        // fill; click positions are mapped back to tasks through this same adapter.
        mAdapter = new CarrierTaskItemAdapter(this, mRecyclerView, null);
        mAdapter.setItemClick((view, position) -> {

            CarrierTask carrierTask = mAdapter.getItemData(position);

            switch (view.getId()) {
                // A tap on the row body opens the detail only when isShowTaskDetail is true.
                // Otherwise it returns; when true there is no break, so it falls through into the
                // detail case below.
                case R.id.layout_carrier_base:
                    if (!carrierTask.isShowTaskDetail()) {
                        return;
                    }
                case R.id.carrier_task_detail:
                    // 路线列表详情页
                    Intent intent = new Intent(this, DeliveryTaskListActivity.class);
                    intent.putExtra("carrier", carrierTask);
                    startActivity(intent);
                    break;
                // The one button's meaning depends on status, compared ignoring case: WAIT_ACCEPT
                // accepts, AUDIT checks goods, PICK starts delivery, and any other status does
                // nothing. Accepting and starting change the status locally on success, so the
                // same button moves the task to its next step without a reload.
                case R.id.btn_carrier_action:
                    if (carrierTask != null) {
                        if (CarrierTask.STATUS_WAIT_ACCEPT.equalsIgnoreCase(carrierTask.status)) {
                            handleWaitAccept(carrierTask);
                        } else if (CarrierTask.STATUS_AUDIT.equalsIgnoreCase(carrierTask.status)) {
                            handleCheckGoods(carrierTask);
                        } else if (CarrierTask.STATUS_PICK.equalsIgnoreCase(carrierTask.status)) {
                            handleStartDelivery(carrierTask);
                        }
                    }
                    break;
                case R.id.carrier_goods_detail:
                    // flutter核货详情页
                    String pageRoute = carrierTask.warehouseHandoverGray ? "/fm_deliveryTakeShippingSpace" : "/fm_deliveryTakeResult";
                    Intent detailIntent = FlutterPageHandler.createIntent(this, pageRoute, buildBundle(carrierTask));
                    startActivity(detailIntent);
                    break;
            }
        });
        requestTaskList(true);
    }

    /**
     * The same four keys go to every Flutter page this activity opens, from the result tap and
     * from both goods-check paths.
     */
    private Bundle buildBundle(CarrierTask carrierTask) {
        Bundle bundle = new Bundle();
        bundle.putString("carrierNo", carrierTask.carrierNo);
        bundle.putString("carrierId", carrierTask.carrierId);
        bundle.putInt("checkType", carrierTask.checkType);
        bundle.putBoolean("hasProduct", carrierTask.hasProduct);
        return bundle;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads without the loading overlay whenever the screen comes back to the front, so the
        // list reflects changes made while another screen was shown.
        requestTaskList(false);
    }

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        requestTaskList(false);
    }

    /**
     * Only the first load from onCreate passes true; restarts and pull-to-refresh pass false so no
     * overlay appears. Both callbacks call hideLoading and onRefreshEnd, so either indicator is
     * cleared whatever the outcome.
     */
    private void requestTaskList(boolean loading) {
        if (loading) {
            showLoading();
        }
        DriverRpcService driverRpcService = DDRpcServiceHelper.getRpcService(DriverRpcService.class);
        driverRpcService.getCarrierList(new BaseRpcServiceCallback<BaseModel<ListModel<CarrierTask>>>() {
            @Override
            public void onReqSuccess(BaseModel<ListModel<CarrierTask>> result) {
                if (result.data != null && result.data.mList != null && !result.data.mList.isEmpty()) {
                    hideEmpty();
                    mAdapter.setData(result.data.mList);
                    // The stored running task is cleared before the scan, so a task that has left
                    // TO_CAR since the last load is no longer kept. Only the first TO_CAR task
                    // found is stored, and tracking starts only if it is not already running.
                    // STATUS_TO_CAR is compared case-sensitively here, unlike the button statuses.
                    GlobalPreferences.getInstance().setRunningTask(null);
                    for (CarrierTask carrierTask : result.data.mList) {
                        if (CarrierTask.STATUS_TO_CAR.equals(carrierTask.status)) {
                            GlobalPreferences.getInstance().setRunningTask(carrierTask.carrierNo);
                            if (!DDTrackUtil.isRunning()) {
                                DDTrackUtil.start();
                            }
                            break;
                        }
                    }
                } else {
                    showEmptyView(R.string.no_carrier_task);
                    // With no tasks at all, tracking is stopped, but the stored running task is
                    // left as it was.
                    DDTrackUtil.stop();
                }
                hideLoading();
                onRefreshEnd();
            }

            @Override
            public void onReqFailure(int errNo, String errMsg) {
                hideLoading();
                super.onReqFailure(errNo, errMsg);
                onRefreshEnd();
                showEmptyView(BaseModel.getErrorMsg(errNo, errMsg));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_TAKE) {
            AlertUtil.toastCompleted("核货成功");
        }
    }

    /**
     * The click event always records handover_gray first. Without warehouseHandoverGray, the take
     * page opens at once. With it, the server's checkTask for carrierId must succeed before the
     * shipping-space page opens, and on failure only the overlay is removed. Both pages return
     * through REQ_TAKE.
     */
    private void handleCheckGoods(CarrierTask task) {
        Map<String, Object> map = new HashMap<>();
        map.put("handover_gray", task.warehouseHandoverGray);
        DidiStatistics.onEvent("carrier_task_handover_ck", "", map);
        if (!task.warehouseHandoverGray) {
            Intent intent = FlutterPageHandler.createIntent(this, "/fm_deliveryTake", buildBundle(task));
            startActivityForResult(intent, REQ_TAKE);
            DidiStatistics.onEvent("take_delivery_ck");
        } else {
            showLoading();
            CheckGoodsService service = DDRpcServiceHelper.getRpcService(CheckGoodsService.class);
            service.checkTask(task.carrierId, new BaseRpcServiceCallback<BaseModel<NoneResponse>>() {
                @Override
                public void onReqSuccess(BaseModel<NoneResponse> result) {
                    Intent intent = FlutterPageHandler.createIntent(CarrierTaskListActivity.this, "/fm_deliveryTakeShippingSpace", buildBundle(task));
                    startActivityForResult(intent, REQ_TAKE);
                    DidiStatistics.onEvent("take_delivery_ck");
                    hideLoading();
                }
                @Override
                public void onReqFailure(int errNo, String errMsg) {
                    super.onReqFailure(errNo, errMsg);
                    hideLoading();
                }
            });
        }
    }

    /**
     * The accept click is logged even when the distance check then refuses it. On success the task
     * is set to STATUS_AUDIT in place and the row is redrawn, so its button next leads to
     * handleCheckGoods. acceptTask is keyed by carrierNo, while checkTask uses carrierId.
     */
    private void handleWaitAccept(CarrierTask carrierTask) {
        DidiStatistics.onEvent("carrier_task_accept_ck");
        if (!isActionValid(carrierTask)) {
            return;
        }
        showLoading();
        DriverRpcService driverRpcService = DDRpcServiceHelper.getRpcService(DriverRpcService.class);
        driverRpcService.acceptTask(carrierTask.carrierNo, new BaseRpcServiceCallback<BaseModel<NoneResponse>>() {
            @Override
            public void onReqSuccess(BaseModel<NoneResponse> result) {
                hideLoading();
                carrierTask.status = CarrierTask.STATUS_AUDIT;
                mAdapter.notifyDataSetChanged();
                AlertUtil.toastCompleted("线路任务接收成功");
            }

            @Override
            public void onReqFailure(int errNo, String errMsg) {
                hideLoading();
                super.onReqFailure(errNo, errMsg);
            }
        });
    }

    /**
     * Unlike accepting, starting delivery runs no distance check before the request.
     */
    private void handleStartDelivery(CarrierTask carrierTask) {
        DidiStatistics.onEvent("carrier_task_startcar_ck");
        showLoading();
        DriverRpcService driverRpcService = DDRpcServiceHelper.getRpcService(DriverRpcService.class);
        driverRpcService.startDelivery(carrierTask.carrierNo, new BaseRpcServiceCallback<BaseModel<NoneResponse>>() {
            @Override
            public void onReqSuccess(BaseModel<NoneResponse> result) {
                hideLoading();
                // Matches what the list load does for a TO_CAR task: the row updates at once, the
                // task is stored as running and tracking starts if it isn't already running.
                carrierTask.status = CarrierTask.STATUS_TO_CAR;
                mAdapter.notifyDataSetChanged();
                AlertUtil.toastCompleted("发车成功");
                GlobalPreferences.getInstance().setRunningTask(carrierTask.carrierNo);
                if (!DDTrackUtil.isRunning()) {
                    DDTrackUtil.start();
                }
            }

            @Override
            public void onReqFailure(int errNo, String errMsg) {
                hideLoading();
                super.onReqFailure(errNo, errMsg);
            }
        });
    }

    /**
     * Returns true when the store has no valid coordinates, so tasks without a store location are
     * never blocked. With no last known location it toasts and refuses. Otherwise it measures from
     * the store to the driver and, only while the carrier_task_distance toggle allows, refuses
     * distances above accept_distance but at or below accept_distance_invalid.
     */
    public boolean isActionValid(CarrierTask carrierTask) {
        if (!CoordinateUtil.isValid(carrierTask.storeLat, carrierTask.storeLng)) {
            return true;
        }
        if (LocationController.getInstance().getLastKnownLocation() == null) {
            AlertUtil.toast("暂时无法获取当前位置，请稍候再试");
            return false;
        }
        DIDILocation current = LocationController.getInstance().getLastKnownLocation();
        double distance = DIDILocation.distanceBetween(carrierTask.storeLng, carrierTask.storeLat, current.getLongitude(), current.getLatitude());
        IToggle toggle = Apollo.getToggle("carrier_task_distance");
        if (toggle.allow()) {
            // Both limits are read as ints and then widened to double, so any fraction in the
            // experiment value is dropped. The defaults are 20000 and 2000000, in the units
            // distanceBetween returns.
            double acceptDistanceMeter = toggle.getExperiment().getParam("accept_distance", 20000).intValue();
            double acceptDistanceInvalid = toggle.getExperiment().getParam("accept_distance_invalid", 2000000).intValue();
            // Distances past the invalid limit are allowed, not refused. With the defaults, 15000
            // passes, 25000 is refused, and 3000000 passes.
            if (distance <= acceptDistanceInvalid) {
                if (distance > acceptDistanceMeter) {
                    AlertUtil.toast("您当前不在仓库范围内，\n请到仓后再领取任务！");
                    return false;
                }
            }
        }
        return true;
    }
}
