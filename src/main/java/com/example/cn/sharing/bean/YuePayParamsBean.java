/*
 * Mutable, Serializable bundle of parking-lot order values, matching every
 * HelperClient.addCommunityOrderV6 parameter except pay_type.
 */
package com.example.cn.sharing.bean;

import java.io.Serializable;

/** 停车场订单的支付参数 **/
public class YuePayParamsBean implements Serializable {
    private String community;
    private String park_id;
    private String order_type;
    /**
     * HelperClient sends a null value as an empty string, and its note treats a non-empty order_id
     * as a renewal.
     */
    private String order_id;
    private String amount;
    private String months;
    /**
     * months and times are separate strings, both passed on as text.
     */
    private String times;
    private String car_number;

    public String getCommunity() { return community; }
    public void setCommunity(String community) { this.community = community; }
    public String getPark_id() { return park_id; }
    public void setPark_id(String park_id) { this.park_id = park_id; }
    public String getOrder_type() { return order_type; }
    public void setOrder_type(String order_type) { this.order_type = order_type; }
    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getMonths() { return months; }
    public void setMonths(String months) { this.months = months; }
    public String getTimes() { return times; }
    public void setTimes(String times) { this.times = times; }
    public String getCar_number() { return car_number; }
    public void setCar_number(String car_number) { this.car_number = car_number; }
}
