/*
 * Holds the package's shared constants: string keys for logged events, experiment groups and their
 * parameters, JSON field names and punctuation, byte and int codes for location sources and scene
 * types, size and time values, model file names, and four mutable request-interval fields. There
 * is no logic here, and every member is static, so callers read them without an instance. All but
 * the four interval fields are final constant expressions, so a class that reads one keeps the
 * value it was compiled against until it is rebuilt. The interval fields are ordinary shared
 * statics that any class can overwrite at run time.
 */
package com.didi.flp;

  public class Const {

    /**
     * Constant false. Because it is a compile-time constant, branches guarded by it in other
     * classes are decided when those classes are compiled, so flipping it needs a rebuild of every
     * class that reads it.
     */
    public static final boolean DEBUG = false;

    // omega-标记FLP融合信息读取
    public static final String OG_USE_FUSION_LOC = "flpsdk_use_fusion_loc";
    public static final String OG_REQUEST_APOLLO = "flpsdk_request_apollo_ab";

    // omega-标记 vdr标记
    public static final String OG_NO_FUSION_BY_VDR_ANGLE = "no_fusion_by_vdr_angle";
    public static final String OG_NO_FUSION_BY_GPS_BEARING = "no_fusion_by_gps_bearing";
    public static final String OG_NO_FUSION_BY_LINK_DIRECTION = "no_fusion_by_link_direction";
    public static final String OG_FLP_UPDATE_GPS_ERROR = "flp_update_gps_error";
    public static final String OG_VDR_LOC_ERROR = "vdr_loc_error";
    public static final String OG_VDR_LOC_INVALID = "vdr_loc_invalid";

    // AB-在哪种条件下用fusion来读取位置信息
    public static final String AB_FLP_FUSION = "flpsdk_fusion_strategy";
    public static final String AB_FLP_APPLY_FUSION = "apply_fusion";

    // AB-在VDR什么情况下采用VDR位置信息替代GPS位置信息
    public static final String AB_FLP_VDR = "flpsdk_vdr_strategy";
    public static final String AB_FLP_APPLY_VDR = "apply_vdr";
    public static final String AB_FLP_VDR_PHONE_TYPE = "phone_type";

    // AB-蓝牙绝对位置
    public static final String AB_FLP_BLUETOOTH_ABSOLUTE_LOC = "flpsdk_use_bluetooth_absolute_loc";
    public static final String AB_FLP_APPLY_BLUETOOTH_ABSOLUTE_LOC = "apply_loc";


    // AB-是否使用FLP v2版本
    public static final String AB_FLP_USE_FLP_V2 = "flpsdk_use_flp_v2";
    public static final String AB_FLP_APPLY_V2 = "apply_v2";


    // AB-在tunnel中过滤无卫星的GPS
    public static final String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES = "flpsdk_filter_tunnel_gps_without_satellites";
    /**
     * The value "enable" is used here and again at 51 and 55, so these three keys compare equal as
     * strings and the value alone does not say which group it belongs to.
     */
    public static final String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_ENABLE = "enable";
    public static final String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_NUM = "nSatNum";
    public static final String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_SNR = "Snr";

    // AB-Sensor Trace接口
    public static final String AB_SENSOR_TRACE = "VDR_SENSOR_SAMPLE";
    public static final String AB_SENSOR_TRACE_SAMPLE_TIME = "sample_time";

    // AB-是否启用新的bad gps模型
    public static final String AB_FLP_SDK_NEW_BAD_GPS = "flp_sdk_new_bad_gps";
    public static final String AB_FLP_SDK_NEW_BAD_GPS_PARAM_ENABLE = "enable";

    // AB-是否启用VDR过滤bad GPS功能
    public static final String AB_VDR_FILTER_BAD_GPS = "didi_vdr_filter_bad_gps";
    public static final String AB_VDR_FILTER_BAD_GPS_ENABLE = "enable";
    public static final String AB_VDR_FILTER_BAD_GPS_ACC_LIMIT = "acc_limit";
    public static final String AB_VDR_FILTER_BAD_GPS_MM_DIST_LIMIT = "mm_dist_limit";


    // AB-高架道路识别
    public static final String AB_VDR_ELEVATED_ROAD = "vdrsdk_elevated_road_detaction";

    // Apollo-蓝牙定位转发开关
    public static final String APOLLO_START_BLUETOOTH_LOC = "locsdk_start_bluetooth_transfer";
    public static final String APOLLO_START_BLUETOOTH_LOC_PARAM_USE_EXITING_TUNNEL="flp_use_loc_exiting_tunnel";
    public static final String APOLLO_START_BLUETOOTH_LOC_PARAM_USE_IN_TUNNEL="flp_use_loc_in_tunnel";

    // AB-读取fishbone数据
    public static final String AB_READ_FISHBONE = "flpsdk_read_fishbone";

    public static final String AB_NLP_REQ_CONFIG = "flpsdk_nlp_request_configure";
    public static final String AB_NLP_REQ_CONFIG_FUS_MIN_INTERVAL = "fusion_min_interval";
    public static final String AB_NLP_REQ_CONFIG_FUS_MAX_INTERVAL = "fusion_max_interval";
    public static final String AB_NLP_REQ_CONFIG_NOR_MIN_INTERVAL = "normal_min_interval";
    public static final String AB_NLP_REQ_CONFIG_NOR_MAX_INTERVAL = "normal_max_interval";


    public static final String AB_FLP_SDK_SENSOR_TRACE_FOR_TEST = "flpsdk_sensor_trace_for_test";

    // 蓝牙定位位置来源的常数标记
    public static final byte BLUETOOTH_SOURCE_FLP_GPS = 1;
    public static final byte BLUETOOTH_SOURCE_FLP_FLP = 2;
    public static final byte BLUETOOTH_SOURCE_FLP_VDR = 3;
    public static final byte BLUETOOTH_SOURCE_FLP_INERTIAL = 4;
    public static final byte BLUETOOTH_SOURCE_GPS = 0;
    public static final byte BLUETOOTH_SOURCE_UNKNOWN = -1;

    // 背景环境场景判别常数标记
    public static final int SCENE_SOURCE_INVALID = 0;
    public static final int SCENE_SOURCE_GOODGPS = 1;
    public static final int SCENE_SOURCE_BADGPS = 2;
    public static final int SCENE_SOURCE_NOGPS_TUNNEL = 3;
    public static final int SCENE_SOURCE_NOGPS_NOTUNNEL = 4;


    /**
     * 90000 is nine times QUALITY_GPS_TRACE_SIZE and QUALITY_JUDGE_INTERVAL (10000 each). If all
     * three share the 10 s unit noted below, this window spans 90 s, or nine judge intervals.
     */
    public static final long QUALITY_DEFAULT_WIN_SIZE = 90000;
    public static final long  QUALITY_GPS_TRACE_SIZE = 10000;   // 轨迹长度10s
    public static final long  QUALITY_JUDGE_INTERVAL = 10000;   // 10s判别一次
    /**
     * Cache sizes are counts stored as long, so using one as an int, for example as an array
     * length, needs an explicit cast.
     */
    public static final long  QUALITY_ML_CACHE_10_SIZE = 10;    // 特征缓存大小
    public static final long  QUALITY_ML_CACHE_15_SIZE = 15;    // 特征缓存大小
    public static final long  QUALITY_ML_CACHE_20_SIZE = 20;    // 特征缓存大小
    public static final long  QUALITY_ML_CACHE_60_SIZE = 60;    // 特征缓存大小
    public static final long  QUALITY_ML_CACHE_120_SIZE = 120;    // 特征缓存大小
    public static final long  QUALITY_ML_CACHE_150_SIZE = 150;    // 特征缓存大小

    // FLP位置来源的常数编号标记
    public static final int FLP_SOURCE_INVALID = 0;
    public static final int FLP_SOURCE_GPS = 1;
    public static final int FLP_SOURCE_GPS_VDR = 2;
    public static final int FLP_SOURCE_GPS_NLP_VDR = 3;
    public static final int FLP_SOURCE_VDR = 4;
    public static final int FLP_SOURCE_VDR_NLP = 5;
    public static final int FLP_SOURCE_INERTIAL = 6;
    public static final int FLP_SOURCE_VDR_FISHBONE = 7;
    public static final int FLP_SOURCE_GPS_VDR_FISHBONE = 8;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE = 11;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE = 12;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE_NLP_VDR = 13;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE_NLP_VDR = 14;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE_VDR_FISHBONE = 15;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE_VDR_FISHBONE = 16;

    /**
     * The two Bluetooth GPS sources reuse 11 and 12, the same numbers as
     * FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE and _RELATIVE, so a raw value cannot show which set it
     * came from. System GPS is 0, which also equals FLP_SOURCE_INVALID.
     */
    public static final int GPS_SOURCE_SYSTEM = 0;
    public static final int GPS_SOURCE_BLUETOOTH_ABSOLUTE = 11;
    public static final int GPS_SOURCE_BLUETOOTH_RELATIVE = 12;

    // 背景环境场景判别JSON常数标记
    public static final String js_stg_flp_strategy = "stg";
    public static final String js_stg_flp_fused = "fused";
    public static final String js_stg_flp_quality = "quality";
    public static final String js_stg_gps = "gps";
    public static final String js_stg_vdr_bearing_conf = "vdr_b_conf";
    public static final String js_stg_vdr_bearing = "vdr_b";
    public static final String js_stg_vdr_static = "vdr_static";

    // JSON基础符号
    public static final String jaLeft = "[";
    public static final String jaRight = "]";
    public static final String joLeft = "{";
    public static final String joRight = "}";
    public static final String jsSepr = ",";
    public static final String jsAssi = ":";
    public static final int  defaultFloatDot = 2;
    public static final int  defaultDoubleDot = 5;

    // GPS
    public static final String js_stg_gps_ts = "ts";
    public static final String js_stg_gps_lat = "lat";
    public static final String js_stg_gps_lon = "lon";
    public static final String js_stg_gps_speed = "spd";
    public static final String js_stg_gps_accuracy = "acy";
    public static final String js_stg_gps_direction = "dir";
    // 自定义KEY
    public static final String KEY_FIX_SATELLITE_NUM = "didi_fix_satellite_num";
    public static final String KEY_GPS_SOURCE = "didi_gps_source";
    public static final String KEY_BT_LOCATION_SOURCE = "didi_bt_loc_source";
    public static final String KEY_SIGNAL_LEVEL = "didi_signal_level";
    public static final String KEY_BT_LOCATION_ELAPSED_REALTIME = "didi_bt_loc_elapsed_realtime";


    /**
     * Evaluates to 7200 (2*60*60). The force value below is 50400 (14*60*60), seven times larger.
     * Both are computed in int arithmetic, which cannot overflow at these sizes.
     */
    public static final long DEFAULT_SENSOR_SAMPLE_TIME = 2*60*60;
    public static final long DEFAULT_FORCE_SENSOR_SAMPLE_TIME = 14*60*60;


  // 模型文件名
  public static final String NEW_BAD_GPS_RECALL_MODEL = "recall_link_v4.model";
  public static final String NEW_BAD_GPS_RANK_MODEL = "rank_link_v5.model";

  public static final String obsModelName = "obs_flp4.model";

    public static final String qualityModelName = "gps_quality_flp4.model";

  /**
   * 上报nlp请求间隔的最大值，单位ms
   */
    public static long mFusionMaxInterval = 30*1000;
    public static final long NLPReqFusionMaxInterval = 30;
    /**
     * 上报nlp请求间隔的最小值，单位ms
     */
    public static long mFusionMinInterval = 10*1000;
    public static final long NLPReqFusionMinInterval = 10;
    /**
     * 上报nlp请求间隔的最大值，单位ms
     */
    public static long mNormalMaxInterval = 60*1000;
    public static final long NLPReqNormalMaxInterval = 60;
    /**
     * 上报nlp请求间隔的最小值，单位ms
     */
    public static long mNormalMinInterval = 20*1000;
    public static final long NLPReqNormalMinInterval = 20;

  }
