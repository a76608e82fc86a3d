/*
 * Integer ids of the binding variables; InnerBrLookup in DataBinderMapperImpl maps each one back
 * to its name and must stay in step with it.
 */
package com.elbevan.delivery;

/**
 * Data-binding variable ids, numbered as the binding compiler does: _all first, then the variable
 * names in alphabetical order.
 */
public class BR {
    public static final int _all = 0;
    public static final int carrier = 1;
    public static final int driver = 2;
    public static final int item = 3;
    public static final int sign = 4;
    public static final int user = 5;
}
