/*
 * Logged-in user data as text; only id and token can be set.
 */
package com.example.cn.sharing.bean;

/** 用户，nickname 为 Base64 文本 **/
public class UserBean {
    private String id;
    /**
     * HelperClient's interceptor sends this as the token header on every request when it is
     * non-empty.
     */
    private String token;
    private String nickname;
    private String avatar;
    private String amount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getAmount() { return amount; }
}
