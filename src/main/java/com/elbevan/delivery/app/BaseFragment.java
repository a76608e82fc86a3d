/*
 * Inflates the subclass's layout resource as the fragment's view, so subclasses only name a
 * layout.
 */
package com.elbevan.delivery.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * Base fragment whose view is the layout given by {@link #getContentView()}.
 */
public abstract class BaseFragment extends Fragment {

    @LayoutRes
    protected abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentView(), container, false);
    }
}
