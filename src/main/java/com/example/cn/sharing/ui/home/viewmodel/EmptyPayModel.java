/*
 * Sends a parking-lot order with the chosen plate and pay type through
 * HelperClient.addCommunityOrderV6, then acts on the pay type. The wallet leads straight to
 * goOrderIng, while WeChat Pay and Alipay open their payment flows with the server's reply. A
 * failed order shows the server message and goes no further.
 */
package com.example.cn.sharing.ui.home.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.PayResultBean;
import com.example.cn.sharing.bean.PayUtils;
import com.example.cn.sharing.bean.YuePayParamsBean;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.utils.GlobalUtils;
import com.google.gson.Gson;

/**
 * Parking-lot orders. The plate list comes from EmptyPayHireModel; a wallet order is paid by the
 * server from the balance, the others go on to WeChat Pay or Alipay.
 */
public class EmptyPayModel extends EmptyPayHireModel {

    public EmptyPayModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Every order field comes from the YuePayParamsBean; only the plate and the pay type come from
     * the screen.
     */
    public OnRequestCallback communityPay(YuePayParamsBean item, String plateNumber, String pay_type, Activity activity) {
        return HelperClient.addCommunityOrderV6(item.getCommunity(), item.getPark_id(), item.getOrder_type(),
                item.getAmount(), plateNumber, pay_type, item.getMonths(), item.getTimes(), item.getOrder_id(),
                new OnRequestCallback<Object>() {
                    @Override
                    protected void onResponse(String msg, Object o) {
                        // The reply arrives as a plain object, so it is written back to JSON and
                        // read as PayResultBean to reach its fields.
                        PayResultBean payResultBean = new Gson().fromJson(new Gson().toJson(o), PayResultBean.class);
                        if (pay_type.equals("yuepay")) {
                            goOrderIng(activity);
                        } else if (pay_type.equals("wxpay")) {
                            PayUtils.openWeiChatPay(payResultBean, activity);
                        } else if (pay_type.equals("alipay")) {
                            // Only the Alipay path hands goOrderIng over as a callback; the WeChat
                            // Pay path here does not finish the screen.
                            PayUtils.openAlipayPay(payResultBean, activity, () -> goOrderIng(activity));
                        }
                    }

                    @Override
                    protected void onFailed(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }

    /**
     * Opens the ongoing-order screen through GlobalUtils and then finishes the payment activity.
     */
    private void goOrderIng(Activity activity) {
        GlobalUtils.goOrderIng(activity);
        ActivityUtils.finishActivity(activity);
    }
}
