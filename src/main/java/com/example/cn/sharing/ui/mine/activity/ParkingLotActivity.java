/*
 * Reuses CarInfoActivity's list with its own title and keeps only rows of item type 0, the type
 * that openDetails opens as a parking lot.
 */
package com.example.cn.sharing.ui.mine.activity;

import com.example.cn.sharing.bean.OutAskRentBean;
import com.example.cn.sharing.ui.home.activity.CarInfoActivity;

/** 停车场：只保留商业车位行 **/
public class ParkingLotActivity extends CarInfoActivity {

    @Override
    protected String getTitleText() {
        return "停车场";
    }

    @Override
    protected boolean keepRow(OutAskRentBean row) {
        return row.getItemType() == 0;
    }
}
