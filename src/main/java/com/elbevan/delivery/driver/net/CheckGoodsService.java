package com.elbevan.delivery.driver.net;

import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.NoneResponse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;

/**
 * The check-goods backend call, made through DDRpcServiceHelper.getRpcService.
 */
public interface CheckGoodsService {

    /** Opens the goods check of a carrier task (by its id) before the check page is shown. */
    void checkTask(String carrierId, BaseRpcServiceCallback<BaseModel<NoneResponse>> callback);
}
