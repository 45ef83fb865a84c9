/*
 * A community's read-only id and name; toString gives "id:name", for example "7:Garden".
 */
package com.example.cn.sharing.bean;

/** 小区 **/
public class AllCommunityBean {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() {
        return id + ":" + name;
    }
}
