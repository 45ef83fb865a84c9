/*
 * Shows one price entry of a community as its label and its amount.
 */
package com.example.cn.sharing.ui.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.SearchHomeBean;

/** 月租、夜租、日租价格 **/
public class HomeCarItemAdapter extends BaseQuickAdapter<SearchHomeBean.HomeCarBeanItem, BaseViewHolder> {

    public HomeCarItemAdapter() {
        super(R.layout.item_home_car_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchHomeBean.HomeCarBeanItem item) {
        helper.setText(R.id.tv_label, item.getLabel());
        // The amount gets a yuan suffix, e.g. an amount of 300 shows as "300元".
        helper.setText(R.id.tv_amount, item.getAmount() + "元");
    }
}
