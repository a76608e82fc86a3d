/*
 * Callback that receives each fused location result or an integer error code.
 */
package com.didi.flp;

import com.didi.flp.data_structure.FLPLocation;

  /**
   * FLPLocationListener
   * 融合定位监听器
   */
  public interface FLPLocationListener {
      public void onLocationChanged(FLPLocation location);

      public void onLocationError(int errorCode);
  }
