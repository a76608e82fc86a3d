/*
 * A single callback with no arguments, reporting that fusion cannot happen.
 */
package com.didi.flp;

public interface NoFusionListener {
    public void onCanNotFusion();
}
