/*
 * Loads one order's details for a details screen and publishes them through LiveData.
 * getOrderDetailsV6 shows the loading overlay and sends the request through HelperClient. On
 * success it hides the overlay and posts the returned bean into the lazily created LiveData. On
 * failure it hides the overlay and toasts the server message. setLoading must run before
 * getOrderDetailsV6, because the request path uses mLoadingLayout directly and throws if it is
 * still null.
 */
package com.example.cn.sharing.ui.mine.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.MyOrderListBean;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.view.LoadingLayout;

/**
 * @Description: 订单详情ViewModel
 */
public class OrderDetailsModel extends AndroidViewModel {

    private LoadingLayout mLoadingLayout;
    private MutableLiveData<MyOrderListBean> mOrderBean;

    public OrderDetailsModel(@NonNull Application application) {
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

    /**
     * The LiveData is created on the first call, so observers and the success callback share one
     * instance. onResponse posts through this getter rather than the field because the field is
     * still null if nothing has asked for it yet.
     */
    public MutableLiveData<MyOrderListBean> getOrderBean() {
        if (mOrderBean == null) {
            mOrderBean = new MutableLiveData<>();
        }
        return mOrderBean;
    }

    /** 订单详情 **/
    public OnRequestCallback getOrderDetailsV6(String orderId, String orderType) {
        // The overlay is shown before the request goes out, and both callbacks hide it, so either
        // outcome clears it.
        mLoadingLayout.showLoadingView();
        return HelperClient.getOrderDetailsV6(orderId, orderType, new OnRequestCallback<MyOrderListBean>() {
            @Override
            protected void onResponse(String msg, MyOrderListBean data) {
                mLoadingLayout.hideAll();
                getOrderBean().setValue(data);
            }

            @Override
            protected void onFailed(String code, String msg) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }
}
