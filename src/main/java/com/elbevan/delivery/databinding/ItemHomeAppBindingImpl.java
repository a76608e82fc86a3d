/*
 * Shows a HomeAppItem in a home item cell: its title, its subtitle and a title color that depends
 * on whether the item is enabled. setItem stores the item, sets bit 0x1 and requests a rebind.
 * invalidateAll sets bit 0x2, and the constructor calls it. executeBindings copies and clears the
 * flags under the lock. When either bit is set, it reads the title, subtitle and isEnable from the
 * item, resolves the color through the title view's context and writes all three values.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.R;

public class ItemHomeAppBindingImpl extends ItemHomeAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon takes slot 3. Slots 0 to 2 are the root, the title and the subtitle, which the
        // layout marks for binding, for 4 slots in total.
        sViewsWithIds.put(R.id.home_app_icon, 3);
    }

    public ItemHomeAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHomeAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the binding tags left on the three tag-marked views after lookup. The icon was
        // found by id and carries no such tag.
        this.homeAppSubtitle.setTag(null);
        this.homeAppTitle.setTag(null);
        this.layoutItemBase.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites any pending 0x1 bit. That is harmless, because mask 0x3 covers
                // both bits and a full refresh rereads every item field.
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
            // Example: with the flags at 0, setItem makes them 0x1. Since 0x1 & 0x3 is non-zero,
            // the next pass rewrites title, subtitle and color.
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
            // Taken and reset together under the lock, so a setItem that arrives while the views
            // are being written triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elbevan.delivery.app.home.HomeAppItem item = mItem;
        boolean itemIsEnabled = false;
        int homeAppTitleTextColor = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemSubTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, both strings stay null and itemIsEnabled stays false. The
                // texts are then cleared, and the title takes the dark_third color.
                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                    // read item.isEnable()
                    itemIsEnabled = item.isEnable();
                    // read item.subTitle
                    itemSubTitle = item.subTitle;
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(itemIsEnabled) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // enabled items use the primary color, disabled ones the third
                homeAppTitleTextColor = getColorFromResource(homeAppTitle, itemIsEnabled ? R.color.dark_primary : R.color.dark_third);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeAppSubtitle, itemSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeAppTitle, itemTitle);
            // The color is written on every pass with either bit set. An item that changes from
            // disabled to enabled therefore gets dark_primary back on the next pass.
            this.homeAppTitle.setTextColor(homeAppTitleTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.isEnable() ? R.color.dark_primary : R.color.dark_third == false
        flag 3 (0x8L): item.isEnable() ? R.color.dark_primary : R.color.dark_third == true
      flag mapping end*/
}
