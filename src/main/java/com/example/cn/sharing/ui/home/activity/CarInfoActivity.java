/*
 * Lists parking spaces in a pull-to-refresh list. afterCreate builds the adapter and starts
 * loadList, which sends the intent's community, lon, lat and type extras to
 * HelperClient.getSpaceListV6 and keeps only the rows that keepRow accepts. The spinner shown
 * first and any pull-to-refresh are both ended in finishLoad, on success or on failure. Tapping a
 * row turns it into the details bean for its kind and opens CarInfoDetailsActivity.
 */
package com.example.cn.sharing.ui.home.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.CarParkBean;
import com.example.cn.sharing.bean.CarPersonBean;
import com.example.cn.sharing.bean.OutAskRentBean;
import com.example.cn.sharing.databinding.ActivityCarInfoBinding;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.ui.home.adapter.OutAskRentAdapter;
import com.example.cn.sharing.ui.home.viewmodel.CarInfoDetailsViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Parking lots and personal spaces of one community (extra "community") or, without it, of every
 * community, optionally kept to one kind (extra "type"). Tapping a row opens its details.
 */
public class CarInfoActivity extends BaseActivity<CarInfoDetailsViewModel, ActivityCarInfoBinding> {
    /**
     * Holds only the rows keepRow accepted, so a tapped position indexes the filtered list and not
     * the server's list.
     */
    private OutAskRentAdapter mAdapter;
    private final Gson mGson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_info;
    }

    /**
     * Overridden by subclasses to retitle the screen; it is read once in afterCreate.
     */
    protected String getTitleText() {
        return "车位列表";
    }

    /** 子类只保留部分行 **/
    protected boolean keepRow(OutAskRentBean row) {
        return true;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        mViewDataBind.includeLayout.ivBack.setOnClickListener(v -> mViewModel.onClickBack(this));
        mViewDataBind.includeLayout.tvTitle.setText(getTitleText());

        mAdapter = new OutAskRentAdapter(new ArrayList<>());
        mViewDataBind.rvList.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBind.rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> openDetails(mAdapter.getData().get(position)));

        // The whole list comes in one request, so only refresh is enabled; each pull runs loadList
        // again with the same extras.
        mViewDataBind.refreshLayout.setEnableLoadMore(false);
        mViewDataBind.refreshLayout.setOnRefreshListener(refreshLayout -> loadList());
        loadingLayout.showLoadingView();
        loadList();
    }

    private void loadList() {
        // Extras are read again on every load and may be null. HomeViewModel.clickSearch passes
        // null lon, lat and type, and none of HomeViewModel's calls set community; the values are
        // sent as they are.
        Intent intent = getIntent();
        addCancelRequest(HelperClient.getSpaceListV6(intent.getStringExtra("community"),
                intent.getStringExtra("lon"), intent.getStringExtra("lat"), intent.getStringExtra("type"),
                new OnRequestCallback<ArrayList<OutAskRentBean>>() {
                    @Override
                    protected void onResponse(String msg, ArrayList<OutAskRentBean> data) {
                        // A new list is built so the filter leaves the server's rows unchanged; an
                        // empty result clears the screen's list.
                        ArrayList<OutAskRentBean> rows = new ArrayList<>();
                        for (OutAskRentBean row : data) {
                            if (keepRow(row)) {
                                rows.add(row);
                            }
                        }
                        mAdapter.setNewData(rows);
                        finishLoad();
                    }

                    @Override
                    protected void onFailed(String code, String msg) {
                        // Ended before the toast so a failed load does not leave the spinner or
                        // the refresh indicator running.
                        finishLoad();
                        ToastUtils.showShort(msg);
                    }
                }));
    }

    private void finishLoad() {
        loadingLayout.hideAll();
        mViewDataBind.refreshLayout.finishRefresh();
    }

    /** 行与详情的字段同名，经Gson转换 **/
    private void openDetails(OutAskRentBean row) {
        Intent intent = new Intent(this, CarInfoDetailsActivity.class);
        String json = mGson.toJson(row);
        // Item type 0 is a parking lot and also gets its distance with a unit, e.g. 1.5 becomes
        // "1.5km"; every other type is sent as a personal space under "personItem".
        if (row.getItemType() == 0) {
            intent.putExtra("parkItem", mGson.fromJson(json, CarParkBean.class));
            intent.putExtra("distance", row.getDistance() + "km");
        } else {
            intent.putExtra("personItem", mGson.fromJson(json, CarPersonBean.class));
        }
        // Both kinds carry the row's community to the details screen.
        intent.putExtra("community", row.getCommunity());
        startActivity(intent);
    }
}
