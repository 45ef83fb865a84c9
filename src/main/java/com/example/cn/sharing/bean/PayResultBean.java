/*
 * One order response for either payment route: openWeiChatPay copies the WeChat fields into a
 * PayReq, and openAlipayPay passes orderInfo to PayTask.
 */
package com.example.cn.sharing.bean;

import com.google.gson.annotations.SerializedName;

/** 下单返回的支付参数：微信支付的各字段，或支付宝的 orderInfo **/
public class PayResultBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the JSON key is mapped onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String orderInfo;

    public String getAppid() { return appid; }
    public String getPartnerid() { return partnerid; }
    public String getPrepayid() { return prepayid; }
    public String getPackageValue() { return packageValue; }
    public String getNoncestr() { return noncestr; }
    public String getTimestamp() { return timestamp; }
    public String getSign() { return sign; }
    public String getOrderInfo() { return orderInfo; }
}
