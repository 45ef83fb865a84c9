/*
 * Carries a type string and a payload of type T, both set after construction and null until then.
 * The constants give six type values to compare against with equals.
 */
package com.example.cn.sharing.bean;

/** EventBus 消息 **/
public class EventBusMessageBean<T> {
    public static final String EVENT_BUS_TYPE_MESSAGE = "message";
    public static final String EVENT_BUS_TYPE_ING = "ing";
    public static final String EVENT_BUS_TYPE_PUBLISH_CAR = "publish_car";
    public static final String EVENT_BUS_TYPE_PUBLISH_PARK = "publish_park";
    public static final String EVENT_BUS_TYPE_WALLET = "wallet";
    public static final String EVENT_BUS_TYPE_WITHDRAW = "withdraw";

    private String type;
    private T extraData;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public T getExtraData() { return extraData; }
    public void setExtraData(T extraData) { this.extraData = extraData; }
}
