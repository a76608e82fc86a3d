/*
 * Shows a HomeAppItem's title in the carrier item cell. setItem stores the item, sets dirty bit
 * 0x1 and requests a rebind. executeBindings takes and clears the flags under the lock and writes
 * the title when bit 0x1 or the full-refresh bit 0x2 is set. The icon is only looked up by id and
 * is never written here.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.R;

public class ItemCarrierHomeAppBindingImpl extends ItemCarrierHomeAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The icon is the only id-only view and takes slot 2. Slots 0 and 1 are the root layout
        // and the title, so mapBindings gets 3 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.home_app_icon, 2);
    }

    public ItemCarrierHomeAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCarrierHomeAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.homeAppTitle.setTag(null);
        this.layoutCarrierItemBase.setTag(null);
        setRootTag(root);
        // This runs last, so the first pass has bit 0x2 set and writes the title even if setItem
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any other id returns false and leaves the stored item unchanged.
        if (BR.item == variableId) {
            setItem((com.elbevan.delivery.app.home.HomeAppItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.elbevan.delivery.app.home.HomeAppItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: with the flags at 0 after a pass, setItem makes them 0x1. Since 0x1 & 0x3
            // is non-zero, the next pass rewrites the title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and resetting under one lock means a setItem during the view write sets a
            // new bit instead of being cleared unseen.
            mDirtyFlags = 0;
        }
        com.elbevan.delivery.app.home.HomeAppItem item = mItem;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves the title null, so the cell text is cleared instead of
                // keeping the previous item's title.
                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeAppTitle, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
      flag mapping end*/
}
