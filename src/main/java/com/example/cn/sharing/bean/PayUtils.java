/*
 * Starts a payment with the parameters from a PayResultBean. The WeChat route hands a PayReq to
 * the WeChat app and returns at once. The Alipay route waits for PayTask off the main thread and
 * reports back on it.
 */
package com.example.cn.sharing.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.listener.OnCallBackListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** 微信支付 / 支付宝支付 **/
public class PayUtils {

    /** The result reaches the app through WeChat, not through this call. **/
    public static void openWeiChatPay(PayResultBean bean, Activity activity) {
        // Falls back to the wxlogin_appid string resource when the response has no appid; that
        // same id creates and registers the API and fills req.appId.
        String appId = TextUtils.isEmpty(bean.getAppid())
                ? activity.getString(R.string.wxlogin_appid) : bean.getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        // false means the request never reached WeChat, so the user is told; true says nothing
        // about the payment outcome.
        if (!api.sendReq(req)) {
            ToastUtils.showShort("无法打开微信支付");
        }
    }

    /** PayTask blocks, so it runs on an io thread; listener runs on the main thread once paid. **/
    public static void openAlipayPay(PayResultBean bean, Activity activity, OnCallBackListener listener) {
        Observable.fromCallable(() -> new PayTask(activity).payV2(bean.getOrderInfo(), true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the exact string "9000" counts; any other status shows a toast without
                    // calling the listener, and a null listener is skipped.
                    if ("9000".equals(result.get("resultStatus"))) {
                        if (listener != null) {
                            listener.onCallBack();
                        }
                    } else {
                        ToastUtils.showShort("支付未完成");
                    }
                }, e -> Log.e("PayUtils", "alipay", e));
    }
}
