/*
 * Mutable, Serializable set of values for paying for a personal space, each a string its caller
 * sets one by one.
 */
package com.example.cn.sharing.bean;

import java.io.Serializable;

/** 个人车位的支付参数 **/
public class CarSaleBean implements Serializable {
    /**
     * Here the space is identified by space_online_id, not space_id.
     */
    private String space_online_id;
    private String order_id;
    /**
     * amount and months are text; nothing here checks that they parse as numbers.
     */
    private String amount;
    private String months;
    private String car_number;

    public String getSpace_online_id() { return space_online_id; }
    public void setSpace_online_id(String space_online_id) { this.space_online_id = space_online_id; }
    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getMonths() { return months; }
    public void setMonths(String months) { this.months = months; }
    public String getCar_number() { return car_number; }
    public void setCar_number(String car_number) { this.car_number = car_number; }
}
