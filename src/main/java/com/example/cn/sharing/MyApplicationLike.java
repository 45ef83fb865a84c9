/*
 * Starts utilcode in onCreate and holds one static AllCommunityBean list for the whole process.
 */
package com.example.cn.sharing;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.example.cn.sharing.bean.AllCommunityBean;

import java.util.ArrayList;

public class MyApplicationLike extends Application {
    private static ArrayList<AllCommunityBean> mAllCommunityBeans = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    public static ArrayList<AllCommunityBean> getmAllCommunityBeans() {
        return mAllCommunityBeans;
    }

    public static void setmAllCommunityBeans(ArrayList<AllCommunityBean> allCommunityBeans) {
        // Null becomes a new empty list, so the getter never returns null; other lists are stored
        // and shared, not copied.
        mAllCommunityBeans = allCommunityBeans == null ? new ArrayList<>() : allCommunityBeans;
    }
}
