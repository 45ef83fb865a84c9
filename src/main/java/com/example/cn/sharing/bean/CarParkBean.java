/*
 * One rental offer of a parking lot as delivered by the server, with every value kept as text,
 * including price and months.
 */
package com.example.cn.sharing.bean;

import java.io.Serializable;

/** 停车场的一种租法（月/夜/日） **/
public class CarParkBean implements Serializable {
    private String id;
    private String name;
    private String park;
    private String price;
    private String address;
    private String brief;
    private String gate_picture;
    private String is_collect;
    private String type;
    private String months;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPark() { return park; }
    public String getPrice() { return price; }
    public String getAddress() { return address; }
    public String getBrief() { return brief; }
    public String getGate_picture() { return gate_picture; }
    public String getIs_collect() { return is_collect; }
    /**
     * is_collect is the only field with a setter, so a caller can update the collect flag on a
     * bean it already holds.
     */
    public void setIs_collect(String is_collect) { this.is_collect = is_collect; }
    public String getType() { return type; }
    public String getMonths() { return months; }
}
