/*
 * Declares the contract for plugging in network positioning. A model implementing INLPModel is
 * given an NLPResultListener and is then asked for a fix asynchronously, with a request timestamp
 * and a location. It answers through the listener with either a request timestamp and a list of
 * NetLocation results, or an int error code. Subclasses receive the model through setNLPModel.
 */
package com.didi.flp;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

  /**
   * FLPNlpManager
   * 网络定位管理类
   *
   */
  public abstract class FLPNlpManager {

      public static final int REQUEST_ERROR_NO_WIFI = 0;

      /**
       * 网络定位返回结果API接口
       *
       */
      public interface NLPResultListener {
          /**
           * NLP接受处理成功，返回网络定位结果
           *
           * @param requestTimeStamp
           * @param netLocations
           */
          public void onNLPResult(long requestTimeStamp,
                                  List<NetLocation> netLocations);

          /**
           * NLP接受或处理错误信息
           *
           * @param errCode
           */
          public void onNLPErr(int errCode);
      }

      /**
       * 网络定位API接口
       *
       */
      public interface INLPModel {
          /**
           * 设置网络定位返回结果API
           * @param listener
           */
          public void setNLPResultListener(NLPResultListener listener);
          /**
           * 异步调用网络定位
           * @param reqTimeStamp
           */
          public void requestNLPAsync(long reqTimeStamp, Location location);
      }

      /**
       * 设置网络定位模块
       *
       * @param listener
       */
      public abstract void setNLPModel(INLPModel listener);
  }
