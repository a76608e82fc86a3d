package com.elbevan.delivery.driver.net;

import com.elbevan.delivery.driver.DriverInfo;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.driver.sign.model.SignData;
import com.elbevan.delivery.driver.sign.model.SignUploadParam;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.ListModel;
import com.elbevan.delivery.model.NoneResponse;
import com.elbevan.delivery.model.Warehouse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;

/**
 * The driver's backend calls, made through DDRpcServiceHelper.getRpcService. The reply comes to the
 * callback on the main thread.
 */
public interface DriverRpcService {

    /** The warehouses of the driver's supplier, to sign in at. */
    void getWarehouseList(String supplierId, BaseRpcServiceCallback<BaseModel<ListModel<Warehouse>>> callback);

    /** The driver's sign-in state for today. */
    void getSignData(BaseRpcServiceCallback<BaseModel<SignData>> callback);

    /** Signs in (signStatus 1) or out (signStatus 8) at a warehouse; errno 10007 when the state changed. */
    void sign(SignUploadParam param, BaseRpcServiceCallback<BaseModel<NoneResponse>> callback);

    /** The delivery stops of one carrier task. */
    void getDeliveryTaskList(String carrierNo, BaseRpcServiceCallback<BaseModel<ListModel<DeliveryTask>>> callback);

    /** The driver's carrier tasks. */
    void getCarrierList(BaseRpcServiceCallback<BaseModel<ListModel<CarrierTask>>> callback);

    /** Accepts a WAIT_ACCEPT task; it moves to AUDIT. */
    void acceptTask(String carrierNo, BaseRpcServiceCallback<BaseModel<NoneResponse>> callback);

    /** Starts delivering a PICK task; it moves to TO_CAR. */
    void startDelivery(String carrierNo, BaseRpcServiceCallback<BaseModel<NoneResponse>> callback);

    /** The driver's profile. */
    void getDriverInfo(BaseRpcServiceCallback<BaseModel<DriverInfo>> callback);

    /** Reports one position of the driver while the task is running. */
    void uploadLocation(String carrierNo, double lat, double lng, long time, BaseRpcServiceCallback<BaseModel<NoneResponse>> callback);
}
