/*
 * Declares the carrier header binding used by fragment_carrier_profile: the views it finds, the
 * bindable carrier, and inflate and bind entry points that all go through ViewDataBinding with
 * R.layout.fragment_carrier_profile. The implementing subclass fills these fields through the
 * constructor and refreshes avatar and texts when setCarrier is called. getCarrier returns the
 * last value set.
 */
package com.elbevan.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;
import com.elbevan.delivery.carrier.CarrierInfo;

/**
 * Binding for the fragment_carrier_profile layout, the carrier's header on the profile page. The
 * carrier is the only bindable value: avatar, supplier, dispatcher name and phone, register code.
 */
public abstract class FragmentCarrierProfileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout carrierProfile;

  @NonNull
  public final ImageView imgHeaderAvatar;

  @NonNull
  public final TextView tvCarrierCode;

  @NonNull
  public final TextView txtDispatcherName;

  @NonNull
  public final TextView txtDispatcherTel;

  @NonNull
  public final TextView txtSupplierName;

  /**
   * Holds the last carrier passed to setCarrier. It is null until set and may be set back to null.
   */
  @Bindable
  protected CarrierInfo mCarrier;

  /**
   * Receives views that were already found; the subclass passes them in from its slot array in
   * this order.
   */
  protected FragmentCarrierProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout carrierProfile, ImageView imgHeaderAvatar,
      TextView tvCarrierCode, TextView txtDispatcherName, TextView txtDispatcherTel,
      TextView txtSupplierName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carrierProfile = carrierProfile;
    this.imgHeaderAvatar = imgHeaderAvatar;
    this.tvCarrierCode = tvCarrierCode;
    this.txtDispatcherName = txtDispatcherName;
    this.txtDispatcherTel = txtDispatcherTel;
    this.txtSupplierName = txtSupplierName;
  }

  /**
   * Accepts null. Implementations store the value and schedule a rebind.
   */
  public abstract void setCarrier(@Nullable CarrierInfo carrier);

  @Nullable
  public CarrierInfo getCarrier() {
    // Returns the stored carrier itself; the views show it only after the pending rebind.
    return mCarrier;
  }

  /**
   * Uses the app's default binding component; root and attachToRoot act as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentCarrierProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarrierProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCarrierProfileBinding>inflateInternal(inflater, R.layout.fragment_carrier_profile, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no parent layout params.
   */
  @NonNull
  public static FragmentCarrierProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarrierProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCarrierProfileBinding>inflateInternal(inflater, R.layout.fragment_carrier_profile, null, false, component);
  }

  /**
   * For a view already inflated from fragment_carrier_profile; the result is cast to this type.
   */
  public static FragmentCarrierProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCarrierProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCarrierProfileBinding)bind(component, view, R.layout.fragment_carrier_profile);
  }
}
