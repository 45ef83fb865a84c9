/*
 * Binds each nearby community to a home-tab row by handing the holder and the bean to
 * OutAskRentAdapter.initParkView, so both lists draw a parking lot the same way.
 */
package com.example.cn.sharing.ui.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.SearchHomeBean;

/** Nearby communities on the home tab, each shown as OutAskRentAdapter's parking-lot row. **/
public class HomeCarAdapter extends BaseQuickAdapter<SearchHomeBean, BaseViewHolder> {
    /**
     * Never given data; it is kept only for its row-drawing method.
     */
    private final OutAskRentAdapter mParkRow = new OutAskRentAdapter(null);

    public HomeCarAdapter() {
        super(R.layout.item_home_car);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchHomeBean item) {
        mParkRow.initParkView(helper, item);
    }
}
