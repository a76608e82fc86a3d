/*
 * Holds the views of the fragment_profile_common layout and the static ways to create or attach a
 * binding for it. The layout declares no variables, so there is no setter or getter here. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the same layout id. The shorter
 * forms supply DataBindingUtil's default component, and the single-argument form also passes no
 * parent. bind attaches to a view already inflated from this layout. The concrete subclass
 * resolves each view from the inflated tree and passes them, in order, to the protected
 * constructor.
 */
package com.elbevan.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.R;

public abstract class FragmentProfileCommonBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout fragmentProfileRoot;

  @NonNull
  public final RelativeLayout layoutCheckVersion;

  @NonNull
  public final RelativeLayout layoutClearCache;

  @NonNull
  public final RelativeLayout layoutLogout;

  @NonNull
  public final RelativeLayout layoutMenu;

  @NonNull
  public final FrameLayout profileHeader;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View sep01;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView txtCacheFileSize;

  /**
   * The argument order must match the slot order the subclass passes in. Swapping two
   * RelativeLayout arguments would still compile but would bind the wrong views.
   */
  protected FragmentProfileCommonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout fragmentProfileRoot, RelativeLayout layoutCheckVersion,
      RelativeLayout layoutClearCache, RelativeLayout layoutLogout, RelativeLayout layoutMenu,
      FrameLayout profileHeader, View sep01, TextView txtAppVersion, TextView txtCacheFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentProfileRoot = fragmentProfileRoot;
    this.layoutCheckVersion = layoutCheckVersion;
    this.layoutClearCache = layoutClearCache;
    this.layoutLogout = layoutLogout;
    this.layoutMenu = layoutMenu;
    this.profileHeader = profileHeader;
    this.sep01 = sep01;
    this.txtAppVersion = txtAppVersion;
    this.txtCacheFileSize = txtCacheFileSize;
  }

  @NonNull
  public static FragmentProfileCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component is passed through unchanged. Callers without one use the
    // three-argument form, which supplies the default component.
    return ViewDataBinding.<FragmentProfileCommonBinding>inflateInternal(inflater, R.layout.fragment_profile_common, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<FragmentProfileCommonBinding>inflateInternal(inflater, R.layout.fragment_profile_common, null, false, component);
  }

  public static FragmentProfileCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_profile_common. The layout id lets the
    // library choose the matching binding class.
    return (FragmentProfileCommonBinding)bind(component, view, R.layout.fragment_profile_common);
  }
}
