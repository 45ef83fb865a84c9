package com.example.cn.sharing.bean;

/** 长租方案：EmptyPayHireModel 持有其列表，尚无字段被读取 **/
public class LongLeaseBean {
}
