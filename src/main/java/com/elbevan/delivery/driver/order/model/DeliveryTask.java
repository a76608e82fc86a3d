/*
 * Models one shipment within a carrier task and derives its display text and colour from
 * deliverType, status and confirmProductCount. isAllOutOfStock is checked first by the type text,
 * the status text and the colour. For example, a task with status 1 but confirmProductCount 0
 * still reads "无需配送" in red rather than finished. toJson serialises the whole object, nested port
 * included, with Gson.
 */
package com.elbevan.delivery.driver.order.model;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseApplication;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 配送任务
 */
public class DeliveryTask implements Serializable {

    public static final int STATUS_FINISH = 1;

    public String shipmentId;               // 提货单ID
    public String shipmentNo;               // 提货单号
    public int productCount;                // 提货商品种数
    public int containerCount;              // 提货容器数
    public int type;
    // 2:取货任务，不包含配送任务
    // 3:配送+取货
    public int deliverType;                 // 配送方式
    public int status;                      // 1:配送完成，3:视为整团缺货
    public int portIndex;
    public String description;              // 问题说明
    public String returnShipmentId;
    public String returnShipmentNo;
    public int confirmProductCount;         // 验收商品确认件数，等于0为整团缺货
    public Port port;

    // 是否整团缺货,团购任务单件数为0 显示整团缺货
    public boolean isAllOutOfStock() {
        // Pickup-only tasks are never out of stock, even when their confirmed count is 0.
        if (deliverType == 2) {
            return false;
        }
        // Either flag is enough. With deliverType 1, status 1 and confirmProductCount 0, the
        // result is true.
        return status == 3 || confirmProductCount == 0;
    }

    // 根据任务状态和件数，返回配送任务类型
    public String getDeliveryTypeText() {
        switch (deliverType) {
            case 2:
                return "取货任务";
            case 3:
                // A combined delivery and pickup task with nothing confirmed drops its delivery
                // part and is labelled as pickup only.
                return isAllOutOfStock() ? "取货任务" : "配送任务/取货任务";
            default:
                return isAllOutOfStock() ? "整团缺货" : "配送任务";
        }
    }

    // 是否完成配送
    public boolean isTaskFinished() {
        return status == STATUS_FINISH;
    }

    // 根据状态返回提货单提示文字
    public String getDeliveryStatusText() {
        if (isAllOutOfStock()) {
            return "无需配送";
        }
        return isTaskFinished() ? "已完成" : "去完成";
    }

    // 显示提货单颜色
    public int getDeliveryStatusColor() {
        // Colours are resolved against the application context, so this method needs no Activity.
        Application application = BaseApplication.getAppContext();
        if (isAllOutOfStock()) {
            return ContextCompat.getColor(application, R.color.red_invalid);
        }
        return ContextCompat.getColor(application, isTaskFinished() ? R.color.green : R.color.orange_primary);
    }

    // 转对象为json
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Location and contacts of the delivery point. lat and lon are its coordinates; portPhones
     * holds its contact numbers.
     */
    public class Port implements Serializable {

        public String portCode;
        public String portName;
        public String areaName;
        public double lat;
        public double lon;
        public String address;
        public String storePicUrl;
        public PortPhones portPhones;
    }
}
