/*
 * Callback by which a quality judge reports each verdict, bad or good, as a float.
 */
package com.didi.flp.v1;

/**
 * Told the judged GPS quality: 1.0 when GPS is bad (fusion wanted), 0.0 when it is good.
 */
public interface LocationQualityListener {
    void onLocationQualityChanged(float quality);
}
