/*
 * Driver sign-in and sign-out screen. It loads SignData and binds it to the layout. Tapping the
 * action area checks for a plate number and a warehouse, chooses the target status from the
 * current one, fills mUploadParam and submits it, then reloads from the server. A warehouse picked
 * through ChooseWarehouseActivity is kept only in mSignData until the next submit. The re-sign
 * link resets the status locally so the layout shows the unsigned state again.
 */
package com.elbevan.delivery.driver.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseActivity;
import com.elbevan.delivery.app.ContentView;
import com.elbevan.delivery.databinding.ActivitySignBinding;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.driver.sign.model.SignData;
import com.elbevan.delivery.driver.sign.model.SignUploadParam;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.NoneResponse;
import com.elbevan.delivery.model.Warehouse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.util.AlertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@ContentView(R.layout.activity_sign)
public class SignActivity extends BaseActivity {

    private ActivitySignBinding mBinding;
    private SignData mSignData;
    private SignUploadParam mUploadParam;
    /**
     * Request code used to recognise the warehouse picker's result in onActivityResult.
     */
    private final int REQ_WAREHOUSE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitle(R.string.driver_sign_title);

        mUploadParam = new SignUploadParam();
        // Binds the content view that has already been inflated from the @ContentView layout.
        mBinding = DataBindingUtil.bind(contentView);
        mBinding.signActionLayout.setOnClickListener(v -> switchSign());
        mBinding.txtSignWarehouseModifyLayout.setOnClickListener(v -> {
            startActivityForResult(new Intent(SignActivity.this, ChooseWarehouseActivity.class), REQ_WAREHOUSE);
        });

        SpannableString spannableString = new SpannableString(getString(R.string.driver_resign));
        // Colours the last four characters of the driver_resign string; that string must have at
        // least four characters, or the span start is negative and setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_primary)), spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBinding.txtResign.setText(spannableString);
        mBinding.txtResign.setOnClickListener(v -> {
            // Taps are ignored until sign data has loaded.
            if (mSignData == null) return;
            // Changes only the local state and sends no request; the driver can then sign again
            // from the unsigned state.
            mSignData.signStatus = SignData.STATUS_NONE;
            mBinding.setSign(mSignData);
        });

        requestSignData();
    }

    /**
     * 请求签到界面展示数据
     */
    private void requestSignData() {
        showLoading();
        DDRpcServiceHelper.getRpcService(DriverRpcService.class)
                .getSignData(new BaseRpcServiceCallback<BaseModel<SignData>>() {
                    @Override
                    public void onReqSuccess(BaseModel<SignData> response) {
                        hideLoading();
                        // If the server returns no data, mSignData stays null and both the sign
                        // action and the re-sign link do nothing.
                        mSignData = response.data;
                        mBinding.setSign(response.data);
                    }

                    @Override
                    public void onReqFailure(int errorCode, String message) {
                        super.onReqFailure(errorCode, message);
                        hideLoading();
                    }
                });
    }

    /**
     * 请求签到
     */
    private void requestSignIn() {
        showLoading();
        DDRpcServiceHelper.getRpcService(DriverRpcService.class)
                .sign(mUploadParam, new BaseRpcServiceCallback<BaseModel<NoneResponse>>() {
                    @Override
                    public void onReqSuccess(BaseModel<NoneResponse> response) {
                        hideLoading();
                        // Reloads so the screen shows the status the server now holds, not a
                        // locally guessed one.
                        requestSignData();
                    }

                    @Override
                    public void onReqFailure(int errorCode, String message) {
                        super.onReqFailure(errorCode, message);
                        hideLoading();
                        // 10007 时重新加载状态
                        if (errorCode == 10007) {
                            requestSignData();
                        }

                    }
                });
    }

    /**
     * 切换签到、签退
     */
    private void switchSign() {
        // Validation order: data loaded, then plate number, then warehouse; the first failure
        // shows a toast and stops.
        if (mSignData == null) return;

        if (TextUtils.isEmpty(mSignData.vlNo)) {
            AlertUtil.toast("请先绑定车牌号，如有疑问，请联系车队长！");
            return;
        }

        if (TextUtils.isEmpty(mSignData.warehouseCode)) {
            AlertUtil.toast("请先选择仓库！");
            return;
        }

        // Reset before the switch. The CANCELED and CONFIRMED branches return without a request,
        // and every status not named falls to default and becomes a sign-in.
        mUploadParam.signStatus = SignData.STATUS_NONE;
        // Case order does not affect matching, so default applies only to unmatched statuses.
        // SIGNED becomes SIGNED_OUT, and NONE becomes SIGNED.
        switch (mSignData.signStatus) {
            default:
                mUploadParam.signStatus = SignData.STATUS_SIGNED;
                break;
            case SignData.STATUS_CANCELED:
                AlertUtil.toast("报名已被取消，无需再报名\n如有疑问，请联系车队长");
                return;
            case SignData.STATUS_CONFIRMED:
                AlertUtil.toast("报名已被确认，不可取消打卡");
                return;
            case SignData.STATUS_SIGNED:
                mUploadParam.signStatus = SignData.STATUS_SIGNED_OUT;
                break;
        }

        // transmitDates 为空时传入签到日期
        mUploadParam.transmitDates = mSignData.transmitDates;
        // The server's list is reused as is. Only a null or empty list is replaced with a one-item
        // list holding the formatted signDate.
        if (mUploadParam.transmitDates == null || mUploadParam.transmitDates.isEmpty()) {
            mUploadParam.transmitDates = new ArrayList<>();
            // If signDate is empty, this single entry is an empty string.
            mUploadParam.transmitDates.add(getSignDate(mSignData.signDate));
        }

        mUploadParam.warehouseCode = mSignData.warehouseCode;
        requestSignIn();
    }


    private String getSignDate(String signDate) {
        if (TextUtils.isEmpty(signDate)) return "";

        // signDate is parsed as epoch milliseconds and formatted as yyyy-MM-dd in the device's
        // time zone; non-numeric text throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Long.parseLong(signDate));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or a missing intent leave the screen unchanged.
        if (requestCode != REQ_WAREHOUSE || resultCode != Activity.RESULT_OK || data == null) return;

        Warehouse warehouse = (Warehouse) data.getSerializableExtra("warehouse");
        // A warehouse without a code is ignored, so the warehouse check in switchSign is never
        // satisfied by an empty code.
        if (null == warehouse || TextUtils.isEmpty(warehouse.warehouseCode)) return;

        // The label is set directly instead of rebinding. If mSignData is still null, the label
        // changes but the code is not kept.
        mBinding.txtSignWarehouse.setText(warehouse.warehouseName);
        if (mSignData != null) {
            mSignData.warehouseCode = warehouse.warehouseCode;
        }
    }
}
