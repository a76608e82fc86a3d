/*
 * Holds the driver fields Gson fills from the backend reply and from the stored JSON; toString
 * writes them back as that JSON, so renaming a field changes the stored form.
 */
package com.elbevan.delivery.driver;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The signed-in driver's profile, as the backend sends it and DriverStore keeps it.
 */
public class DriverInfo implements Serializable {
    public String driverName;
    public String avatar;
    public String supplierId;
    public String platNo;     // 车牌号

    public String getPlatNo() {
        return platNo;
    }

    @Override
    public String toString() {
        // This JSON is the persisted form written by DriverStore.setDriver and read back with Gson.
        return new Gson().toJson(this);
    }
}
