/*
 * Hosts a ViewPager, built in code, that fills this layout. updateList replaces the pager's
 * adapter and jumps to a card without telling the listener, by raising mSettingItem around those
 * two pager calls. Every other page selection, whether a swipe or a setCurrentItem call, reaches
 * the listener. The listener is optional and may be set before or after the first list.
 */
package com.elbevan.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elbevan.delivery.driver.order.map.DeliverPageAdapter;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;

import java.util.List;

/**
 * The bottom sheet of the map mode: a pager of stop cards (DeliverPageAdapter). The listener hears
 * of the cards the user turns to and of those set through setCurrentItem, not of those set through
 * updateList.
 */
public class MapStationLayout extends FrameLayout {
    private ViewPager mViewPager;
    private OnCardChangedListener mListener;
    /** True while updateList sets the card, so the change is not reported. */
    private boolean mSettingItem;

    public MapStationLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MapStationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapStationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        // Lets the pages draw outside their own bounds instead of being clipped to them.
        mViewPager.setClipChildren(false);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A null listener is allowed; selections are then dropped.
                if (!mSettingItem && mListener != null) {
                    mListener.onChanged(position);
                }
            }
        });
    }

    public void setOnCardChangedListener(OnCardChangedListener listener) {
        mListener = listener;
    }

    /**
     * Shows one card per stop of the carrier task, at selectIndex.
     */
    public void updateList(List<DeliveryTask> deliveryTasks, CarrierTask carrierTask, int selectIndex) {
        // A new adapter on every call, so the cards are rebuilt from the given lists rather than
        // updated in place.
        DeliverPageAdapter adapter = new DeliverPageAdapter(getContext(), deliveryTasks, carrierTask);
        // Raised before setAdapter and lowered only after setCurrentItem, so a selection fired by
        // either call is kept from the listener. Lowering it earlier would report the list update
        // as if the user had changed cards.
        mSettingItem = true;
        mViewPager.setAdapter(adapter);
        // The jump has no smooth scroll, so the card shows at once.
        mViewPager.setCurrentItem(selectIndex, false);
        mSettingItem = false;
    }

    public void setCurrentItem(int index) {
        // Smooth-scrolls, and because mSettingItem is false here, the resulting selection is
        // reported.
        mViewPager.setCurrentItem(index);
    }

    public interface OnCardChangedListener {
        void onChanged(int selectIndex);
    }
}
