/*
 * Shows delivery tasks in a ViewPager, one DeliveryItemView per task, and binds each view to its
 * task and to the carrier number of one shared CarrierTask. Each page view is tagged with its
 * index when it is created. After setPosition stores an index, getItemPosition reports the page
 * with that tag as POSITION_NONE and every other page as unchanged. On a notifyDataSetChanged
 * call, ViewPager therefore destroys and rebuilds only that one page.
 */
package com.elbevan.delivery.driver.order.map;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elbevan.delivery.R;
import com.elbevan.delivery.driver.order.adapter.DeliveryItemView;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;

import java.util.List;

public class DeliverPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<DeliveryTask> deliveryTaskList;
    private CarrierTask carrierTask;
    /**
     * Index of the page to rebuild on the next refresh; it starts at 0, so page 0 is rebuilt if
     * setPosition was never called.
     */
    private int mPosition;

    public DeliverPageAdapter(Context context, List<DeliveryTask> list, CarrierTask task) {
        mContext = context;
        deliveryTaskList = list;
        carrierTask = task;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return deliveryTaskList == null ? 0 : deliveryTaskList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DeliveryItemView view = new DeliveryItemView(mContext);
        view.setClipChildren(false);
        View layout = view.findViewById(R.id.layout_delivery_task);
        // The cast requires the task layout's parent to be a FrameLayout; side margins are cleared
        // and the layout is pinned to the bottom of the page.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(layoutParams);
        // carrierTask must be non-null here, since only its carrierNo is read.
        view.bind(deliveryTaskList.get(position), carrierTask.carrierNo);
        // getItemPosition reads this tag back as an Integer to find the page to rebuild.
        view.setTag(position);
        container.addView(view);
        // Clipping is turned off on both the item and the pager so content can draw outside the
        // page bounds.
        container.setClipChildren(false);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if ((Integer) ((View) object).getTag() == mPosition) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }
}
