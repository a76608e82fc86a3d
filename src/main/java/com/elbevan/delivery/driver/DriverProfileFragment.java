/*
 * Supplies the profile page's header and keeps it current: getHeader inflates the driver binding
 * from the stored driver, and each resume refetches the driver and rebinds from the store. The
 * onResume callback relies on binding having already been set by getHeader.
 */
package com.elbevan.delivery.driver;

import android.view.LayoutInflater;
import android.view.View;

import com.elbevan.delivery.app.UserProfileFragment;
import com.elbevan.delivery.databinding.FragmentDriverProfileBinding;

/**
 * The driver's profile tab: the common profile page with the driver's header (name, plate,
 * avatar), refreshed from the backend on every resume.
 */
public class DriverProfileFragment extends UserProfileFragment {
    private FragmentDriverProfileBinding binding;

    @Override
    protected View getHeader() {
        binding = FragmentDriverProfileBinding.inflate(LayoutInflater.from(getContext()));
        binding.setDriver(DriverStore.getInstance().getDriver());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The store keeps the previous driver when the reply has no data, so it is read back.
        DriverStore.getInstance().updateDriverInfo(driver -> binding.setDriver(DriverStore.getInstance().getDriver()));
    }
}
