/*
 * Runs the home screen. It sets a transparent status bar, a vertical list of nearby results, a
 * three-image local banner, and buttons that pass clicks to HomeViewModel. The list follows the
 * view model's LiveData, which is filled after a location fix. checkPermission tests the GPS
 * provider and the fine-location permission, startLocaion runs a one-shot AMap request, and the
 * listener sends the coordinates to getCommunityByKeywordsV6. mLocationLon and mLocationLat keep
 * the last fix for later clicks, and isFirstLoc gates the listener; pull-to-refresh resets that
 * flag and reruns the whole chain.
 */
package com.example.cn.sharing.ui.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseFragment;
import com.example.cn.sharing.bean.BannerImageBean;
import com.example.cn.sharing.bean.LocationBean;
import com.example.cn.sharing.bean.SearchHomeBean;
import com.example.cn.sharing.databinding.FragmentHomeBinding;
import com.example.cn.sharing.ui.home.activity.CarInfoActivity;
import com.example.cn.sharing.ui.home.adapter.HomeCarAdapter;
import com.example.cn.sharing.ui.home.viewmodel.HomeViewModel;
import com.example.cn.sharing.utils.StatusBarUtil;
import com.example.cn.sharing.view.TipDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment<HomeViewModel, FragmentHomeBinding> {
    /**
     * Null until the first location run; recreated on each startLocaion call and destroyed in
     * onDestroy.
     */
    public AMapLocationClient mLocationClient = null; //定位客户端

    /**
     * 普通定位
     */
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;

    private HomeCarAdapter mHomeCarAdapter;
    /**
     * Both stay 0.0 until a fix arrives, so clicks before that send "0.0" or 0.0 as coordinates.
     */
    private double mLocationLon;
    private double mLocationLat;
    /**
     * True while the next location callback should be used; only a fix with non-zero latitude
     * clears it, and a refresh sets it again.
     */
    boolean isFirstLoc = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void afterCreate() {

        StatusBarUtil.setBarStatusTranslate(getActivity(), true);

        mViewDataBind.setData(mViewModel);
        mViewModel.setLoading(loadingLayout);
        mHomeCarAdapter = new HomeCarAdapter();
        mViewDataBind.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewDataBind.rvList.setNestedScrollingEnabled(false);
        mViewDataBind.rvList.setHasFixedSize(true);
        mViewDataBind.rvList.setFocusable(false);
        mViewDataBind.rvList.setAdapter(mHomeCarAdapter);

        // The activity is the lifecycle owner, so updates arrive for as long as the activity
        // lives; each emission replaces the whole list.
        mViewModel.getmHomeCarBean().observe(requireActivity(), searchHomeBeanItems -> {
            mHomeCarAdapter.setNewData(searchHomeBeanItems);
        });

        // Sizes the spacer view to the status bar height so content starts below the translucent
        // bar set above.
        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
        mViewDataBind.viewStatus.setLayoutParams(constraintLayoutParams);

        // Starts the location chain at once; the list stays empty until a fix leads to a query.
        checkPermission();

        mViewModel.setRefreshLayout(mViewDataBind.refreshLayout);
        mViewDataBind.refreshLayout.setEnableLoadMore(false);
        mViewDataBind.refreshLayout.setOnRefreshListener(refreshLayout -> {
            // 重新请求定位信息，然后去请求list
            isFirstLoc = true;
            checkPermission();
        });

        mViewDataBind.clAllCar.setOnClickListener(v -> {
            // Coordinates are passed as strings built by concatenation, e.g. 120.5 becomes
            // "120.5".
            mViewModel.clickRecommandCar("" + mLocationLon, "" + mLocationLat, getActivity());
        });
        mHomeCarAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast needs the adapter's data to be SearchHomeBean items. The current
            // coordinates and the item's space count and id go to CarInfoActivity as extras.
            SearchHomeBean item = (SearchHomeBean) adapter.getData().get(position);
            Intent intent = new Intent(getActivity(), CarInfoActivity.class);
            intent.putExtra("lon", "" + mLocationLon);
            intent.putExtra("lat", "" + mLocationLat);
            intent.putExtra("userPark", item.getUserSpaceNum());
            intent.putExtra("community", item.getId());
            ActivityUtils.startActivity(intent);
        });
        mViewDataBind.rlLeft.setOnClickListener(v -> {
            mViewModel.imgLeftClick(getActivity());
        });
        mViewDataBind.rlRight.setOnClickListener(v -> {
            mViewModel.imgRightClick(getActivity());
        });
        mViewDataBind.clSearch.setOnClickListener(v -> {
            mViewModel.clickSearch(requireActivity());
        });
        mViewDataBind.llIconU.setOnClickListener(v -> {
            // The four icons call the same method with codes "0" to "3" and the raw double
            // coordinates.
            mViewModel.clickIcon(getActivity(), "0", mLocationLon, mLocationLat);
        });
        mViewDataBind.llIconXiang.setOnClickListener(v -> {
            mViewModel.clickIcon(getActivity(), "1", mLocationLon, mLocationLat);
        });
        mViewDataBind.llIconTing.setOnClickListener(v -> {
            mViewModel.clickIcon(getActivity(), "2", mLocationLon, mLocationLat);
        });
        mViewDataBind.llIconChe.setOnClickListener(v -> {
            mViewModel.clickIcon(getActivity(), "3", mLocationLon, mLocationLat);
        });

        mViewDataBind.tvHelperWrite.setOnClickListener(v -> {
            TipDialog.newInstance(requireActivity())
                    .setTitle("提示")
                    .setContent("您好，客服会在24小时之内与您取得联系，" +
                            "并与您协商后将您的车位出租出售信息发布到APP上，" +
                            "确定提交么？")
                    .setOnConfirmListener(dialog -> {
                        // The helper request is sent only after the user confirms, and its result
                        // is handed to addCancelRequest.
                        addCancelRequest(mViewModel.clickHelper(requireActivity()));
                        dialog.dismiss();
                    })
                    .build();
        });

        setBannerTopImage();
    }

    private void setBannerTopImage() {
        // Banner images are bundled resources, three of them in a fixed order.
        ArrayList<BannerImageBean> bannerImage = new ArrayList<>();
        bannerImage.add(new BannerImageBean(R.mipmap.bg_home_top_1));
        bannerImage.add(new BannerImageBean(R.mipmap.bg_home_top_2));
        bannerImage.add(new BannerImageBean(R.mipmap.bg_home_top_3));
        setBannerData(bannerImage);
    }

    private void setBannerData(ArrayList<BannerImageBean> bannerImage) {
        BannerImageAdapter bannerImageAdapter = new BannerImageAdapter<BannerImageBean>(bannerImage) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerImageBean data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data.getLocalImageRes())
                        .placeholder(R.mipmap.place_details_car)
                        .into(holder.imageView);
            }
        };
        mViewDataBind.ivBgHomeTopBanner.setAdapter(bannerImageAdapter);
        mViewDataBind.ivBgHomeTopBanner.setOnBannerListener(new OnBannerListener<BannerImageBean>() {
            @Override
            public void OnBannerClick(BannerImageBean data, int position) {
                // Banner clicks are only logged with their position.
                Log.e("Banner", "" + position);
            }
        });
    }

    /**
     * Two gates. If the GPS provider is off, a dialog offers the system location settings, and
     * returning with request code 1001 runs this method again. If GPS is on, fine location is
     * requested and only a grant starts location. A denial or cancel only shows a toast, so no
     * query is made.
     */
    private void checkPermission() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = false;
        // 判断GPS模块是否开启，如果没有则引导开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isOpen = true;
        }
        if (isOpen) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits true at once when the permission is already granted, so a
            // refresh goes straight to startLocaion.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            startLocaion();
                        } else {
                            // Oups permission denied
                            ToastUtils.showShort("为了您的正常使用，请授予必要权限");
                        }
                    });
        } else {
            TipDialog.newInstance(getActivity())
                    .setTitle("获取位置失败")
                    .setContent("未开启位置信息，是否前往开启")
                    .setOnConfirmListener(dialog -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1001);
                        dialog.dismiss();
                    })
                    .setOnCancelListener(tipDialog -> {
                        ToastUtils.showShort("未开启位置信息，无法使用本服务");
                    })
                    .build();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return from settings checks again and reopens the
        // dialog if GPS is still off.
        if (requestCode == 1001) {
            checkPermission();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setBarStatusTranslate(getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the AMap client; a request still running ends with it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 开始定位
     */
    public void startLocaion() {
        // Destroys any earlier client so repeated refreshes don't leave several clients reporting
        // to the same listener.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

//设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        // Once mode gives one callback per start, which together with isFirstLoc gives one list
        // query per run.
        mLocationOption.setOnceLocationLatest(true);

        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Nothing in this class hides the loading view; the view model was given loadingLayout in
        // afterCreate.
        loadingLayout.showLoadingView();
        //启动定位
        mLocationClient.startLocation();

    }


    /**
     * 定位结果回调
     */
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix with latitude 0 still sends a query with 0.0 coordinates but leaves isFirstLoc
            // true, so a later callback can query again; any non-zero latitude closes the gate.
            if (isFirstLoc) {
                // Only longitude and latitude are read back from this bean; the other copied
                // fields are not used in this class.
                LocationBean locationBean = new LocationBean();
                if (amapLocation.getLatitude() != 0) {
                    isFirstLoc = false;
                }
                locationBean.setLatitude(amapLocation.getLatitude());//获取纬度
                locationBean.setLongitude(amapLocation.getLongitude());//获取经度
                locationBean.setAddress(amapLocation.getAddress());
                locationBean.setCountry(amapLocation.getCountry());
                locationBean.setCity(amapLocation.getCity());
                locationBean.setDistrict(amapLocation.getDistrict());
                locationBean.setStreet(amapLocation.getStreet());
                locationBean.setStreetNum(amapLocation.getStreetNum());
                locationBean.setCityCode(amapLocation.getCityCode());
                locationBean.setAdCode(amapLocation.getAdCode());
                locationBean.setPoiName(amapLocation.getPoiName());
                locationBean.setAoiName(amapLocation.getAoiName());
                locationBean.setErrorCode(amapLocation.getErrorCode());
                mLocationLon = locationBean.getLongitude();
                mLocationLat = locationBean.getLatitude();
                // Coordinates go as strings, longitude first, and the returned request is handed
                // to addCancelRequest.
                addCancelRequest(mViewModel.getCommunityByKeywordsV6("" + mLocationLon,
                        "" + mLocationLat));
            }
        }
    }
}
