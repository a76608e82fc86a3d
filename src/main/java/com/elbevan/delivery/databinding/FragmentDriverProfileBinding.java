/*
 * Declares the view handles and the driver variable for the fragment_driver_profile layout,
 * together with the static ways to get a binding for it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the same layout id. They differ only in parent, attach flag
 * and component, and the forms without a component pass DataBindingUtil's default one. bind wraps
 * a view that was already inflated from this layout. The concrete subclass fills the final view
 * fields through the protected constructor and implements setDriver, which stores the driver into
 * mDriver and triggers a rebind.
 */
package com.elbevan.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;
import com.elbevan.delivery.driver.DriverInfo;

public abstract class FragmentDriverProfileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgHeaderAvatar;

  @NonNull
  public final RelativeLayout layoutUserInfo;

  @NonNull
  public final RelativeLayout myRoot;

  @NonNull
  public final TextView txtUserRole;

  @NonNull
  public final TextView userCarPlate;

  @NonNull
  public final TextView userInfoDetail;

  @NonNull
  public final TextView userLabel;

  /**
   * Holds the driver last passed to setDriver. It is null until one is set, and getDriver returns
   * it unchanged.
   */
  @Bindable
  protected DriverInfo mDriver;

  /**
   * Each view argument must already be resolved from the inflated layout. The fields are final, so
   * the views cannot be swapped after construction.
   */
  protected FragmentDriverProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgHeaderAvatar, RelativeLayout layoutUserInfo, RelativeLayout myRoot,
      TextView txtUserRole, TextView userCarPlate, TextView userInfoDetail, TextView userLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgHeaderAvatar = imgHeaderAvatar;
    this.layoutUserInfo = layoutUserInfo;
    this.myRoot = myRoot;
    this.txtUserRole = txtUserRole;
    this.userCarPlate = userCarPlate;
    this.userInfoDetail = userInfoDetail;
    this.userLabel = userLabel;
  }

  public abstract void setDriver(@Nullable DriverInfo driver);

  @Nullable
  public DriverInfo getDriver() {
    return mDriver;
  }

  @NonNull
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the caller must add
    // the returned root view itself.
    return ViewDataBinding.<FragmentDriverProfileBinding>inflateInternal(inflater, R.layout.fragment_driver_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout parameters from a container until the caller
    // adds it somewhere.
    return ViewDataBinding.<FragmentDriverProfileBinding>inflateInternal(inflater, R.layout.fragment_driver_profile, null, false, component);
  }

  public static FragmentDriverProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDriverProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_driver_profile. The layout id is
    // passed so the library can pick the matching binding class.
    return (FragmentDriverProfileBinding)bind(component, view, R.layout.fragment_driver_profile);
  }
}
