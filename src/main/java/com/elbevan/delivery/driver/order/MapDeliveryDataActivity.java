/*
 * Shows one carrier's delivery tasks as markers on an AMap map with a bottom card sheet, keeping
 * the selected marker and the visible card in step. The list and carrier come in as the
 * "task_list" and "carrier" extras. Once the map has loaded, markers are placed and the camera
 * frames every valid port plus the driver's last position. Tapping a marker recentres the camera
 * above the sheet and selects its card, and changing cards selects the marker through onChanged.
 * On restart the list is fetched again by carrierNo and both views are refreshed, keeping the
 * selected index.
 */
package com.elbevan.delivery.driver.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.elbevan.delivery.R;
import com.elbevan.delivery.app.ContentView;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.map.IAMapActivity;
import com.elbevan.delivery.map.IMapScenes;
import com.elbevan.delivery.map.MapResetView;
import com.elbevan.delivery.map.biz.MapDeliveryDataScenes;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.ListModel;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.util.CoordinateUtil;
import com.elbevan.delivery.util.DidiStatistics;
import com.elbevan.delivery.util.UIUtil;
import com.elbevan.delivery.view.MapStationLayout;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_map_home)
public class MapDeliveryDataActivity extends IAMapActivity implements MapStationLayout.OnCardChangedListener {

    private CarrierTask carrierTask;
    private List<DeliveryTask> mDeliveryTasks = new ArrayList<>();
    /**
     * Index of the selected card, passed to the scenes and the sheet on every refresh so the
     * selection survives. It is reset to 0 when a card has no marker.
     */
    private int mLastSelectTask = 0;

    protected MapView mMapView;
    private MapStationLayout mBottomStationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = findViewById(R.id.mapview);
        MapResetView mapResetView = findViewById(R.id.map_reset);
        onCreateMap(savedInstanceState, mMapView, mapResetView, true, false);
        mBottomStationLayout = findViewById(R.id.map_bottom_station_sheet);
        mBottomStationLayout.setOnCardChangedListener(this);
        setupTitleBar();
        initData();
    }

    private void initData() {
        mDeliveryTasks = (List<DeliveryTask>) getIntent().getSerializableExtra("task_list");
        carrierTask = (CarrierTask) getIntent().getSerializableExtra("carrier");
        // The sheet is filled at once, while markers and camera wait for the map-loaded callback.
        mBottomStationLayout.updateList(mDeliveryTasks, carrierTask, mLastSelectTask);
        getMap().setOnMapLoadedListener(() -> {
            ((MapDeliveryDataScenes) mMapScenes).updateDeliveryList(mDeliveryTasks, mLastSelectTask);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (DeliveryTask bean : mDeliveryTasks) {
                // Ports with invalid coordinates add no point to the bounds. The list screen and
                // requestTaskList both drop tasks without a port, so bean.port is set here.
                if (!CoordinateUtil.isValid(bean.port.lat, bean.port.lon)) continue;
                builder.include(new LatLng(bean.port.lat, bean.port.lon));
            }
            DIDILocation location = getLastKnownLocation();
            if (location != null) {
                builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            getMap().animateCamera(getBestViewCameraUpdate(builder.build()));
        });
    }

    private void setupTitleBar() {
        getTitleBar().setTitle("地图模式");
        getTitleBar().setRightText("列表模式", v -> {
            // Leaving map mode just finishes this screen, going back to the one that opened it.
            finish();
            DidiStatistics.onEvent("task_mode_list_ck");
        });
        Drawable drawable = getResources().getDrawable(R.drawable.icon_list_mode);
        getTitleBar().getRightTextView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        getTitleBar().getRightTextView().setCompoundDrawablePadding(UIUtil.dpToPx(4));
    }

    /**
     * Every cast of mMapScenes to MapDeliveryDataScenes in this class relies on this override
     * returning that type.
     */
    @Override
    protected IMapScenes createMapScenes() {
        return new MapDeliveryDataScenes(this, mMapView);
    }

    @Override
    protected boolean onMarkerClick(Marker marker) {
        // When the scenes do not handle the marker, the tap is still consumed but nothing moves.
        // For a task marker, the sheet's measured height is used, or a dimension resource if it
        // has not been measured yet.
        boolean consume = ((MapDeliveryDataScenes) mMapScenes).onMarkerClicked(marker);
        if (!consume) return true;
        AMap map = getMap();
        if (marker.getObject() instanceof DeliveryTask) {
            VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
            double scale = mBottomStationLayout.getMeasuredHeight();
            if (scale == 0) {
                scale = getResources().getDimensionPixelSize(R.dimen.map_bottom_board_height);
            }
            // Converts half the sheet height from pixels to latitude: sheet height times the
            // visible latitude span over the screen height, halved. Example: a 600 px sheet, a
            // 0.02 degree span and a 2000 px screen give 600 * 0.02 / 2 / 2000 = 0.003. The camera
            // centre then goes 0.003 degrees south, so the marker sits above the sheet.
            scale = scale * (visibleRegion.farLeft.latitude - visibleRegion.nearLeft.latitude) / 2 / UIUtil.getScreenHeight(this);
            double lat = marker.getPosition().latitude - scale;
            double lon = marker.getPosition().longitude;
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
            updateBottomDetail((DeliveryTask) marker.getObject());
        }
        return true;
    }

    @Override
    protected void onMapReset() {
        // Frames the selected marker together with the driver; with no selection or no location,
        // the reset does nothing.
        Marker marker = ((MapDeliveryDataScenes) mMapScenes).getCurrent();
        DIDILocation location = getLastKnownLocation();
        if (marker != null && location != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(marker.getPosition());
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            getMap().animateCamera(getBestViewCameraUpdate(builder.build()));
        }
    }

    public void updateBottomDetail(DeliveryTask deliveryTask) {
        // The card index comes from indexOf on the current list, so the marker's task must equal
        // an element of mDeliveryTasks.
        mBottomStationLayout.setCurrentItem(mDeliveryTasks.indexOf(deliveryTask));
    }

    @Override
    public void onChanged(int selectIndex) {
        // Called when the sheet's card changes. A found marker is recorded as the selection and
        // goes through onMarkerClick, getting the same camera move and card update as a tap.
        Marker marker = ((MapDeliveryDataScenes) mMapScenes).switchTo(selectIndex);
        if (marker != null) {
            mLastSelectTask = selectIndex;
            onMarkerClick(marker);
        } else {
            mLastSelectTask = 0;
        }
    }

    private CameraUpdate getBestViewCameraUpdate(LatLngBounds bounds) {
        // 32 dp on three sides; the last padding is the sheet's current height plus 32 dp and
        // another 20 dp, so framed points stay clear of the sheet.
        int padding = UIUtil.dpToPx(32);
        return CameraUpdateFactory.newLatLngBoundsRect(bounds, padding,
                padding, padding, mBottomStationLayout.getHeight() + padding + UIUtil.dpToPx(20));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestTaskList();
    }

    private void requestTaskList() {
        DriverRpcService driverRpcService = DDRpcServiceHelper.getRpcService(DriverRpcService.class);
        // Runs only on restart. An empty list or a failed request changes nothing in this class,
        // and the camera is not reframed after a reload.
        driverRpcService.getDeliveryTaskList(carrierTask.carrierNo, new BaseRpcServiceCallback<BaseModel<ListModel<DeliveryTask>>>(false) {
            @Override
            public void onReqSuccess(BaseModel<ListModel<DeliveryTask>> result) {
                if (result.data != null && result.data.mList != null && !result.data.mList.isEmpty()) {
                    List<DeliveryTask> datas = new ArrayList<>();
                    for (DeliveryTask task : result.data.mList) {
                        if (task.port == null) {
                            continue;
                        }
                        datas.add(task);
                    }
                    mDeliveryTasks = datas;
                    ((MapDeliveryDataScenes) mMapScenes).updateDeliveryList(mDeliveryTasks, mLastSelectTask);
                    mBottomStationLayout.updateList(mDeliveryTasks, carrierTask, mLastSelectTask);
                }
            }
        });
    }
}
