/*
 * Fills a reusable card view with one delivery stop and opens a navigation picker for it. bind
 * copies the port's name and address and the task's type and status texts into the inflated
 * layout, rebuilds the phone rows and keeps the task in mTask. The navigate button reads mTask
 * when it is tapped, so a tap does nothing until bind has run. The chosen NavigationModel gets a
 * JSON string built at the moment of the choice from LocationController's last known position and
 * the port's coordinates.
 */
package com.elbevan.delivery.driver.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbevan.delivery.R;
import com.elbevan.delivery.biz.navigation.NavigationModel;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.driver.order.model.PortPhones;
import com.elbevan.delivery.location.LocationController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card of one delivery stop, used as the list item on the stop list and as a page of the map's
 * bottom pager: the port's name, address and phones, the stop's type and status, and a navigate
 * action that hands the route to the Gaode or Baidu map app.
 */
public class DeliveryItemView extends FrameLayout {

    private final TextView mPortName;
    private final TextView mStatus;
    private final TextView mType;
    private final TextView mAddress;
    private final LinearLayout mPhones;
    /**
     * The stop last bound; it stays null until bind runs, and while it is null the navigate button
     * does nothing.
     */
    private DeliveryTask mTask;

    public DeliveryItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_delivery_item, this, true);
        mPortName = findViewById(R.id.delivery_port_name);
        mStatus = findViewById(R.id.delivery_status);
        mType = findViewById(R.id.delivery_type);
        mAddress = findViewById(R.id.delivery_port_address);
        mPhones = findViewById(R.id.delivery_port_phones);
        // The listener is set once here rather than in bind, and it uses whichever task is bound
        // when the tap happens.
        findViewById(R.id.delivery_navigate).setOnClickListener(v -> showNavigation());
    }

    /**
     * Shows a stop of the carrier task carrierNo. The stop's port must be non-null (the pages drop
     * stops without one).
     */
    public void bind(DeliveryTask task, String carrierNo) {
        mTask = task;
        DeliveryTask.Port port = task.port;
        mPortName.setText(port.portName);
        mAddress.setText(port.address);
        mType.setText(task.getDeliveryTypeText());
        mStatus.setText(task.getDeliveryStatusText());
        mStatus.setTextColor(task.getDeliveryStatusColor());

        // Rows from the previously bound stop are cleared first, since the same card is rebound to
        // other stops; without this the phone rows would pile up.
        mPhones.removeAllViews();
        PortPhones portPhones = port.portPhones;
        // A null or empty phone list hides the container and ends bind early; every other field
        // has already been set above.
        if (portPhones == null || portPhones.isEmpty()) {
            mPhones.setVisibility(GONE);
            return;
        }
        mPhones.setVisibility(VISIBLE);
        for (PortPhones.PhoneModel phone : portPhones.phones) {
            TextView text = new TextView(getContext());
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_primary));
            // With a description the row reads description, full-width colon, number, so desc "X"
            // and number "123" give "X：123"; without a description it shows only the number.
            text.setText(TextUtils.isEmpty(phone.virtualPhoneDesc)
                    ? phone.virtualPhone : phone.virtualPhoneDesc + "：" + phone.virtualPhone);
            mPhones.addView(text);
        }
    }

    /**
     * Offers the navigation apps; the chosen one gets the route from the driver's last known
     * location (left out when there is none) to the port.
     */
    private void showNavigation() {
        if (mTask == null) {
            return;
        }
        NavigationModel[] models = {new NavigationModel.GaodeNavigation(), new NavigationModel.BaiduNavigation()};
        // names[i] is the label of models[i], so the dialog's index "which" picks the matching
        // model.
        String[] names = new String[models.length];
        for (int i = 0; i < models.length; i++) {
            names[i] = getContext().getString(models[i].getTextID());
        }
        // The route data is built inside the item callback, so it uses the location known when the
        // driver chooses an app, not when the dialog opened.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.delivery_navigate_title)
                .setItems(names, (dialog, which) -> models[which].onSelect(getContext(), buildNavigationData(mTask.port)))
                .show();
    }

    /**
     * The start keys fromLat and fromLng appear only when a last known location exists, and the
     * destination keys always do, e.g. {"toLat":31.2,"toLng":121.4,"toName":"..."} with no fix
     * yet.
     */
    private static String buildNavigationData(DeliveryTask.Port port) {
        JSONObject data = new JSONObject();
        try {
            DIDILocation location = LocationController.getInstance().getLastKnownLocation();
            if (location != null) {
                data.put("fromLat", location.getLatitude());
                data.put("fromLng", location.getLongitude());
            }
            data.put("toLat", port.lat);
            data.put("toLng", port.lon);
            data.put("toName", port.portName);
        } catch (JSONException e) {
            // put throws for a NaN or infinite coordinate; the keys added before the failing one
            // are still returned.
            e.printStackTrace();
        }
        return data.toString();
    }
}
