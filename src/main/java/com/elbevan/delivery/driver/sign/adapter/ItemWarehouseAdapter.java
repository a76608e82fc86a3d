/*
 * Shows Warehouse entries in a RecyclerView, one text row per warehouse name, and relies on
 * BaseRecyclerAdapter for the data list and the click wiring.
 */
package com.elbevan.delivery.driver.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.R;
import com.elbevan.delivery.model.Warehouse;
import com.elbevan.delivery.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The warehouses the driver can sign in at, by name; a tap reaches the item click.
 */
public class ItemWarehouseAdapter extends BaseRecyclerAdapter<Warehouse> {

    public ItemWarehouseAdapter(Context context, RecyclerView recyclerView, List<Warehouse> data) {
        super(context, recyclerView, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because onBindViewHolder casts itemView to
        // one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_warehouse, parent, false);
        // An anonymous holder is enough, since the row is a single view reached through itemView.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The click is wired once, when the holder is created, and not again on each bind.
        bindItemClick(view, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItemData(position).warehouseName);
    }
}
