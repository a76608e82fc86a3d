/*
 * Renders HomeAppItem entries for the driver home grid: each cell is an ItemHomeAppBinding whose
 * root forwards clicks to the base adapter's item click. Binding a cell sets the item, applies it
 * at once and then picks the icon source.
 */
package com.elbevan.delivery.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elbevan.delivery.app.home.HomeAppItem;
import com.elbevan.delivery.databinding.ItemHomeAppBinding;
import com.elbevan.delivery.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The driver home's entry grid, each entry shown through item_home_app (ItemHomeAppBinding binds
 * title, subtitle and title colour; the icon is set here from iconDrawable, or iconUrl through
 * Glide).
 */
public class DriverHomeItemAdapter extends BaseRecyclerAdapter<HomeAppItem> {

    public DriverHomeItemAdapter(Context context, RecyclerView recyclerView, List<HomeAppItem> data) {
        super(context, recyclerView, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemHomeAppBinding binding = ItemHomeAppBinding.inflate(LayoutInflater.from(mContext), parent, false);
        Holder holder = new Holder(binding);
        // Done once per holder when the cell is created, not on every bind.
        bindItemClick(binding.getRoot(), holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemHomeAppBinding binding = ((Holder) viewHolder).binding;
        HomeAppItem item = getItemData(position);
        binding.setItem(item);
        // Applies the new item now instead of on the next frame, so a reused cell does not briefly
        // show the previous item's text.
        binding.executePendingBindings();
        // An iconDrawable of 0 means no resource; the driver entries set icon_driver_task and
        // icon_driver_sign, so they never reach Glide.
        if (item.iconDrawable != 0) {
            binding.homeAppIcon.setImageResource(item.iconDrawable);
        } else {
            Glide.with(mContext).load(item.iconUrl).into(binding.homeAppIcon);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemHomeAppBinding binding;

        Holder(ItemHomeAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
