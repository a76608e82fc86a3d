package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the SDK's alert dialog, which can't be had here: a DialogFragment showing a given
 * content view on a white panel, with a divider line under the content. The panel is built by
 * the Builder, so it can be adjusted through {@link #getAlertController()} before showing.
 */
public class AlertDialogFragment extends DialogFragment {
    private AlertController mAlertController;

    public AlertDialogFragment() {
    }

    public AlertController getAlertController() {
        return mAlertController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The panel draws the dialog's background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (mAlertController == null) {
            // Recreated by the system without its content: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        View layout = mAlertController.getLayout();
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return layout;
    }

    /**
     * The dialog's panel: its layout and the divider line under the content.
     */
    public static class AlertController {
        private final LinearLayout mLayout;
        private final View mDivider;

        AlertController(Context context, View contentView) {
            mLayout = new LinearLayout(context);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            mLayout.setBackgroundColor(Color.WHITE);
            if (contentView != null) {
                mLayout.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mDivider = new View(context);
            mDivider.setBackgroundColor(0xFFE5E5E5);
            mLayout.addView(mDivider, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        public void hideDiverContentLine() {
            mDivider.setVisibility(View.GONE);
        }

        public View getLayout() {
            return mLayout;
        }
    }

    public static class Builder {
        private final FragmentActivity mActivity;
        private View mContentView;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.mAlertController = new AlertController(mActivity, mContentView);
            return fragment;
        }
    }
}
