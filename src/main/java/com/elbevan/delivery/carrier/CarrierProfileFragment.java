/*
 * Profile tab for the carrier role: it adds a data-bound header showing the CarrierStore carrier,
 * and opens either the carrier detail route or a register-code dialog on tap. getHeader creates
 * the binding field that onResume later refreshes once a fresh carrier record is fetched.
 */
package com.elbevan.delivery.carrier;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.UserProfileFragment;
import com.elbevan.delivery.databinding.FragmentCarrierProfileBinding;
import com.elbevan.delivery.databinding.VCarrierRegisterCodeBinding;
import com.elbevan.delivery.util.AlertUtil;
import com.didi.drouter.api.DRouter;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class CarrierProfileFragment extends UserProfileFragment {
    private FragmentCarrierProfileBinding binding;

    @Override
    protected View getHeader() {
        // Inflated with no parent and not attached; the root is returned to the caller.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.fragment_carrier_profile,
                null, false);
        binding.setCarrier(CarrierStore.getInstance().getCarrier());
        binding.imgHeaderAvatar.setOnClickListener(v -> showCarrierInfo());
        binding.carrierProfile.setOnClickListener(v -> showCarrierInfo());
        binding.tvCarrierCode.setOnClickListener(v -> showRegisterCode(CarrierStore.getInstance().getCarrier()));
        return binding.getRoot();
    }

    private void showRegisterCode(CarrierInfo info) {
        View contentView = getLayoutInflater().inflate(R.layout.v_carrier_register_code, null);
        // This local binding shadows the header binding field and belongs to the dialog only.
        final VCarrierRegisterCodeBinding binding =
                DataBindingUtil.bind(contentView);
        binding.setUser(info);
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(getActivity())
                .setContentView(contentView)
                .create();
        if (!TextUtils.isEmpty(info.registerCode)) {
            // Codes of up to four characters are spaced out, e.g. "AB12" shows as "A B 1 2" after
            // trim removes the trailing space; longer codes show unchanged.
            if (info.registerCode.length() <= 4) {
                StringBuilder sb = new StringBuilder();
                for (char c : info.registerCode.toCharArray()) {
                    sb.append(c).append(" ");
                }
                binding.txtRegisterCode.setText(sb.toString().trim());
            } else {
                binding.txtRegisterCode.setText(info.registerCode);
            }
            // The copy button gets a listener only when a code exists.
            binding.copyRegisterCode.setOnClickListener((view) -> {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) {
                    return;
                }
                ClipData cd = ClipData.newPlainText(null, info.registerCode);
                // Set the clipboard's primary clip.
                cm.setPrimaryClip(cd);
                AlertUtil.toastCompleted("复制成功");
            });
        }
        binding.close.setOnClickListener((v) -> {
            // Allows dismissal even after the activity state is saved.
            alertDialogFragment.dismissAllowingStateLoss();
        });
        // The dialog's divider is hidden and its background made transparent, so the inflated
        // content's own look shows.
        alertDialogFragment.getAlertController().hideDiverContentLine();
        alertDialogFragment.getAlertController().getLayout().setBackgroundColor(Color.TRANSPARENT);
        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "register_code");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header binding is updated only when the request succeeds with a non-null response;
        // the callback may receive a null carrier.
        CarrierStore.getInstance().updateCarrierInfo(carrier -> {
            binding.setCarrier(carrier);
        });
    }

    private void showCarrierInfo() {
        DRouter.build("/fm_carrierProfile")
                .putExtras(CarrierInfo.createCarrierBundle())
                .start(getActivity());
    }
}
