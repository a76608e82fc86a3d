/*
 * Abstract entry point for fused location. Callers get one shared instance from getInstance and
 * drive it through abstract methods: lifecycle calls (start, stop, destroyFLP), input feeds (GPS,
 * GPS status, Bluetooth, NMEA, map-matching, tunnel and slope data), and setters for the result
 * listener, log sink, phone number and inertial config. The concrete v1 or v2 implementation
 * behind the singleton is chosen once, on first access, from the answer of ApolloProxy.
 */
package com.didi.flp;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;

import com.didi.flp.utils.ApolloProxy;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

  public abstract class FusionLocationProvider {

      public static final int TUNNEL_STATUS_EXIT = 0;
      public static final int TUNNEL_STATUS_READY = 1;
      public static final int TUNNEL_STATUS_IN = 2;

      public static final int ORDER_STATE_DRIVER_ONLINE = 0;
      public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
      public static final int ORDER_STATE_GET_ORDER = 2;
      public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
      public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
      public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
      public static final int ORDER_STATE_CANCEL = 6;

      public static final int LOC_ERROR_NO_RESULT = 0;

      /**
       * Declared volatile so that the double-checked locking in getInstance hands other threads a
       * fully constructed object.
       */
      private static volatile FusionLocationProvider mProvider = null;

      /**
       * Returns the same instance to every caller; the context passed on later calls is ignored.
       * The outer null check skips locking once the instance is set, and the inner one stops two
       * threads that both passed the first check from each creating an instance.
       */
      public static FusionLocationProvider getInstance(Context context) {
          if (mProvider == null) {
              synchronized (FusionLocationProvider.class) {
                  if (mProvider == null) {
                      // This v2 or v1 decision happens only once, so a later change in this answer
                      // does not affect the existing instance.
                      if(ApolloProxy.getInstance().requestAllowUseFlpV2()){
                          mProvider = new com.didi.flp.v2.FusionLocationProvider(context);
                      }else{
                          mProvider = new com.didi.flp.v1.FusionLocationProvider(context);
                      }
                  }
              }
          }
          return mProvider;
      }

      public abstract void start();

      public abstract void stop();

      public abstract void onDriverStateChanged(int driverState, final String orderID, final String deviceID);

      public abstract void setPhoneNum(String phoneNum);

      public abstract void updateGPS(Location bdGPStoGCJ02);

      public abstract void updateGpsStatus(GpsStatus gpsStatus);

      public abstract void updateBluetoothLoc(Location blueLoc);

      /**
       * 告诉VDR是否在斜坡上
       *
       * @param slopeStatus
       */
      public abstract void setSlopeStatus(int slopeStatus);

      /**
       * 设置网络定位模块
       *
       * @param listener
       */
      @Deprecated
      public abstract void setNLPModel(FLPNlpManager.INLPModel listener);

      /**
       * 设置位置信息接受监听器
       */
      public abstract void setFLPLocationListener(FLPLocationListener listener);

      public abstract void destroyFLP();

      public abstract void setFLPLogInterface(IBamaiLogInterface bamaiLog);

      public abstract void updateNmeaInfo(long timeStamp, String nmea);

      public abstract void setMMInfo(VDRLinkInfo linkInfo);

      public abstract VDRLinkInfo getLastMMInfo();

      public abstract void setTunnelFlag(int nTunnelFlag);

      public abstract void setTunnelGeoPoints(GeoPoint[] tunnelGeoPoints);

      public abstract void setVDRInertialConfig(boolean isInertialEnabled, Map<String, String> vdrConfig);
  }
