/*
 * Extends the base screen with a fixed list layout. After the parent's onCreate has inflated
 * activity_base_list, this class finds the refresh layout, list and empty view, and wires the pull
 * gesture to onPullRefresh. Subclasses reload in onPullRefresh, end it with onRefreshEnd, and swap
 * list and empty view with showEmptyView and hideEmpty.
 */
package com.elbevan.delivery.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elbevan.delivery.R;

/**
 * A list screen: {@link #mRecyclerView} under pull-to-refresh (which calls {@link #onPullRefresh()})
 * and an empty view that takes the list's place while shown.
 */
public class BaseListActivity extends BaseActivity {
    protected RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates activity_base_list, taken from getContentLayoutId below, into
        // the content area, so these lookups must come after it.
        super.onCreate(savedInstanceState);
        mRefreshLayout = findViewById(R.id.base_list_refresh);
        mRecyclerView = findViewById(R.id.base_list_recycler);
        mEmptyView = findViewById(R.id.base_list_empty);
        mRefreshLayout.setColorSchemeResources(R.color.orange_primary);
        mRefreshLayout.setOnRefreshListener(this::onPullRefresh);
        // The refresh layout's child is the frame holding list and empty view, so a pull starts a
        // refresh only while the list is at its top.
        mRefreshLayout.setOnChildScrollUpCallback(
                (parent, child) -> mRecyclerView.getVisibility() == View.VISIBLE
                        && mRecyclerView.canScrollVertically(-1));
    }

    /**
     * Replaces the ContentView lookup, so a subclass's ContentView annotation is ignored unless it
     * overrides this again.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_base_list;
    }

    /**
     * Called when the user pulls the list down; subclasses reload and then call
     * {@link #onRefreshEnd()}.
     */
    protected void onPullRefresh() {
    }

    /**
     * Stops the pull-to-refresh indicator.
     */
    protected void onRefreshEnd() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * resId is a string resource.
     */
    protected void showEmptyView(int resId) {
        showEmptyView(getString(resId));
    }

    /**
     * The list and the empty view are always switched together, so once either method has run
     * exactly one of them is shown.
     */
    protected void showEmptyView(String text) {
        mEmptyView.setText(text);
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    protected void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
