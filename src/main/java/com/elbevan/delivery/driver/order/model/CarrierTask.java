/*
 * Holds one carrier task read by Gson and maps its status string to the screen sections that
 * should appear. Each predicate switches on status against the STATUS_ constants. Values not
 * listed fall to the default branch and give false. status must be non-null, because a switch on a
 * null String throws NullPointerException.
 */
package com.elbevan.delivery.driver.order.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 整车任务数据模型
 */
public class CarrierTask implements Serializable {

    public static final String STATUS_WAIT_ACCEPT = "WAIT_ACCEPT";
    public static final String STATUS_AUDIT = "AUDIT";
    public static final String STATUS_TO_CAR = "TO_CAR";
    public static final String STATUS_PICK = "PICK";
    public static final String STATUS_FINISH = "FINISH";
    public static final String STATUS_NO_CAR = "NO_CAR";

    /**
     * Gson fills this field from either the "id" or the "carrierId" JSON key, and writes it back
     * out under "id".
     */
    @SerializedName(value = "id", alternate = "carrierId")
    public String carrierId;              // 依然兼容carrierId
    public String carrierNo;              // 车次号
    public String description;
    public String pickupLocation;         // 提货地点
    public String address;                // 仓库地址
    /**
     * Only the value 3 changes the label; getCarrierTypeText treats every other value, 0 included,
     * as a group-leader task.
     */
    public int carrierType;               // 车次任务类型 3:小店
    public String status;                 // 任务状态
    public String vehicleType;            // 车辆类型
    public String vehicleNo;              // 车牌
    public String pathName;               // 线路名称
    public String driverName;             // 司机名字
    public String pickTime;               // 提货时间
    public String distributionDate;       // 配送日期
    public String carDispatchId;          // 车辆调度单ID
    public String platformName;           // 平台名称
    public String storeName;              // 仓库名称
    public double storeLng;               // 中心仓lng
    public double storeLat;               // 中心仓lat
    public String supplierId;             // 供应商公司标识
    public boolean hasProduct;            // 是否已经填报拉货信息
    public String storeId;                // 中心仓id
    public int checkType;                 // 验收模式
    public boolean warehouseHandoverGray; // 开关状态

    /**
     * True for AUDIT, PICK, TO_CAR and FINISH; WAIT_ACCEPT, NO_CAR and unknown statuses give
     * false.
     */
    public boolean isShowTaskDetail() {
        switch (status) {
            case CarrierTask.STATUS_AUDIT:
            case CarrierTask.STATUS_PICK:
            case CarrierTask.STATUS_TO_CAR:
            case CarrierTask.STATUS_FINISH:
                return true;
            case CarrierTask.STATUS_NO_CAR:
            default:
                return false;
        }
    }

    /**
     * 是否显示底部的选项
     * @return true:显示
     */
    public boolean isShowBottomActions() {
        // Unlike the detail check, FINISH is excluded here, so a finished task shows details
        // without bottom actions.
        switch (status) {
            case CarrierTask.STATUS_TO_CAR:
            case CarrierTask.STATUS_AUDIT:
            case CarrierTask.STATUS_PICK:
                return true;
            case CarrierTask.STATUS_WAIT_ACCEPT:
            case CarrierTask.STATUS_NO_CAR:
            case CarrierTask.STATUS_FINISH:
            default:
                return false;
        }
    }

    /**
     * AUDIT is left out here, so goods details appear only from TO_CAR onward.
     */
    public boolean isShowGoodsDetail() {
        switch (status) {
            case CarrierTask.STATUS_PICK:
            case CarrierTask.STATUS_TO_CAR:
            case CarrierTask.STATUS_FINISH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only TO_CAR and FINISH enable shipment actions; a task in AUDIT or PICK has none.
     */
    public boolean showShipmentActions() {
        switch (status) {
            case CarrierTask.STATUS_TO_CAR:
            case CarrierTask.STATUS_FINISH:
                return true;
            default:
                return false;
        }
    }

    public String getCarrierTypeText() {
        return carrierType == 3 ? "小店任务" : "团长任务";
    }
}
