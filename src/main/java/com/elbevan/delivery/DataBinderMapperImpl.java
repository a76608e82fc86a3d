/*
 * Connects layout resources to binding classes for the data-binding runtime. getDataBinder turns a
 * layout resource id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks that the root view's tag names the same layout and builds the matching binding.
 * getLayoutId runs the other way, from tag to resource id. convertBrIdToString names the BR
 * variable ids, and collectDependencies adds the library's own mapper. The three tables must list
 * the same seven layouts and six variables.
 */
package com.elbevan.delivery;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbevan.delivery.databinding.ActivitySignBindingImpl;
import com.elbevan.delivery.databinding.FragmentCarrierProfileBindingImpl;
import com.elbevan.delivery.databinding.FragmentDriverProfileBindingImpl;
import com.elbevan.delivery.databinding.FragmentProfileCommonBindingImpl;
import com.elbevan.delivery.databinding.ItemCarrierHomeAppBindingImpl;
import com.elbevan.delivery.databinding.ItemHomeAppBindingImpl;
import com.elbevan.delivery.databinding.VCarrierRegisterCodeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's data-binding mapper, as the binding compiler generates it: maps each binding layout
 * (by its root tag "layout/<name>_0") to its Impl class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * only mean not found.
     */
    private static final int LAYOUT_ACTIVITYSIGN = 1;
    private static final int LAYOUT_FRAGMENTCARRIERPROFILE = 2;
    private static final int LAYOUT_FRAGMENTDRIVERPROFILE = 3;
    private static final int LAYOUT_FRAGMENTPROFILECOMMON = 4;
    private static final int LAYOUT_ITEMCARRIERHOMEAPP = 5;
    private static final int LAYOUT_ITEMHOMEAPP = 6;
    private static final int LAYOUT_VCARRIERREGISTERCODE = 7;

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign, LAYOUT_ACTIVITYSIGN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_carrier_profile, LAYOUT_FRAGMENTCARRIERPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_profile, LAYOUT_FRAGMENTDRIVERPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_common, LAYOUT_FRAGMENTPROFILECOMMON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_carrier_home_app, LAYOUT_ITEMCARRIERHOMEAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_app, LAYOUT_ITEMHOMEAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v_carrier_register_code, LAYOUT_VCARRIERREGISTERCODE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id not in the table gives 0, which skips the switch and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A binding root must carry its layout tag, because without it the view cannot be
            // matched to a layout.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYSIGN:
                    // The tag must match exactly, so a view from this layout tagged, for example,
                    // "layout/activity_sign_1" is rejected below.
                    if ("layout/activity_sign_0".equals(tag)) {
                        return new ActivitySignBindingImpl(component, view);
                    }
                    // Reaching here means the layout id and the view's tag disagree, so the
                    // message names both the layout and the tag it received.
                    throw new IllegalArgumentException("The tag for activity_sign is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTCARRIERPROFILE:
                    if ("layout/fragment_carrier_profile_0".equals(tag)) {
                        return new FragmentCarrierProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_carrier_profile is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTDRIVERPROFILE:
                    if ("layout/fragment_driver_profile_0".equals(tag)) {
                        return new FragmentDriverProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_driver_profile is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTPROFILECOMMON:
                    if ("layout/fragment_profile_common_0".equals(tag)) {
                        return new FragmentProfileCommonBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile_common is invalid. Received: " + tag);
                case LAYOUT_ITEMCARRIERHOMEAPP:
                    if ("layout/item_carrier_home_app_0".equals(tag)) {
                        return new ItemCarrierHomeAppBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_carrier_home_app is invalid. Received: " + tag);
                case LAYOUT_ITEMHOMEAPP:
                    if ("layout/item_home_app_0".equals(tag)) {
                        return new ItemHomeAppBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_home_app is invalid. Received: " + tag);
                case LAYOUT_VCARRIERREGISTERCODE:
                    if ("layout/v_carrier_register_code_0".equals(tag)) {
                        return new VCarrierRegisterCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for v_carrier_register_code is invalid. Received: " + tag);
            }
        }
        // Null means this mapper does not know the layout id.
        return null;
    }

    /**
     * Always null, so no layout is bound through the view-array form.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No binding layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key returns 0 instead of failing on unboxing null.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that is not in the table.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // The base adapters mapper is listed so the runtime can also resolve the bindings that it
        // provides.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder class, so the table is built the first time convertBrIdToString uses it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(6);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.carrier, "carrier");
            sKeys.put(BR.driver, "driver");
            sKeys.put(BR.item, "item");
            sKeys.put(BR.sign, "sign");
            sKeys.put(BR.user, "user");
        }
    }

    /**
     * Same holder pattern, built on the first getLayoutId call; its keys are the same tags that
     * getDataBinder checks.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(7);

        static {
            sKeys.put("layout/activity_sign_0", R.layout.activity_sign);
            sKeys.put("layout/fragment_carrier_profile_0", R.layout.fragment_carrier_profile);
            sKeys.put("layout/fragment_driver_profile_0", R.layout.fragment_driver_profile);
            sKeys.put("layout/fragment_profile_common_0", R.layout.fragment_profile_common);
            sKeys.put("layout/item_carrier_home_app_0", R.layout.item_carrier_home_app);
            sKeys.put("layout/item_home_app_0", R.layout.item_home_app);
            sKeys.put("layout/v_carrier_register_code_0", R.layout.v_carrier_register_code);
        }
    }
}
