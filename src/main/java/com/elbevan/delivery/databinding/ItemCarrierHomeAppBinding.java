/*
 * Declares the icon, title and base layout views of item_carrier_home_app, the HomeAppItem
 * variable they show, and the static factories that inflate or attach the layout. Every inflate
 * overload reaches ViewDataBinding.inflateInternal with the same layout id, and the short forms
 * add DataBindingUtil's default component. The concrete subclass supplies the views to the
 * protected constructor and implements setItem, which stores the item into mItem and schedules a
 * rebind.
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
import com.elbevan.delivery.app.home.HomeAppItem;

public abstract class ItemCarrierHomeAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView homeAppIcon;

  @NonNull
  public final TextView homeAppTitle;

  @NonNull
  public final RelativeLayout layoutCarrierItemBase;

  /**
   * Null until setItem is called. getItem returns whatever was set last, including null.
   */
  @Bindable
  protected HomeAppItem mItem;

  /**
   * The subclass resolves the views from the inflated tree before this runs, and they stay fixed
   * for the life of the binding.
   */
  protected ItemCarrierHomeAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView homeAppIcon, TextView homeAppTitle, RelativeLayout layoutCarrierItemBase) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeAppIcon = homeAppIcon;
    this.homeAppTitle = homeAppTitle;
    this.layoutCarrierItemBase = layoutCarrierItemBase;
  }

  public abstract void setItem(@Nullable HomeAppItem item);

  @Nullable
  public HomeAppItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemCarrierHomeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCarrierHomeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component is passed through unchanged. Callers without one use the
    // three-argument form.
    return ViewDataBinding.<ItemCarrierHomeAppBinding>inflateInternal(inflater, R.layout.item_carrier_home_app, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCarrierHomeAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCarrierHomeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root itself.
    return ViewDataBinding.<ItemCarrierHomeAppBinding>inflateInternal(inflater, R.layout.item_carrier_home_app, null, false, component);
  }

  public static ItemCarrierHomeAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCarrierHomeAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from item_carrier_home_app. The layout id tells the library
    // which binding class to build.
    return (ItemCarrierHomeAppBinding)bind(component, view, R.layout.item_carrier_home_app);
  }
}
