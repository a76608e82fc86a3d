/*
 * Wraps the contact phone list of a delivery point, which Gson reads from the JSON "records" key.
 * isEmpty treats a missing list and an empty list alike, so callers need no separate null check.
 */
package com.elbevan.delivery.driver.order.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 点位联系人收集
 *
 */
public class PortPhones implements Serializable {

    @SerializedName(value = "records")
    public List<PhoneModel> phones;

    public class PhoneModel implements Serializable {

        public String virtualPhone;
        public String virtualPhoneDesc;
    }

    public boolean isEmpty() {
        return phones == null || phones.isEmpty();
    }
}
