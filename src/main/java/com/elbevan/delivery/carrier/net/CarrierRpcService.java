package com.elbevan.delivery.carrier.net;

import com.elbevan.delivery.carrier.CarrierInfo;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.net.BaseRpcServiceCallback;

/**
 * The carrier's backend calls, made through DDRpcServiceHelper.getRpcService.
 */
public interface CarrierRpcService {

    /** The signed-in carrier's profile. */
    void getCarrierInfo(BaseRpcServiceCallback<BaseModel<CarrierInfo>> callback);
}
