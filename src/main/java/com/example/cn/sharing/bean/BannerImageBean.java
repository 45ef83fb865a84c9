/*
 * Wraps one Android drawable resource id, fixed at construction, for a locally stored banner
 * image.
 */
package com.example.cn.sharing.bean;

/** 本地轮播图 **/
public class BannerImageBean {
    private final int localImageRes;

    public BannerImageBean(int localImageRes) {
        this.localImageRes = localImageRes;
    }

    public int getLocalImageRes() { return localImageRes; }
}
