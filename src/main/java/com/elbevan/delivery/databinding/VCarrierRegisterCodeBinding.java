/*
 * Typed holder for the register-code layout: it keeps the three TextViews and the user variable,
 * and its static inflate and bind methods create the concrete binding for
 * R.layout.v_carrier_register_code. The non-deprecated overloads only add the default binding
 * component and forward to the deprecated ones, which do the work through ViewDataBinding. Callers
 * read the views from the public fields after inflating, and setUser is left to the subclass.
 */
package com.elbevan.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;
import com.elbevan.delivery.carrier.CarrierInfo;

/**
 * Binding for the v_carrier_register_code layout, the register-code dialog's content. The user
 * variable is held for the caller; no view is bound to it, the code text is set by the caller.
 */
public abstract class VCarrierRegisterCodeBinding extends ViewDataBinding {
  /**
   * The view with id close, assigned once in the constructor.
   */
  @NonNull
  public final TextView close;

  @NonNull
  public final TextView copyRegisterCode;

  @NonNull
  public final TextView txtRegisterCode;

  /**
   * Holds the last carrier passed to setUser. It is null until set.
   */
  @Bindable
  protected CarrierInfo mUser;

  /**
   * Views arrive in the order close, copy_register_code, txt_register_code; a subclass must pass
   * them in that order or the fields point at the wrong views.
   */
  protected VCarrierRegisterCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView close, TextView copyRegisterCode, TextView txtRegisterCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.copyRegisterCode = copyRegisterCode;
    this.txtRegisterCode = txtRegisterCode;
  }

  public abstract void setUser(@Nullable CarrierInfo user);

  @Nullable
  public CarrierInfo getUser() {
    return mUser;
  }

  @NonNull
  public static VCarrierRegisterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root only supplies layout params, and the caller adds the
    // returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VCarrierRegisterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VCarrierRegisterCodeBinding>inflateInternal(inflater, R.layout.v_carrier_register_code, root, attachToRoot, component);
  }

  @NonNull
  public static VCarrierRegisterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VCarrierRegisterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root is detached and gets its layout params only
    // when it is added somewhere.
    return ViewDataBinding.<VCarrierRegisterCodeBinding>inflateInternal(inflater, R.layout.v_carrier_register_code, null, false, component);
  }

  public static VCarrierRegisterCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VCarrierRegisterCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from v_carrier_register_code; the cast holds only for a view
    // of that layout.
    return (VCarrierRegisterCodeBinding)bind(component, view, R.layout.v_carrier_register_code);
  }
}
