/*
 * Builds the shared screen frame. onCreate sets activity_base, finds the title bar and loading
 * overlay, then asks getContentLayoutId which layout to inflate into the content frame. Subclasses
 * may override that lookup, as the list screen does. The title bar and loading view exist only
 * once onCreate has run.
 */
package com.elbevan.delivery.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.elbevan.delivery.R;
import com.elbevan.delivery.widget.TitleBar;

/**
 * Base screen: a title bar above the layout named by the class's {@link ContentView}, and a
 * loading indicator over that content. The inflated layout root is kept in {@link #contentView}.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Root view of the {@link ContentView} layout (a data-binding layout can be bound from it).
     */
    protected View contentView;
    private TitleBar mTitleBar;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_base supplies the title bar, the content frame and the loading view, so it must
        // be set before the lookups below.
        setContentView(R.layout.activity_base);
        mTitleBar = findViewById(R.id.base_title_bar);
        mLoadingView = findViewById(R.id.base_loading);
        int layoutId = getContentLayoutId();
        if (layoutId != 0) {
            ViewGroup content = findViewById(R.id.base_content);
            // Inflated with the frame as parent so its layout params fit the frame, but attached
            // only by the addView below.
            contentView = getLayoutInflater().inflate(layoutId, content, false);
            // Index 0 keeps the loading overlay above the content.
            content.addView(contentView, 0);
        }
    }

    /**
     * The layout shown under the title bar: the {@link ContentView} value, 0 for none.
     */
    @LayoutRes
    protected int getContentLayoutId() {
        // Reads the runtime class, so a subclass's annotation counts. Without one the result is 0,
        // the content area stays empty and contentView stays null.
        ContentView annotation = getClass().getAnnotation(ContentView.class);
        return annotation == null ? 0 : annotation.value();
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Valid only after onCreate; before it mLoadingView is null.
     */
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }
}
