/*
 * Shows the carrier home entries as a grid. The constructor hands data to the base adapter and
 * gives the list a three-column GridLayoutManager. onCreateViewHolder inflates an item binding,
 * wraps it in ItemHolder and wires the click once. onBindViewHolder sets the item on the binding,
 * sets or clears the icon, and applies the bindings at once.
 */
package com.elbevan.delivery.carrier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.app.home.HomeAppItem;
import com.elbevan.delivery.databinding.ItemCarrierHomeAppBinding;
import com.elbevan.delivery.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The carrier home grid: three entries a row, each an item_carrier_home_app bound to its
 * HomeAppItem (title through the binding, icon from iconDrawable). A tap on an entry reaches the
 * item click with its position.
 */
public class CarrierHomeItemAdapter extends BaseRecyclerAdapter<HomeAppItem> {
    private static final int SPAN_COUNT = 3;

    public CarrierHomeItemAdapter(Context context, RecyclerView recyclerView, List<HomeAppItem> data) {
        super(context, recyclerView, data);
        // Entries fill rows left to right; for example, 7 entries give rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemCarrierHomeAppBinding binding = ItemCarrierHomeAppBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        ItemHolder holder = new ItemHolder(binding);
        // Clicks are wired once per holder here, not in onBindViewHolder, so rebinding a recycled
        // holder adds no listeners.
        bindItemClick(binding.getRoot(), holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemCarrierHomeAppBinding binding = ((ItemHolder) holder).binding;
        HomeAppItem item = getItemData(position);
        binding.setVariable(BR.item, item);
        // A null item or icon 0 clears the image, so a recycled holder never keeps the previous
        // entry's icon.
        if (item != null && item.iconDrawable != 0) {
            binding.homeAppIcon.setImageResource(item.iconDrawable);
        } else {
            binding.homeAppIcon.setImageDrawable(null);
        }
        // Applies the title now instead of on the next frame, so a recycled row never shows the
        // old title.
        binding.executePendingBindings();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ItemCarrierHomeAppBinding binding;

        ItemHolder(ItemCarrierHomeAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
