package com.example.cn.sharing.ui.home.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.CarSaleBean;
import com.example.cn.sharing.network.callback.OnRequestCallback;

/**
 * Pays a personal space (extra "item") by the month through EmptyPayHireModel.saleHirePay, which
 * handles WeChat Pay and Alipay only, so the wallet row is hidden.
 */
public class EmptyPayHireActivity extends EmptyPayActivity {
    private CarSaleBean mItem;

    @Override
    protected void initItem() {
        mItem = (CarSaleBean) getIntent().getSerializableExtra("item");
        mViewDataBind.tvAmount.setText("¥" + mItem.getAmount() + "/月");
        mViewDataBind.etPlate.setText(mItem.getCar_number());
        mViewDataBind.etMonths.setText(mItem.getMonths());
        mViewDataBind.rbYuepay.setVisibility(View.GONE);
    }

    @Override
    protected OnRequestCallback pay(String plate) {
        String months = mViewDataBind.etMonths.getText().toString().trim();
        if (TextUtils.isEmpty(months)) {
            ToastUtils.showShort("请输入租用月数");
            return null;
        }
        return mViewModel.saleHirePay(mItem, plate, months, mPayType, "hire", this);
    }
}
