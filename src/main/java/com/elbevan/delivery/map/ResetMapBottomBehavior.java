/*
 * CoordinatorLayout behavior that keeps a view just above a MapStationLayout sibling by
 * recomputing its vertical translation whenever that sibling changes.
 */
package com.elbevan.delivery.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elbevan.delivery.util.UIUtil;
import com.elbevan.delivery.view.MapStationLayout;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * 重置地图位置按钮依赖MapStationLayout
 */
public class ResetMapBottomBehavior extends CoordinatorLayout.Behavior<View> {
    private Logger mlogger = LoggerFactory.getLogger("ResetMapBottomBehavior");

    float deltaY;
    private int marginBottom;

    /**
     * This constructor lets the behavior be named in layout XML; the gap is converted once here.
     */
    public ResetMapBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        marginBottom = UIUtil.dpToPx(10);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof MapStationLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // With the child laid out at the parent's top, dependency y 1500, child height 120 and a
        // 30 px margin give 1350, putting the child's bottom at 1470; returning true reports the
        // child moved.
        deltaY = dependency.getY() - child.getHeight() - marginBottom;
        child.setTranslationY(deltaY);
        return true;
    }
}
