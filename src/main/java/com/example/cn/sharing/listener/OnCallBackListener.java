/*
 * No-argument callback; openAlipayPay calls it on the main thread after a payment is completed.
 */
package com.example.cn.sharing.listener;

public interface OnCallBackListener {
    void onCallBack();
}
