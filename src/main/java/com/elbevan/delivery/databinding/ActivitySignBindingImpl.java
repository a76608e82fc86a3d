/*
 * Implements the activity_sign binding. The constructor lets mapBindings collect the root and
 * views into eight slots, hands them to the parent, clears their lookup tags and marks a full
 * first bind. setSign stores the sign, sets dirty flag 0x1 and requests a rebind. executeBindings
 * takes and clears the flags under the lock, reads plate, warehouse, status and action texts from
 * the sign, and shows the re-sign link only when signStatus is 1. The dirty flags are the only
 * state shared between the setters and the bind pass.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.R;

public class ActivitySignBindingImpl extends ActivitySignBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no expression; slots 0 to 5 are the root and the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_sign_warehouse_modify_layout, 6);
        sViewsWithIds.put(R.id.sign_action_layout, 7);
    }

    /**
     * Root LinearLayout from slot 0, kept only to clear its tag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySignBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an array of 8 slots, 0 to 7, from the tagged views and
        // the ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySignBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must follow the parent constructor's order: 7 action layout, 5 re-sign, 4 action,
        // 1 plate, 3 status, 2 warehouse, 6 modify layout. A mismatch would bind texts to the
        // wrong views or fail a cast.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtResign.setTag(null);
        this.txtSignAction.setTag(null);
        this.txtSignPlate.setTag(null);
        this.txtSignStatus.setTag(null);
        this.txtSignWarehouse.setTag(null);
        // Links root to this binding, so a later bind on the same root returns this instance.
        setRootTag(root);
        // Forces a first full bind, so the views show the null-sign state before any setSign.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. A pending 0x1 is dropped, but 0x2 alone still passes
                // the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.sign is known and other ids return false; a value that is not a SignData throws
        // ClassCastException.
        if (BR.sign == variableId) {
            setSign((com.elbevan.delivery.driver.sign.model.SignData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSign(@Nullable com.elbevan.delivery.driver.sign.model.SignData Sign) {
        // The field is written before the flag is set, so the rebind it triggers reads the new
        // sign.
        this.mSign = Sign;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sign);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched; the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setSign during this pass sets a
        // fresh flag and causes another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every view gets values from the same sign.
        com.elbevan.delivery.driver.sign.model.SignData sign = mSign;
        java.lang.String signVlNo = null;
        java.lang.String signWarehouseName = null;
        java.lang.String signStatusText = null;
        java.lang.String signActionText = null;
        int signSignStatus = 0;
        int txtResignVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null sign leaves every text null and the status 0, so the re-sign link is gone.
                if (sign != null) {
                    // read sign.vlNo
                    signVlNo = sign.vlNo;
                    // read sign.warehouseName
                    signWarehouseName = sign.warehouseName;
                    // read sign.getSignStatusText()
                    signStatusText = sign.getSignStatusText();
                    // read sign.getSignActionText()
                    signActionText = sign.getSignActionText();
                    // read sign.signStatus
                    signSignStatus = sign.signStatus;
                }
                // sign.signStatus == 1 ? View.VISIBLE : View.GONE
                txtResignVisibility = signSignStatus == 1 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.txtResign.setVisibility(txtResignVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSignAction, signActionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSignPlate, signVlNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSignStatus, signStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSignWarehouse, signWarehouseName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sign
        flag 1 (0x2L): null
      flag mapping end*/
}
