/*
 * Lets the driver pick a warehouse and hands the choice back to the calling screen. On creation it
 * requests the warehouse list for the current driver's supplierId, fills the adapter and shows or
 * hides the empty view. Tapping a row returns that Warehouse under the "warehouse" extra with
 * RESULT_OK and closes the screen; SignActivity reads that key back.
 */
package com.elbevan.delivery.driver.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseActivity;
import com.elbevan.delivery.app.ContentView;
import com.elbevan.delivery.driver.DriverStore;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.driver.sign.adapter.ItemWarehouseAdapter;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.ListModel;
import com.elbevan.delivery.model.Warehouse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.widget.GridItemDecoration;
import com.elbevan.delivery.widget.RecycleItemClick;

@ContentView(R.layout.activity_sign_choose_warehouse)
public class ChooseWarehouseActivity extends BaseActivity {

    private ItemWarehouseAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitle(R.string.sign_choose_warehouse);

        RecyclerView recyclerView = findViewById(R.id.sign_warehouse_list);
        emptyView = findViewById(R.id.sign_layout_empty_view);
        GridItemDecoration itemDecoration = new GridItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_listview_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter starts with no data and is filled when the request returns.
        adapter = new ItemWarehouseAdapter(this, recyclerView, null);

        adapter.setItemClick(new RecycleItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The key "warehouse" must match the one the caller reads back in
                // onActivityResult.
                intent.putExtra("warehouse", adapter.getItemData(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The loading indicator stays visible until one of the two callbacks hides it.
        showLoading();
        DDRpcServiceHelper.getRpcService(DriverRpcService.class)
                .getWarehouseList(DriverStore.getInstance().getDriver().supplierId, new BaseRpcServiceCallback<BaseModel<ListModel<Warehouse>>>() {
                    @Override
                    public void onReqSuccess(BaseModel<ListModel<Warehouse>> response) {
                        // The empty view shows for both a null result and an empty list.
                        if (response.data == null || response.data.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        // The adapter is updated only when data exists; otherwise it keeps its
                        // previous (initially empty) contents.
                        if (response.data != null) {
                            adapter.setData(response.data.mList);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onReqFailure(int errorCode, String message) {
                        hideLoading();
                        super.onReqFailure(errorCode, message);
                    }
                });
    }
}
