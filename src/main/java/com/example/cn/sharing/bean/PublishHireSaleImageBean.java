/*
 * Immutable holder of one image URL string for a space being published.
 */
package com.example.cn.sharing.bean;

/** 发布车位的一张图片 **/
public class PublishHireSaleImageBean {
    private final String imgUrl;

    public PublishHireSaleImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() { return imgUrl; }
}
