/*
 * Implements the carrier header binding. The constructor collects the root and views into seven
 * slots, passes them to the parent, clears their lookup tags and marks a full first bind.
 * setCarrier stores the carrier, sets dirty flag 0x1 and requests a rebind. executeBindings takes
 * and clears the flags under the lock, reads five carrier fields, loads the avatar with an
 * img_avatar placeholder and sets the four texts. The dirty flags are the only state shared
 * between setter and bind pass.
 */
package com.elbevan.delivery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.BR;
import com.elbevan.delivery.R;

public class FragmentCarrierProfileBindingImpl extends FragmentCarrierProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slots 1 to 5 the views with expressions; carrier_profile has an
        // id and no expression.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.carrier_profile, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentCarrierProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size, slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCarrierProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must follow the parent constructor's order: 6 profile layout, 1 avatar, 5 register
        // code, 3 dispatcher name, 4 dispatcher phone, 2 supplier. A mismatch would bind values to
        // the wrong views or fail a cast.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find these views.
        this.imgHeaderAvatar.setTag(null);
        // Root RelativeLayout from slot 0, kept only to clear its tag.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCarrierCode.setTag(null);
        this.txtDispatcherName.setTag(null);
        this.txtDispatcherTel.setTag(null);
        this.txtSupplierName.setTag(null);
        // Links root to this binding, so a later bind on the same root returns this instance.
        setRootTag(root);
        // Forces a first full bind, so the header shows the placeholder and empty texts before any
        // setCarrier.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L requests a full rebind; executeBindings tests 0x3L.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any flag still set means executeBindings has work pending.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.carrier is known and other ids return false; a value that is not a CarrierInfo
        // throws ClassCastException.
        if (BR.carrier == variableId) {
            setCarrier((com.elbevan.delivery.carrier.CarrierInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCarrier(@Nullable com.elbevan.delivery.carrier.CarrierInfo Carrier) {
        // The field is written before the flag is set, so the rebind it triggers reads the new
        // carrier.
        this.mCarrier = Carrier;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that carrier changed.
        notifyPropertyChanged(BR.carrier);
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
        // Taking and zeroing the flags under the lock means a setCarrier during this pass sets a
        // fresh flag and causes another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String carrierDispatcherTel = null;
        java.lang.String carrierSupplierName = null;
        java.lang.String carrierAvatar = null;
        java.lang.String carrierRegisterCode = null;
        java.lang.String carrierDispatcherName = null;
        // Read once, so every view gets values from the same carrier.
        com.elbevan.delivery.carrier.CarrierInfo carrier = mCarrier;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null carrier leaves every value null: the texts are cleared and loadImage
                // shows the img_avatar placeholder.
                if (carrier != null) {
                    // read carrier.dispatcherTel
                    carrierDispatcherTel = carrier.dispatcherTel;
                    // read carrier.supplierName
                    carrierSupplierName = carrier.supplierName;
                    // read carrier.avatar
                    carrierAvatar = carrier.avatar;
                    // read carrier.registerCode
                    carrierRegisterCode = carrier.registerCode;
                    // read carrier.dispatcherName
                    carrierDispatcherName = carrier.dispatcherName;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every rebind, with a null URL when carrier or avatar is null. The
            // placeholder is resolved each time through AppCompatResources with the avatar view's
            // context.
            com.elbevan.delivery.util.DataBinder.loadImage(this.imgHeaderAvatar, carrierAvatar, androidx.appcompat.content.res.AppCompatResources.getDrawable(imgHeaderAvatar.getContext(), R.drawable.img_avatar),
                    true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCarrierCode, carrierRegisterCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDispatcherName, carrierDispatcherName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDispatcherTel, carrierDispatcherTel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSupplierName, carrierSupplierName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): carrier
        flag 1 (0x2L): null
      flag mapping end*/
}
