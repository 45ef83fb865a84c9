/*
 * Reuses CarInfoActivity's list with its own title and keeps only rows of item type 1, which
 * openDetails sends as a personal space.
 */
package com.example.cn.sharing.ui.mine.activity;

import com.example.cn.sharing.bean.OutAskRentBean;
import com.example.cn.sharing.ui.home.activity.CarInfoActivity;

/** 个人车位：只保留个人车位行 **/
public class ParkingPlaceActivity extends CarInfoActivity {

    @Override
    protected String getTitleText() {
        return "个人车位";
    }

    @Override
    protected boolean keepRow(OutAskRentBean row) {
        return row.getItemType() == 1;
    }
}
