/*
 * Binds the common profile layout, whose only data-driven part is the app version text. No
 * variable can be set and onFieldChange observes nothing. The only rebind therefore comes from
 * invalidateAll, which the constructor calls to set bit 0x1. executeBindings then clears the flags
 * and writes a fixed version string into txtAppVersion. Later passes with no bit set write
 * nothing.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;

public class FragmentProfileCommonBindingImpl extends FragmentProfileCommonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The seven id-only views fill slots 2 to 8. Slot 0 is the root and slot 1 the version
        // text, which gives the 9 slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profile_header, 2);
        sViewsWithIds.put(R.id.layout_menu, 3);
        sViewsWithIds.put(R.id.layout_check_version, 4);
        sViewsWithIds.put(R.id.sep_01, 5);
        sViewsWithIds.put(R.id.layout_clear_cache, 6);
        sViewsWithIds.put(R.id.txt_cache_file_size, 7);
        sViewsWithIds.put(R.id.layout_logout, 8);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    public FragmentProfileCommonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentProfileCommonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Only the two tag-marked views have their binding tags cleared. The id-only views were
        // found by id and carry no such tag.
        this.fragmentProfileRoot.setTag(null);
        this.txtAppVersion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses, so setting it is enough to force the
                // version text to be written again.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock. An invalidateAll that races with this pass sets the
            // bit again and schedules one more write.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringValueOfBuildVERSIONNAME = null;

        if ((dirtyFlags & 0x1L) != 0) {

                // The text is a constant, so every pass that runs shows the same value.
                stringValueOfBuildVERSIONNAME = "1.6.7";
        }
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAppVersion, stringValueOfBuildVERSIONNAME);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
