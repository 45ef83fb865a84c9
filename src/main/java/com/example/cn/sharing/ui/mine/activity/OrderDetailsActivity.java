/*
 * Shows one order. afterCreate observes the view model's order bean and then requests it by the
 * "order_id" and "order_type" extras. Each delivered bean fills the labels, falling back between
 * alternative fields and turning codes into text through the static helpers.
 */
package com.example.cn.sharing.ui.mine.activity;

import android.text.TextUtils;

import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.MyOrderListBean;
import com.example.cn.sharing.databinding.ActivityOrderDetailsBinding;
import com.example.cn.sharing.ui.mine.viewmodel.OrderDetailsModel;

/**
 * One order from the server. "order_type" is "1" for community orders and "2" for the rest, and
 * "list_type" is the section of MyOrderActivity the order was tapped in.
 */
public class OrderDetailsActivity extends BaseActivity<OrderDetailsModel, ActivityOrderDetailsBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> mViewModel.onClickBack(this));
        mViewDataBind.includeLayout.tvTitle.setText("订单详情");

        String orderType = getIntent().getStringExtra("order_type");
        String listType = getIntent().getStringExtra("list_type");
        // The observer is attached before the request so the reply has a receiver; it runs again
        // for each new value.
        mViewModel.getOrderBean().observe(this, bean -> {
            mViewDataBind.tvName.setText(orEmpty(bean.getName()));
            // An empty park falls back to park_space; the price line below does the same with
            // amount and price.
            String park = TextUtils.isEmpty(bean.getPark()) ? bean.getPark_space() : bean.getPark();
            mViewDataBind.tvPark.setText("车位：" + orEmpty(park));
            mViewDataBind.tvCarNumber.setText("车牌号：" + orEmpty(bean.getCar_number()));
            String price = TextUtils.isEmpty(bean.getAmount()) ? bean.getPrice() : bean.getAmount();
            mViewDataBind.tvPrice.setText("金额：¥" + orEmpty(price));
            mViewDataBind.tvStatus.setText("状态：" + getStatusText(bean.getOrder_status()));
            mViewDataBind.tvDate.setText("时间：" + getDateText(bean, orderType, listType));
        });
        addCancelRequest(mViewModel.getOrderDetailsV6(getIntent().getStringExtra("order_id"), orderType));
    }

    //订单状态 1待审核2进行中3已关闭4已退款，5到期未收车
    private static String getStatusText(String status) {
        // orEmpty keeps a null status out of the switch, which would throw on a null string; any
        // unknown code shows as empty text.
        switch (orEmpty(status)) {
            case "1":
                return "待审核";
            case "2":
                return "进行中";
            case "3":
                return "已关闭";
            case "4":
                return "已退款";
            case "5":
                return "到期未收车";
            default:
                return "";
        }
    }

    // The same dates the order list shows: community rents end on a date, rents have a range and
    // sales are permanent.
    private static String getDateText(MyOrderListBean bean, String orderType, String listType) {
        // E.g. list "zl" with order type "1" shows the end date followed by 到期; "zl" with type
        // "2", or "cz", shows start 至 end; any other list type, null included, shows 永久.
        if ("zl".equals(listType) && "1".equals(orderType)) {
            return orEmpty(bean.getEtime()) + "到期";
        } else if ("zl".equals(listType) || "cz".equals(listType)) {
            return orEmpty(bean.getStime()) + "至" + orEmpty(bean.getEtime());
        }
        return "永久";
    }

    private static String orEmpty(String text) {
        // Keeps null fields from printing as "null" in the joined labels.
        return text == null ? "" : text;
    }
}
