/*
 * The five lists start empty and the getters return them directly. Gson builds the bean through
 * the no-argument constructor, so a key missing from the JSON leaves an empty list rather than
 * null.
 */
package com.example.cn.sharing.bean;

import java.util.ArrayList;
import java.util.List;

/** 我的订单：按角色分成五个列表 **/
public class MyOrderBean {
    private List<MyOrderListBean> rentCommunityOrders = new ArrayList<>();
    private List<MyOrderListBean> rentUserOrders = new ArrayList<>();
    /**
     * rentOwerOrders and sellOwerOrders keep their spelling; renaming them would change the JSON
     * keys Gson matches.
     */
    private List<MyOrderListBean> rentOwerOrders = new ArrayList<>();
    private List<MyOrderListBean> sellOwerOrders = new ArrayList<>();
    private List<MyOrderListBean> sellUserOrders = new ArrayList<>();

    public List<MyOrderListBean> getRentCommunityOrders() { return rentCommunityOrders; }
    public List<MyOrderListBean> getRentUserOrders() { return rentUserOrders; }
    public List<MyOrderListBean> getRentOwerOrders() { return rentOwerOrders; }
    public List<MyOrderListBean> getSellOwerOrders() { return sellOwerOrders; }
    public List<MyOrderListBean> getSellUserOrders() { return sellUserOrders; }
}
