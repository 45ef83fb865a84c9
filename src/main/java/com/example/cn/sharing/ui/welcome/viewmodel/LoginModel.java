/*
 * Runs the login request for LoginActivity. It shows the overlay and calls HelperClient.login. On
 * success it stores the returned user as JSON through GlobalUtils, opens MainActivity and finishes
 * the calling activity. On failure it hides the overlay and toasts the server message. setLoading
 * must be called first, since login uses mLoadingLayout without a null check.
 */
package com.example.cn.sharing.ui.welcome.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.LoadingLayout;
import com.google.gson.Gson;

/**
 * @Description: 登录ViewModel
 */
public class LoginModel extends AndroidViewModel {

    private LoadingLayout mLoadingLayout;

    public LoginModel(@NonNull Application application) {
        super(application);
    }

    //设置加载布局
    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /** 登录 **/
    public OnRequestCallback login(Activity activity, String phone, String password) {
        // Both callbacks hide the overlay again, so it never stays up after a reply.
        mLoadingLayout.showLoadingView();
        // The response type is Object, so the user data arrives untyped and is turned back into a
        // JSON string with Gson before it is stored.
        return HelperClient.login(phone, password, new OnRequestCallback<Object>() {
            @Override
            protected void onResponse(String msg, Object data) {
                mLoadingLayout.hideAll();
                // The user (with its token) is stored before MainActivity starts, since its
                // requests read the token from there.
                GlobalUtils.setUserInfo(new Gson().toJson(data));
                // Main is started before the login activity is finished, so pressing Back on main
                // does not return to login.
                ActivityUtils.startActivity(MainActivity.class);
                ActivityUtils.finishActivity(activity);
            }

            @Override
            protected void onFailed(String code, String msg) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }
}
