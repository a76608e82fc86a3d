/*
 * Shows the driver's entry points as a three-column grid and opens the tapped one through DRouter.
 * The list is built locally in getAppList, each item carrying a title, icon resource and route;
 * the adapter renders it, and its click callback turns a position back into an item and starts
 * that item's route.
 */
package com.elbevan.delivery.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseFragment;
import com.elbevan.delivery.app.home.HomeAppItem;
import com.elbevan.delivery.driver.adapter.DriverHomeItemAdapter;
import com.didi.drouter.api.DRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the driver's entries: the carrier-task list and sign-in/out for work, each opened
 * through its route.
 */
public class DriverHomeFragment extends BaseFragment {
    /** Route of CarrierTaskListActivity (declared on it in the manifest). */
    public static final String ROUTE_CARRIER_TASK = "/driver/carrierTask";
    /** Route of SignActivity (declared on it in the manifest). */
    public static final String ROUTE_SIGN = "/driver/sign";

    /**
     * Kept so the click callback can map a clicked position back to its item.
     */
    private DriverHomeItemAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_driver_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.driver_main_app_list);
        // Three columns: with the two entries built below, the grid has one row whose third cell
        // stays empty.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new DriverHomeItemAdapter(getActivity(), recyclerView, getAppList());
        mAdapter.setItemClick((v, position) -> {
            HomeAppItem item = mAdapter.getItemData(position);
            // A null item opens nothing.
            if (item != null) {
                DRouter.build(item.url).start(getActivity());
            }
        });
        return view;
    }

    /**
     * Builds a new list on each call, task entry first and sign entry second; the titles come from
     * string resources, so the fragment must be attached to a context.
     */
    private List<HomeAppItem> getAppList() {
        List<HomeAppItem> items = new ArrayList<>();
        HomeAppItem taskItem = new HomeAppItem();
        taskItem.title = getString(R.string.delivery_task_title);
        taskItem.url = ROUTE_CARRIER_TASK;
        taskItem.iconDrawable = R.drawable.icon_driver_task;
        items.add(taskItem);

        HomeAppItem signItem = new HomeAppItem();
        signItem.title = getString(R.string.driver_sign_title);
        signItem.url = ROUTE_SIGN;
        signItem.iconDrawable = R.drawable.icon_driver_sign;
        items.add(signItem);
        return items;
    }
}
