/*
 * Carrier home tab that lists three fixed management entries in a RecyclerView and opens the
 * matching route when one is tapped. getAppList builds the entries, the adapter renders them, and
 * the click listener reads the tapped entry back from the adapter by position. Each route is
 * started with the carrier's fields from CarrierStore as extras.
 */
package com.elbevan.delivery.carrier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseFragment;
import com.elbevan.delivery.app.home.HomeAppItem;
import com.elbevan.delivery.carrier.adapter.CarrierHomeItemAdapter;
import com.elbevan.delivery.widget.RecycleItemClick;
import com.didi.drouter.api.DRouter;

import java.util.ArrayList;
import java.util.List;

public class CarrierHomeFragment extends BaseFragment {
    private CarrierHomeItemAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_carrier_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is looked up in the view the base class returns, which must contain
        // carrier_main_app_list.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.carrier_main_app_list);
        mAdapter = new CarrierHomeItemAdapter(getActivity(), recyclerView, getAppList());
        mAdapter.setItemClick(new RecycleItemClick() {
            @Override
            public void onItemClick(View v, int position) {
                // A null item skips navigation; otherwise its url is used as the route path.
                HomeAppItem item = (HomeAppItem) mAdapter.getItemData(position);
                if (item != null) {
                    // The bundle is built fresh on every tap, so it reflects the store's carrier
                    // at that moment.
                    DRouter.build(item.url)
                            .putExtras(CarrierInfo.createCarrierBundle())
                            .start(getActivity());
                }
            }
        });
        return view;
    }

    /**
     * List order is the order handed to the adapter, so positions in the click listener index into
     * it; each url becomes the route path opened on tap.
     */
    private List<HomeAppItem> getAppList() {
        List<HomeAppItem> items = new ArrayList<>();
        HomeAppItem dmsItem = new HomeAppItem();
        dmsItem.title = getString(R.string.carrier_driver_manage);
        dmsItem.url = "/fm_carrierDriverMS";
        dmsItem.iconDrawable = R.drawable.icon_carrier_dms;
        items.add(dmsItem);

        HomeAppItem vmsItem = new HomeAppItem();
        vmsItem.title = getString(R.string.carrier_car_manage);
        vmsItem.url = "/fm_carrierVehicleMS";
        vmsItem.iconDrawable = R.drawable.icon_carrier_vms;
        items.add(vmsItem);

        HomeAppItem rmsItem = new HomeAppItem();
        rmsItem.title = getString(R.string.carrier_sign_manage);
        rmsItem.url = "/fm_carrierRegistrationMS";
        rmsItem.iconDrawable = R.drawable.icon_carrier_rms;
        items.add(rmsItem);

        return items;
    }
}
