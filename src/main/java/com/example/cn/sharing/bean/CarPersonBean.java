/*
 * A personal parking space offered for rent or sale, with every value kept as text and the photos
 * as a list of strings. Because it is Serializable, a whole instance can be put in an Intent or
 * Bundle extra.
 */
package com.example.cn.sharing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 个人车位（出租或出售） **/
public class CarPersonBean implements Serializable {
    /**
     * HelperClient names space_id as the target of type "2" collect calls and as the space of
     * addUserSpaceOrderV6; space_online_id is a separate id.
     */
    private String space_id;
    private String space_online_id;
    private String title;
    private String park_space;
    private String park_type;
    private String let_type;
    private String distance;
    private String price;
    private String months;
    private String stime;
    private String etime;
    private String address;
    private String brief;
    private String is_collect;
    private String status;
    /**
     * Null when the JSON that Gson reads has no picture key, so check it before iterating.
     */
    private ArrayList<String> picture;

    public String getSpace_id() { return space_id; }
    public String getSpace_online_id() { return space_online_id; }
    public String getTitle() { return title; }
    public String getPark_space() { return park_space; }
    public String getPark_type() { return park_type; }
    public String getLet_type() { return let_type; }
    public String getDistance() { return distance; }
    public String getPrice() { return price; }
    public String getMonths() { return months; }
    public String getStime() { return stime; }
    public String getEtime() { return etime; }
    public String getAddress() { return address; }
    public String getBrief() { return brief; }
    public String getIs_collect() { return is_collect; }
    public void setIs_collect(String is_collect) { this.is_collect = is_collect; }
    public String getStatus() { return status; }
    public ArrayList<String> getPicture() { return picture; }
}
