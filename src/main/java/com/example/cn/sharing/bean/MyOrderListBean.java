/*
 * One order as read from the server, returned by getOrderDetailsV6 for both parking-lot and
 * personal-space orders. Every value is text, and the yzc_ and rzc_ pairs follow the same
 * stime/etime shape.
 */
package com.example.cn.sharing.bean;

/** 订单 **/
public class MyOrderListBean {
    private String id;
    private String community;
    private String name;
    private String park;
    private String park_id;
    private String park_space;
    /**
     * It carries both park_id and space_online_id, so one bean fits either kind of order.
     */
    private String space_online_id;
    private String car_number;
    /**
     * Field names are the JSON keys Gson matches, so renaming one silently leaves it null.
     */
    private String order_type;
    private String order_status;
    private String amount;
    private String price;
    private String months;
    private String stime;
    private String etime;
    private String yzc_stime;
    private String yzc_etime;
    private String rzc_stime;
    private String rzc_etime;
    /**
     * type_myself is the only settable field, so callers can tag an order after it has been
     * parsed.
     */
    private String type_myself;

    public String getId() { return id; }
    public String getCommunity() { return community; }
    public String getName() { return name; }
    public String getPark() { return park; }
    public String getPark_id() { return park_id; }
    public String getPark_space() { return park_space; }
    public String getSpace_online_id() { return space_online_id; }
    public String getCar_number() { return car_number; }
    public String getOrder_type() { return order_type; }
    public String getOrder_status() { return order_status; }
    public String getAmount() { return amount; }
    public String getPrice() { return price; }
    public String getMonths() { return months; }
    public String getStime() { return stime; }
    public String getEtime() { return etime; }
    public String getYzc_stime() { return yzc_stime; }
    public String getYzc_etime() { return yzc_etime; }
    public String getRzc_stime() { return rzc_stime; }
    public String getRzc_etime() { return rzc_etime; }
    public String getType_myself() { return type_myself; }
    public void setType_myself(String type_myself) { this.type_myself = type_myself; }
}
