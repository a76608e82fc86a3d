/*
 * Declares the activity_sign binding: the views it finds, the bindable sign and the inflate and
 * bind entry points. The inflate and bind methods all go through ViewDataBinding with
 * R.layout.activity_sign and return the implementing subclass, which fills the view fields through
 * this constructor and updates the texts whenever setSign is called. getSign returns what was last
 * set.
 */
package com.elbevan.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;
import com.elbevan.delivery.driver.sign.model.SignData;

/**
 * Binding for the activity_sign layout (hand-written like the generated ones), with one bindable
 * sign that drives the plate, warehouse, status and action texts and the re-sign link.
 */
public abstract class ActivitySignBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout signActionLayout;

  @NonNull
  public final TextView txtResign;

  @NonNull
  public final TextView txtSignAction;

  @NonNull
  public final TextView txtSignPlate;

  @NonNull
  public final TextView txtSignStatus;

  @NonNull
  public final TextView txtSignWarehouse;

  @NonNull
  public final LinearLayout txtSignWarehouseModifyLayout;

  /**
   * Read by getSign; only setSign in the subclass writes it and schedules the views' update.
   */
  @Bindable
  protected SignData mSign;

  /**
   * Receives views that were already found; the subclass passes them in from its slot array in
   * this order.
   */
  protected ActivitySignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout signActionLayout, TextView txtResign, TextView txtSignAction,
      TextView txtSignPlate, TextView txtSignStatus, TextView txtSignWarehouse,
      LinearLayout txtSignWarehouseModifyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signActionLayout = signActionLayout;
    this.txtResign = txtResign;
    this.txtSignAction = txtSignAction;
    this.txtSignPlate = txtSignPlate;
    this.txtSignStatus = txtSignStatus;
    this.txtSignWarehouse = txtSignWarehouse;
    this.txtSignWarehouseModifyLayout = txtSignWarehouseModifyLayout;
  }

  /**
   * Accepts null. Implementations store the value and schedule a rebind.
   */
  public abstract void setSign(@Nullable SignData sign);

  @Nullable
  public SignData getSign() {
    // Returns the stored sign itself; the views show it only once the pending rebind has run.
    return mSign;
  }

  /**
   * Uses the app's default binding component; root and attachToRoot act as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignBinding>inflateInternal(inflater, R.layout.activity_sign, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no parent layout params.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignBinding>inflateInternal(inflater, R.layout.activity_sign, null, false, component);
  }

  /**
   * For a view already inflated from activity_sign; the result is cast to this type.
   */
  public static ActivitySignBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySignBinding)bind(component, view, R.layout.activity_sign);
  }
}
