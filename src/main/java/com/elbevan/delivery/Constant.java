/*
 * Holds app-wide constants; the private constructor prevents instances.
 */
package com.elbevan.delivery;

/**
 * App-wide constants.
 */
public class Constant {
    /**
     * Business line name, the prefix of the app's store names (e.g. "ho_carrier").
     */
    public static final String BUSINESS_HO = "ho";

    private Constant() {
    }
}
