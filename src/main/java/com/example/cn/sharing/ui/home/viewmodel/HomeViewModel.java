/*
 * Backs the home tab. It loads nearby communities into a LiveData and routes the tab's buttons to
 * other screens. Three of the buttons open CarInfoActivity through openCarInfo with different
 * extras. The loading and refresh layouts that the fragment hands in are ended after each
 * community load.
 */
package com.example.cn.sharing.ui.home.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.EventBusMessageBean;
import com.example.cn.sharing.bean.SearchHomeBean;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.ui.home.activity.CarInfoActivity;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.LoadingLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class HomeViewModel extends AndroidViewModel {
    /**
     * clickHelper uses this without a null check, so setLoading must be called before it;
     * finishLoad does check it.
     */
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private MutableLiveData<ArrayList<SearchHomeBean>> mHomeCarBean;

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /**
     * Created on first access so that observers and the load callback share one instance.
     */
    public MutableLiveData<ArrayList<SearchHomeBean>> getmHomeCarBean() {
        if (mHomeCarBean == null) {
            mHomeCarBean = new MutableLiveData<>();
        }
        return mHomeCarBean;
    }

    /** 附近小区 **/
    public OnRequestCallback getCommunityByKeywordsV6(String lon, String lat) {
        return HelperClient.getCommunityByKeywordsV6(lon, lat, new OnRequestCallback<ArrayList<SearchHomeBean>>() {
            @Override
            protected void onResponse(String msg, ArrayList<SearchHomeBean> data) {
                // The list replaces the previous value as it is; observers get it before the
                // spinner and the refresh end.
                getmHomeCarBean().setValue(data);
                finishLoad();
            }

            @Override
            protected void onFailed(String code, String msg) {
                finishLoad();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void finishLoad() {
        if (mLoadingLayout != null) {
            mLoadingLayout.hideAll();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /** 帮我发布 **/
    public OnRequestCallback clickHelper(Activity activity) {
        // The spinner covers the request and is hidden on either outcome, and both outcomes show
        // the server's message.
        mLoadingLayout.showLoadingView();
        return HelperClient.addHelperV6(new OnRequestCallback<String>() {
            @Override
            protected void onResponse(String msg, String data) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }

            @Override
            protected void onFailed(String code, String msg) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }

    /** 推荐车位 **/
    public void clickRecommandCar(String lon, String lat, Activity activity) {
        // No type is sent, only the given position.
        openCarInfo(activity, lon, lat, null);
    }

    /** 月租、夜租、日租、个人车位 **/
    public void clickIcon(Activity activity, String code, double lon, double lat) {
        // Coordinates become strings by concatenation, e.g. 116.5 becomes "116.5", and code is
        // passed as the type extra.
        openCarInfo(activity, "" + lon, "" + lat, code);
    }

    /** 搜索：不限小区和类型 **/
    public void clickSearch(Activity activity) {
        // Every extra is null, so CarInfoActivity gets null position and type for its request.
        openCarInfo(activity, null, null, null);
    }

    /**
     * Never sets "community", so CarInfoActivity reads null for it on every path from here.
     */
    private void openCarInfo(Activity activity, String lon, String lat, String type) {
        Intent intent = new Intent(activity, CarInfoActivity.class);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("type", type);
        ActivityUtils.startActivity(intent);
    }

    /**
     * The two header images open the same car-park flow with the publish-car and publish-park
     * event types.
     */
    public void imgLeftClick(Activity activity) {
        GlobalUtils.goCarPark(activity, EventBusMessageBean.EVENT_BUS_TYPE_PUBLISH_CAR);
    }

    public void imgRightClick(Activity activity) {
        GlobalUtils.goCarPark(activity, EventBusMessageBean.EVENT_BUS_TYPE_PUBLISH_PARK);
    }
}
