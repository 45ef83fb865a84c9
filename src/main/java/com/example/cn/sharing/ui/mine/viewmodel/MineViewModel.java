/*
 * Backs the mine tab. It holds the user-info LiveData that the screen fills through setUserInfo,
 * and turns the tab's taps into navigation. The two order grids open MyOrderActivity with
 * different type extras, and help and feedback offers a call to SERVICE_PHONE.
 */
package com.example.cn.sharing.ui.mine.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.cn.sharing.bean.UserBean;
import com.example.cn.sharing.ui.mine.activity.MyOrderActivity;
import com.example.cn.sharing.ui.mine.activity.SettingActivity;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.LoadingLayout;

/**
 * @Description: 我的ViewModel
 */
public class MineViewModel extends AndroidViewModel {

    /** 客服电话 **/
    public static final String SERVICE_PHONE = "400-000-0000";

    private LoadingLayout mLoadingLayout;
    private MutableLiveData<UserBean> mUserInfo;

    public MineViewModel(@NonNull Application application) {
        super(application);
    }

    //设置加载布局
    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /**
     * Created on first access so that setUserInfo and observers share one instance.
     */
    public MutableLiveData<UserBean> getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new MutableLiveData<>();
        }
        return mUserInfo;
    }

    public void setUserInfo(UserBean userBean) {
        // setValue must run on the main thread, as LiveData requires.
        getUserInfo().setValue(userBean);
    }

    /** 设置 **/
    public void clickSetting() {
        ActivityUtils.startActivity(SettingActivity.class);
    }

    /** 正在进行 **/
    public void clickGrid1(Activity activity) {
        // Both grids share startMyOrder and differ only in the "type" extra: "ing" here and
        // "history" for clickGrid2.
        startMyOrder(activity, "ing");
    }

    /** 我的订单 **/
    public void clickGrid2(Activity activity) {
        startMyOrder(activity, "history");
    }

    private void startMyOrder(Activity activity, String type) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        intent.putExtra("type", type);
        // Started from the given activity, unlike clickSetting, which starts its screen through
        // ActivityUtils without one.
        activity.startActivity(intent);
    }

    /** 帮助与反馈 **/
    public void clickLine4(Activity activity) {
        GlobalUtils.showCallDialog(activity, SERVICE_PHONE);
    }
}
