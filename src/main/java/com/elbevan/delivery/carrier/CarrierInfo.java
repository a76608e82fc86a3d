/*
 * Serializable carrier record whose toString is its Gson JSON, the form CarrierStore saves to
 * disk; createCarrierBundle copies the store's current carrier into a Bundle for routed screens.
 */
package com.elbevan.delivery.carrier;

import android.os.Bundle;

import com.google.gson.Gson;

import java.io.Serializable;

public class CarrierInfo implements Serializable {
    public String avatar;
    public String supplierId;
    public String supplierName;
    public String dispatcherName;
    public String dispatcherTel;
    public String registerCode;

    public static Bundle createCarrierBundle() {
        CarrierInfo info = CarrierStore.getInstance().getCarrier();
        Bundle bundle = new Bundle();
        // Keys match field names; avatar is not copied.
        bundle.putString("supplierId", info.supplierId);
        bundle.putString("supplierName", info.supplierName);
        bundle.putString("dispatcherName", info.dispatcherName);
        bundle.putString("dispatcherTel", info.dispatcherTel);
        bundle.putString("registerCode", info.registerCode);
        return bundle;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
