/*
 * Fills the driver profile views from a DriverInfo. setDriver stores the driver, sets dirty bit
 * 0x1 and asks for a rebind. executeBindings later takes and clears the flags and writes the name,
 * plate and avatar into the views. Bit 0x2 stands for a full refresh; invalidateAll sets it, and
 * the constructor calls invalidateAll, so the first pass always runs. Reads and writes of
 * mDirtyFlags are guarded by synchronizing on the binding, while the view writes in
 * executeBindings happen outside the lock.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.R;

public class FragmentDriverProfileBindingImpl extends FragmentDriverProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the three id-only views to array slots 4 to 6. Slots 0 to 3 are the views the
        // layout marks for binding, which gives the 7 slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_user_info, 4);
        sViewsWithIds.put(R.id.user_label, 5);
        sViewsWithIds.put(R.id.user_info_detail, 6);
    }

    public FragmentDriverProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDriverProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags on the tag-marked views once they have been found, so the tags
        // stay off those views afterwards.
        this.imgHeaderAvatar.setTag(null);
        this.myRoot.setTag(null);
        this.txtUserRole.setTag(null);
        this.userCarPlate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, which drops any pending 0x1 bit. Both bits fall
                // under mask 0x3, so a full refresh still rebinds the driver fields.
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
        // Any id other than BR.driver returns false, so the caller learns the variable does not
        // belong to this layout. A value of another type would fail the cast.
        if (BR.driver == variableId) {
            setDriver((com.elbevan.delivery.driver.DriverInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDriver(@Nullable com.elbevan.delivery.driver.DriverInfo Driver) {
        this.mDriver = Driver;
        synchronized(this) {
            // Example: after a pass the flags are 0. setDriver makes them 0x1, and 0x1 & 0x3 is
            // non-zero, so the next executeBindings rewrites all three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.driver);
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
            // The flags are read and reset under the lock. A setDriver that arrives during the
            // view writes therefore sets a fresh bit and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String driverDriverName = null;
        com.elbevan.delivery.driver.DriverInfo driver = mDriver;
        java.lang.String userCarPlateStr = null;
        java.lang.String avatar = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null driver leaves all three values null. The two texts are then set to null,
                // and loadImage gets a null avatar along with the img_avatar drawable.
                if (driver != null) {
                    // read driver.driverName
                    driverDriverName = driver.driverName;
                    // read driver.getPlatNo()
                    userCarPlateStr = driver.getPlatNo();
                    // read driver.avatar
                    avatar = driver.avatar;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.elbevan.delivery.util.DataBinder.loadImage(this.imgHeaderAvatar, avatar, androidx.appcompat.content.res.AppCompatResources.getDrawable(imgHeaderAvatar.getContext(), R.drawable.img_avatar),
                    true);
            // The driver's name goes into txtUserRole. userLabel and userInfoDetail are only
            // looked up by id and are never written here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUserRole, driverDriverName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userCarPlate, userCarPlateStr);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): driver
        flag 1 (0x2L): null
      flag mapping end*/
}
