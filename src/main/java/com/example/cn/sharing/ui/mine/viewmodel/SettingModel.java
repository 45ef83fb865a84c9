/*
 * View model for the settings screen, handling back, a manual upgrade check through Bugly Beta,
 * and logout.
 */
package com.example.cn.sharing.ui.mine.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.ui.welcome.activity.LoginActivity;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.LoadingLayout;
import com.tencent.bugly.beta.Beta;

/**
 * @Description: 设置ViewModel
 */
public class SettingModel extends AndroidViewModel {

    private LoadingLayout mLoadingLayout;

    public SettingModel(@NonNull Application application) {
        super(application);
    }

    //设置加载布局
    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /** 返回 **/
    public void onClickBack(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }

    /** 版本检测 **/
    public void clickUpdate(){
        // Bugly's checkUpgrade: the first flag marks the check as user-triggered, and the second
        // turns silent mode off.
        Beta.checkUpgrade(true,false);
    }

    /** 退出登录 **/
    public void loginOut(Activity activity){
        // The stored profile is cleared first, so that later getUserInfo calls return an empty id.
        // Then this screen and MainActivity are closed and login is opened, leaving nothing behind
        // it.
        GlobalUtils.clearUserInfo();
        ActivityUtils.finishActivity(activity);
        ActivityUtils.finishActivity(MainActivity.class);
        ActivityUtils.startActivity(LoginActivity.class);
    }
}
