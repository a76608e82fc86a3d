/*
 * Ties an AnimatorSet's lifetime to a view: the constructor subscribes to the view's attach state,
 * and the first detach cancels the set.
 */
package com.elbevan.delivery.util;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Cancels an animator set when the view it animates is detached from its window, so a running
 * animation does not outlive its screen.
 */
public class AutoCancelAnimatorSet implements View.OnAttachStateChangeListener {
    private final AnimatorSet mAnimatorSet;

    public AutoCancelAnimatorSet(AnimatorSet animatorSet, View view) {
        mAnimatorSet = animatorSet;
        // The listener stays on the view until the detach callback removes it, so until then the
        // view also keeps the set referenced.
        view.addOnAttachStateChangeListener(this);
    }

    /**
     * Re-attaching does nothing, so a cancelled set is not restarted.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removed first, so one detach cancels only once and the view no longer holds this object.
        v.removeOnAttachStateChangeListener(this);
        mAnimatorSet.cancel();
    }
}
