/*
 * HelperClient rebuilds its Retrofit service whenever baseUrl differs from the one it last used.
 */
package com.example.cn.sharing.constant;

/** 服务器地址：非 final，测试会指向自己启动的服务器 **/
public class UrlConstant {
    public static String baseUrl = "http://127.0.0.1:8090/";
    public static String imageUrl = "http://127.0.0.1:8090";
}
