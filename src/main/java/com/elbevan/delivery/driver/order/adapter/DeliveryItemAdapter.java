/*
 * Lists a carrier task's delivery stops, one DeliveryItemView per stop, and gives every card the
 * owning task's carrierNo along with its own stop.
 */
package com.elbevan.delivery.driver.order.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The delivery stops of one carrier task, each shown as a DeliveryItemView card.
 */
public class DeliveryItemAdapter extends BaseRecyclerAdapter<DeliveryTask> {
    /**
     * Fixed for the adapter's life and must be non-null, since every bind reads its carrierNo.
     */
    private final CarrierTask mCarrierTask;

    public DeliveryItemAdapter(Context context, RecyclerView recyclerView, List<DeliveryTask> data, CarrierTask carrierTask) {
        super(context, recyclerView, data);
        mCarrierTask = carrierTask;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeliveryItemView view = new DeliveryItemView(mContext);
        // The view is built in code with no parent, so it is given full-width, wrap-height list
        // params here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass; no child views are cached,
        // and the card is reached through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DeliveryItemView) holder.itemView).bind(getItemData(position), mCarrierTask.carrierNo);
    }
}
