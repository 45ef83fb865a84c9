/*
 * Lets one list response mix parking-lot and personal-space rows. Gson fills whichever fields a
 * row has, and getItemType hands itemType to the adapter library's MultiItemEntity so each row
 * gets its own layout. SearchHomeBean extends this class to reuse the parking-lot shape.
 */
package com.example.cn.sharing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * A row of the space list: itemType 0 is one offer of a parking lot (the fields of CarParkBean plus
 * that offer in monthCar, nightCar or dayCar), itemType 1 a personal space (the fields of
 * CarPersonBean). Fields without a getter are only carried to those beans by Gson.
 */
public class OutAskRentBean implements MultiItemEntity {
    /**
     * When it is missing from the JSON it stays 0, so such a row is treated as a parking-lot
     * offer.
     */
    private int itemType;
    private String id;
    private String community;
    private String name;
    private String note;
    private String gate_picture;
    /**
     * distance and price are text as sent; nothing here parses them.
     */
    private String distance;
    private String price;
    private String park;
    private String address;
    private String brief;
    private String is_collect;
    private String type;
    private String months;
    /**
     * Each HomeCarBeanItem holds an amount and a label; a slot the server leaves out is null, so
     * check it before reading.
     */
    private SearchHomeBean.HomeCarBeanItem monthCar;
    private SearchHomeBean.HomeCarBeanItem monthCarT;
    private SearchHomeBean.HomeCarBeanItem nightCar;
    private SearchHomeBean.HomeCarBeanItem nightCarT;
    private SearchHomeBean.HomeCarBeanItem dayCar;
    private SearchHomeBean.HomeCarBeanItem dayCarT;
    private String space_id;
    private String space_online_id;
    private String title;
    private String park_space;
    private String park_type;
    private String let_type;
    private String stime;
    private String etime;
    private String status;
    /**
     * Null when the row carries no picture key.
     */
    private ArrayList<String> picture;

    @Override
    public int getItemType() { return itemType; }

    public String getId() { return id; }
    public String getCommunity() { return community; }
    public String getName() { return name; }
    public String getNote() { return note; }
    public String getGate_picture() { return gate_picture; }
    public String getDistance() { return distance; }
    public String getPrice() { return price; }
    public SearchHomeBean.HomeCarBeanItem getMonthCar() { return monthCar; }
    public SearchHomeBean.HomeCarBeanItem getMonthCarT() { return monthCarT; }
    public SearchHomeBean.HomeCarBeanItem getNightCar() { return nightCar; }
    public SearchHomeBean.HomeCarBeanItem getNightCarT() { return nightCarT; }
    public SearchHomeBean.HomeCarBeanItem getDayCar() { return dayCar; }
    public SearchHomeBean.HomeCarBeanItem getDayCarT() { return dayCarT; }
    public String getTitle() { return title; }
    public String getPark_space() { return park_space; }
    public String getPark_type() { return park_type; }
    public String getLet_type() { return let_type; }
    public String getStime() { return stime; }
    public String getEtime() { return etime; }
    public String getStatus() { return status; }
    public ArrayList<String> getPicture() { return picture; }
}
