/*
 * A warehouse's code and display name, Serializable so that it fits in an Intent extra.
 */
package com.elbevan.delivery.model;

import java.io.Serializable;

/**
 * A warehouse the driver can sign in at; passed between the sign screens as the "warehouse" extra.
 */
public class Warehouse implements Serializable {

    public String warehouseCode;
    public String warehouseName;
}
