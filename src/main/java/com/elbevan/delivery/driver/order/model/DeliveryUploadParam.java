/*
 * Carries a problem report for one shipment: uploaded file ids, problem type and description,
 * keyed by carrier number and shipment number. The fields are public and set directly; the getters
 * only return them.
 */
package com.elbevan.delivery.driver.order.model;

import java.io.Serializable;
import java.util.List;

public class DeliveryUploadParam implements Serializable {

    public List<String> fileIds;
    public String problemType;
    public String description;
    public String carrierNo;
    public String shipmentNo;

    public List<String> getFileIds() {
        return fileIds;
    }

    public String getCarrierNo() {
        return carrierNo;
    }

    public String getDescription() {
        return description;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }
}
