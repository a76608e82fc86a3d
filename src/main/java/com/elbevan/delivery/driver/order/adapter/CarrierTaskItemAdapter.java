/*
 * Turns each CarrierTask into a card: onCreateViewHolder inflates item_carrier_task and wires four
 * views to the base adapter's item click, and onBindViewHolder fills the texts and sets every
 * optional part visible or gone from the task. Because holders are reused, each bind sets every
 * conditional view explicitly, in both directions, never leaving one as it was.
 */
package com.elbevan.delivery.driver.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.R;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The driver's carrier tasks. The card, the detail and goods-detail links and the action button
 * each reach the item click with the clicked view; the button's text follows the task's status.
 */
public class CarrierTaskItemAdapter extends BaseRecyclerAdapter<CarrierTask> {

    public CarrierTaskItemAdapter(Context context, RecyclerView recyclerView, List<CarrierTask> data) {
        super(context, recyclerView, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_carrier_task, parent, false);
        Holder holder = new Holder(view);
        // Listeners are attached once per holder; the same four views then serve every task the
        // holder is rebound to.
        bindItemClick(holder.base, holder);
        bindItemClick(holder.taskDetail, holder);
        bindItemClick(holder.action, holder);
        bindItemClick(holder.goodsDetail, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        CarrierTask task = getItemData(position);
        holder.pathName.setText(task.pathName);
        holder.type.setText(task.getCarrierTypeText());
        // Missing values become empty: getString formats with String.format, which would print a
        // null carrierNo as the word null; with nonNull the row shows the label followed by
        // nothing.
        holder.carrierNo.setText(mContext.getString(R.string.carrier_task_no, nonNull(task.carrierNo)));
        holder.store.setText(mContext.getString(R.string.carrier_task_store, nonNull(task.storeName)));
        holder.pickTime.setText(mContext.getString(R.string.carrier_task_pick_time, nonNull(task.pickTime)));
        holder.vehicle.setText(mContext.getString(R.string.carrier_task_vehicle, nonNull(task.vehicleNo)));

        // Worked case: a status equal to STATUS_PICK in any letter case gives carrier_action_start
        // and a visible button; a null or unrecognised status gives 0 and hides it.
        int actionText = getActionText(task.status);
        if (actionText == 0) {
            // Both GONE and VISIBLE are set, since a recycled button may still be showing a
            // previous task's action.
            holder.action.setVisibility(View.GONE);
        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(actionText);
        }
        // The three areas follow the task's own rules and are again set both ways on each bind.
        holder.actions.setVisibility(task.isShowBottomActions() ? View.VISIBLE : View.GONE);
        holder.taskDetail.setVisibility(task.isShowTaskDetail() ? View.VISIBLE : View.GONE);
        holder.goodsDetail.setVisibility(task.isShowGoodsDetail() ? View.VISIBLE : View.GONE);
    }

    /**
     * The button's text for a status, 0 for none. Matched like CarrierTaskListActivity matches the
     * click (ignoring case), so the text and the action agree.
     */
    private static int getActionText(String status) {
        // equalsIgnoreCase returns false for null, so a task with no status falls through to 0.
        if (CarrierTask.STATUS_WAIT_ACCEPT.equalsIgnoreCase(status)) {
            return R.string.carrier_action_accept;
        } else if (CarrierTask.STATUS_AUDIT.equalsIgnoreCase(status)) {
            return R.string.carrier_action_check;
        } else if (CarrierTask.STATUS_PICK.equalsIgnoreCase(status)) {
            return R.string.carrier_action_start;
        }
        return 0;
    }

    /**
     * Null becomes the empty string; any other text, blank included, passes through unchanged.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Looks up every view once at creation, so binding does no findViewById; each id must exist in
     * item_carrier_task, or its field is null when a bind uses it.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final View base;
        final TextView pathName;
        final TextView type;
        final Button action;
        final TextView carrierNo;
        final TextView store;
        final TextView pickTime;
        final TextView vehicle;
        final View actions;
        final View taskDetail;
        final View goodsDetail;

        Holder(View itemView) {
            super(itemView);
            base = itemView.findViewById(R.id.layout_carrier_base);
            pathName = itemView.findViewById(R.id.carrier_path_name);
            type = itemView.findViewById(R.id.carrier_type);
            action = itemView.findViewById(R.id.btn_carrier_action);
            carrierNo = itemView.findViewById(R.id.carrier_no);
            store = itemView.findViewById(R.id.carrier_store);
            pickTime = itemView.findViewById(R.id.carrier_pick_time);
            vehicle = itemView.findViewById(R.id.carrier_vehicle);
            actions = itemView.findViewById(R.id.layout_carrier_actions);
            taskDetail = itemView.findViewById(R.id.carrier_task_detail);
            goodsDetail = itemView.findViewById(R.id.carrier_goods_detail);
        }
    }
}
