/*
 * Builds the title bar from the v_title_bar layout inflated into itself and keeps the title and
 * right-hand text views for the setters. The back button walks the context chain to the hosting
 * Activity and calls its onBackPressed, so a screen needs no wiring for it. The right text stays
 * as the layout defines it until setRightText or setRightVisible is called.
 */
package com.elbevan.delivery.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elbevan.delivery.R;

/**
 * The screens' title bar: a back button that leaves the screen, the title, and an optional right
 * text action.
 */
public class TitleBar extends RelativeLayout {
    private TextView mTitleView;
    private TextView mRightView;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot true the inflated views are added to this bar, so the ids below are
        // found among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.v_title_bar, this, true);
        mTitleView = findViewById(R.id.title_bar_title);
        mRightView = findViewById(R.id.title_bar_right);
        findViewById(R.id.title_bar_back).setOnClickListener(v -> {
            // Resolved at click time; a context that leads to no Activity makes the button do
            // nothing.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(@StringRes int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Shows the right text with its click action.
     */
    public void setRightText(String text, View.OnClickListener listener) {
        mRightView.setText(text);
        // Each call replaces the earlier listener. With a null listener the text is shown but does
        // nothing when tapped.
        mRightView.setOnClickListener(listener);
        mRightView.setVisibility(View.VISIBLE);
    }

    public TextView getRightTextView() {
        return mRightView;
    }

    /**
     * View.VISIBLE or View.GONE for the right text.
     */
    public void setRightVisible(int visibility) {
        mRightView.setVisibility(visibility);
    }

    private static Activity findActivity(Context context) {
        // Views are often given a ContextThemeWrapper around the Activity, so the chain is
        // unwrapped until an Activity appears. E.g. wrapper → Activity returns on the second pass.
        // Reaching a base context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
