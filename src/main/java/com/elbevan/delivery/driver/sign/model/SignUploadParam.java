/*
 * A sign-in or sign-out request held in plain public fields, which Gson writes out as the call's
 * JSON body.
 */
package com.elbevan.delivery.driver.sign.model;

import java.io.Serializable;
import java.util.List;

/**
 * The body of DriverRpcService.sign: 1 signs in, 8 signs out, at warehouseCode for transmitDates.
 */
public class SignUploadParam implements Serializable {
    public int signStatus;
    public List<String> transmitDates;
    public String warehouseCode;
}
