/*
 * Reserves room for a divider in getItemOffsets and paints the divider into that room in onDraw,
 * so both methods must agree on the edges. A vertical list gets the bottom edge, a horizontal list
 * the right edge, and a GridLayoutManager both. A bottom strip is as thick as the drawable's
 * intrinsic height, a right strip as its intrinsic width. The grid check reads the RecyclerView's
 * current layout manager on each call, while the list direction is fixed in the constructor.
 */
package com.elbevan.delivery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between items: after each item along the orientation in a list, and
 * to the right of and below each cell in a grid. Nothing is drawn until a drawable is set.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private Drawable mDivider;
    /**
     * Reused for every child in onDraw, so drawing allocates nothing.
     */
    private final Rect mBounds = new Rect();

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     */
    public GridItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // Without a drawable no space is reserved, matching onDraw, which then draws nothing.
        if (mDivider == null) {
            outRect.setEmpty();
            return;
        }
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // E.g. a 2×2 px drawable gives every cell 2 px of room on its right and 2 px below.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Also returns when no layout manager is attached, since the bounds below are read through
        // it.
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the offsets reserved above plus margins, so the divider lands in
            // the reserved strip along the bottom or right edge.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation lets dividers move with items while they animate. E.g. a
            // bottom of 200 with translationY 10.4 gives 210, so a 2 px divider spans 208 to 210.
            int right = mBounds.right + Math.round(child.getTranslationX());
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            // In a grid both branches run, so each cell gets a bottom and a right strip from the
            // same drawable.
            if (grid || mOrientation == LinearLayoutManager.VERTICAL) {
                // Below the item, across its width.
                mDivider.setBounds(mBounds.left, bottom - mDivider.getIntrinsicHeight(), right, bottom);
                mDivider.draw(canvas);
            }
            if (grid || mOrientation != LinearLayoutManager.VERTICAL) {
                // Right of the item, along its height.
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), mBounds.top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }
}
