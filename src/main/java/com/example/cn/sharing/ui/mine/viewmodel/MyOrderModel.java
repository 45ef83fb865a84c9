/*
 * Loads the user's ongoing or past orders into one LiveData and sends refund and confirm actions.
 * The two list loads share one callback that ends the spinner and the pull-to-refresh before
 * publishing the result. The two actions share another callback that shows the server message and
 * calls the caller's listener on success only. setLoading must come before any request, since the
 * loading layout is used without a null check.
 */
package com.example.cn.sharing.ui.mine.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.MyOrderBean;
import com.example.cn.sharing.listener.OnCallBackListener;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.view.LoadingLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * @Description: 我的订单ViewModel
 */
public class MyOrderModel extends AndroidViewModel {

    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    /**
     * Both list loads write here, so observers see whichever load answered last.
     */
    private MutableLiveData<MyOrderBean> mMyOrderBeans;

    public MyOrderModel(@NonNull Application application) {
        super(application);
    }

    //设置加载布局
    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /** 返回 **/
    public void onClickBack(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }

    public MutableLiveData<MyOrderBean> getMyOrderBeans() {
        if (mMyOrderBeans == null) {
            mMyOrderBeans = new MutableLiveData<>();
        }
        return mMyOrderBeans;
    }

    /** 进行中订单 **/
    public OnRequestCallback getMyAllOrdersLastV6() {
        return HelperClient.getMyAllOrdersLastV6(newOrdersCallback());
    }

    /** 历史订单 **/
    public OnRequestCallback getMyAllOrdersHistoryV6() {
        return HelperClient.getMyAllOrdersHistoryV6(newOrdersCallback());
    }

    private OnRequestCallback<MyOrderBean> newOrdersCallback() {
        // Both outcomes end the spinner and the pull-to-refresh, whichever one started the load.
        return new OnRequestCallback<MyOrderBean>() {
            @Override
            protected void onResponse(String msg, MyOrderBean data) {
                // Loading ends before the value is set, so observers run with the spinner already
                // gone.
                endLoad();
                getMyOrderBeans().setValue(data);
            }

            @Override
            protected void onFailed(String code, String msg) {
                endLoad();
                ToastUtils.showShort(msg);
            }
        };
    }

    private void endLoad() {
        // The refresh layout is optional and is checked; the loading layout is not.
        mLoadingLayout.hideAll();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /** 退款 **/
    public OnRequestCallback RefundMySpaceOrdersV6(String id, OnCallBackListener callBackListener) {
        // The spinner shows until the action answers; newActionCallback hides it on either
        // outcome.
        mLoadingLayout.showLoadingView();
        return HelperClient.RefundMySpaceOrdersV6(id, newActionCallback(callBackListener));
    }

    /** 确认订单 **/
    public OnRequestCallback confirmMySpaceOrderV6(String id, String status, OnCallBackListener callBackListener) {
        mLoadingLayout.showLoadingView();
        return HelperClient.confirmMySpaceOrderV6(id, status, newActionCallback(callBackListener));
    }

    private OnRequestCallback<String> newActionCallback(OnCallBackListener callBackListener) {
        return new OnRequestCallback<String>() {
            @Override
            protected void onResponse(String msg, String data) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
                // The listener is optional and runs only after a successful action, never after a
                // failure.
                if (callBackListener != null) {
                    callBackListener.onCallBack();
                }
            }

            @Override
            protected void onFailed(String code, String msg) {
                // The failure path matches the success path except that it skips the listener.
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        };
    }
}
