/*
 * Lists the user's orders in four collapsible sections, each with its own RecyclerView and
 * MyOrderAdapter tagged by a list key: "zl", "cz", "cs" or "gm". The intent's "type" extra picks
 * the data: "ing" loads current orders and sets that title, and anything else loads history. The
 * view model publishes one combined bean, and the observer splits it across the four adapters. The
 * first section merges community and user rental orders, each tagged "com" or "user". Row taps
 * open order details. Row buttons lead to a payment screen or to a refund or confirm dialog, and a
 * successful refund or confirm reloads the list with the loading view.
 */
package com.example.cn.sharing.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.CarSaleBean;
import com.example.cn.sharing.bean.MyOrderListBean;
import com.example.cn.sharing.bean.YuePayParamsBean;
import com.example.cn.sharing.databinding.ActivityMyOrderBinding;
import com.example.cn.sharing.ui.home.activity.EmptyPayActivity;
import com.example.cn.sharing.ui.home.activity.EmptyPayHireActivity;
import com.example.cn.sharing.ui.mine.adapter.MyOrderAdapter;
import com.example.cn.sharing.ui.mine.viewmodel.MyOrderModel;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.TipDialog;

import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends BaseActivity<MyOrderModel, ActivityMyOrderBinding> {

    /**
     * Expanded state per section key. initTitleShow puts all four keys as true, so the unboxing
     * get in each header listener always finds a value.
     */
    private HashMap<String, Boolean> mTitleShowMap;
    private MyOrderAdapter mMyOrderAdapter1;
    private MyOrderAdapter mMyOrderAdapter2;
    private MyOrderAdapter mMyOrderAdapter3;
    private MyOrderAdapter mMyOrderAdapter4;
    /**
     * Read from the intent in afterCreate. It chooses the title and the request in refreshData,
     * and initList passes it to every adapter.
     */
    private String mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        mViewModel.setRefreshLayout(mViewDataBind.refreshLayout);
        mType = getIntent().getStringExtra("type");
        mViewDataBind.refreshLayout.setEnableLoadMore(false);
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> mViewModel.onClickBack(MyOrderActivity.this));
        if (mType.equals("ing")) {
            mViewDataBind.includeLayout.tvTitle.setText("正在进行");
        } else {
            mViewDataBind.includeLayout.tvTitle.setText("我的订单");
        }

        // Community rental orders are tagged "com" and user rental orders "user" so
        // startOrderDetails and onClickRenewActivity can tell them apart. User orders are appended
        // to the community list; e.g. 2 community and 3 user orders give 5 rows in section 1, the
        // first two tagged "com". The adapters written here are created by initList further down
        // this method.
        mViewModel.getMyOrderBeans().observe(this, myOrderBean -> {
            List<MyOrderListBean> rentCommunityBeans = myOrderBean.getRentCommunityOrders();
            for (MyOrderListBean bean : rentCommunityBeans) {
                bean.setType_myself("com");
            }

            List<MyOrderListBean> rentUserOrders = myOrderBean.getRentUserOrders();
            for (MyOrderListBean bean : rentUserOrders) {
                bean.setType_myself("user");
            }
            // addAll mutates the list returned by the bean, which then becomes the first adapter's
            // data.
            rentCommunityBeans.addAll(rentUserOrders);

            mMyOrderAdapter1.setNewData(rentCommunityBeans);
            mMyOrderAdapter2.setNewData(myOrderBean.getRentOwerOrders());
            mMyOrderAdapter3.setNewData(myOrderBean.getSellOwerOrders());
            mMyOrderAdapter4.setNewData(myOrderBean.getSellUserOrders());
        });
        // The first load shows the full loading view; pull-to-refresh passes false and relies on
        // the refresh layout's own indicator. Load-more is disabled above because each request
        // returns the whole list.
        refreshData(true);
        mViewDataBind.refreshLayout.setOnRefreshListener(refreshLayout -> refreshData(false));
        initList();
        initTitleShow();
    }

    /**
     * Starts every section expanded and applies that state once. Each header click flips only its
     * own key and then re-applies all sections.
     */
    private void initTitleShow() {
        mTitleShowMap = new HashMap<>();
        mTitleShowMap.put("zl", true);
        mTitleShowMap.put("cz", true);
        mTitleShowMap.put("cs", true);
        mTitleShowMap.put("gm", true);
        checkListMap();
        mViewDataBind.clHeader1.setOnClickListener(view -> {
            mTitleShowMap.put("zl", !mTitleShowMap.get("zl"));
            checkListMap();
        });
        mViewDataBind.clHeader2.setOnClickListener(view -> {
            mTitleShowMap.put("cz", !mTitleShowMap.get("cz"));
            checkListMap();
        });
        mViewDataBind.clHeader3.setOnClickListener(view -> {
            mTitleShowMap.put("cs", !mTitleShowMap.get("cs"));
            checkListMap();
        });
        mViewDataBind.clHeader4.setOnClickListener(view -> {
            mTitleShowMap.put("gm", !mTitleShowMap.get("gm"));
            checkListMap();
        });
    }

    /**
     * Re-applies every section on each call. HashMap iteration order does not matter because each
     * key maps to its own list and arrow.
     */
    private void checkListMap() {
        for (String key : mTitleShowMap.keySet()) {
            Boolean show = mTitleShowMap.get(key);
            switch (key) {
                case "zl":
                    hideOrShowList(show, mViewDataBind.rvList1, mViewDataBind.ivArrow1);
                    break;
                case "cz":
                    hideOrShowList(show, mViewDataBind.rvList2, mViewDataBind.ivArrow2);
                    break;
                case "cs":
                    hideOrShowList(show, mViewDataBind.rvList3, mViewDataBind.ivArrow3);
                    break;
                case "gm":
                    hideOrShowList(show, mViewDataBind.rvList4, mViewDataBind.ivArrow4);
                    break;
            }
        }
    }

    /**
     * Expanded shows the list with a down arrow. Collapsed sets the list GONE, so it takes no
     * layout space, and shows an up arrow.
     */
    private void hideOrShowList(Boolean show, RecyclerView rvList, ImageView imageView) {
        if (show) {
            rvList.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.icon_arrow_down_black);
        } else {
            rvList.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.icon_arrow_up_black);
        }
    }

    /**
     * Builds four identical vertical lists, one adapter each. Nested scrolling and focus are
     * turned off on every list.
     */
    private void initList() {
        mViewDataBind.rvList1.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBind.rvList1.setNestedScrollingEnabled(false);
        mViewDataBind.rvList1.setHasFixedSize(true);
        mViewDataBind.rvList1.setFocusable(false);
        mMyOrderAdapter1 = new MyOrderAdapter();
        mViewDataBind.rvList1.setAdapter(mMyOrderAdapter1);

        mViewDataBind.rvList2.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBind.rvList2.setNestedScrollingEnabled(false);
        mViewDataBind.rvList2.setHasFixedSize(true);
        mViewDataBind.rvList2.setFocusable(false);
        mMyOrderAdapter2 = new MyOrderAdapter();
        mViewDataBind.rvList2.setAdapter(mMyOrderAdapter2);

        mViewDataBind.rvList3.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBind.rvList3.setNestedScrollingEnabled(false);
        mViewDataBind.rvList3.setHasFixedSize(true);
        mViewDataBind.rvList3.setFocusable(false);
        mMyOrderAdapter3 = new MyOrderAdapter();
        mViewDataBind.rvList3.setAdapter(mMyOrderAdapter3);

        mViewDataBind.rvList4.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBind.rvList4.setNestedScrollingEnabled(false);
        mViewDataBind.rvList4.setHasFixedSize(true);
        mViewDataBind.rvList4.setFocusable(false);
        mMyOrderAdapter4 = new MyOrderAdapter();
        mViewDataBind.rvList4.setAdapter(mMyOrderAdapter4);

        // Each adapter stores its list key and passes it back through getListType and the button
        // callbacks; onClickConfirmActivity maps that key to a status.
        mMyOrderAdapter1.setType(mType);
        mMyOrderAdapter1.setListType("zl");
        mMyOrderAdapter2.setType(mType);
        mMyOrderAdapter2.setListType("cz");
        mMyOrderAdapter3.setType(mType);
        mMyOrderAdapter3.setListType("cs");
        mMyOrderAdapter4.setType(mType);
        mMyOrderAdapter4.setListType("gm");

        // The listener receives the clicked adapter, so startOrderDetails reads the row from that
        // adapter's own data at the given position.
        mMyOrderAdapter1.setOnItemClickListener((adapter, view, position) -> {
            startOrderDetails(adapter, position, mMyOrderAdapter1.getListType());
        });
        mMyOrderAdapter2.setOnItemClickListener((adapter, view, position) -> {
            startOrderDetails(adapter, position, mMyOrderAdapter2.getListType());
        });
        mMyOrderAdapter3.setOnItemClickListener((adapter, view, position) -> {
            startOrderDetails(adapter, position, mMyOrderAdapter3.getListType());
        });
        mMyOrderAdapter4.setOnItemClickListener((adapter, view, position) -> {
            startOrderDetails(adapter, position, mMyOrderAdapter4.getListType());
        });

        // All four adapters send their buttons to the same three handlers; only the item and
        // listType arguments differ.
        mMyOrderAdapter1.setOnClickBtnListener(new MyOrderAdapter.OnClickBtnListener() {
            @Override
            public void onClickRenew(MyOrderListBean item, String type, String listType) {
                onClickRenewActivity(item, type, listType);
            }

            @Override
            public void onClickRefund(MyOrderListBean item, String type, String listType) {
                onClickRefundActivity(item, type, listType);
            }

            @Override
            public void onClickConfirm(MyOrderListBean item, String type, String listType) {
                onClickConfirmActivity(item, type, listType);
            }
        });
        mMyOrderAdapter2.setOnClickBtnListener(new MyOrderAdapter.OnClickBtnListener() {
            @Override
            public void onClickRenew(MyOrderListBean bean, String type, String listType) {
                onClickRenewActivity(bean, type, listType);
            }

            @Override
            public void onClickRefund(MyOrderListBean bean, String type, String listType) {
                onClickRefundActivity(bean, type, listType);
            }

            @Override
            public void onClickConfirm(MyOrderListBean bean, String type, String listType) {
                onClickConfirmActivity(bean, type, listType);
            }
        });
        mMyOrderAdapter3.setOnClickBtnListener(new MyOrderAdapter.OnClickBtnListener() {
            @Override
            public void onClickRenew(MyOrderListBean bean, String type, String listType) {
                onClickRenewActivity(bean, type, listType);
            }

            @Override
            public void onClickRefund(MyOrderListBean bean, String type, String listType) {
                onClickRefundActivity(bean, type, listType);
            }

            @Override
            public void onClickConfirm(MyOrderListBean bean, String type, String listType) {
                onClickConfirmActivity(bean, type, listType);
            }
        });
        mMyOrderAdapter4.setOnClickBtnListener(new MyOrderAdapter.OnClickBtnListener() {
            @Override
            public void onClickRenew(MyOrderListBean bean, String type, String listType) {
                onClickRenewActivity(bean, type, listType);
            }

            @Override
            public void onClickRefund(MyOrderListBean bean, String type, String listType) {
                onClickRefundActivity(bean, type, listType);
            }

            @Override
            public void onClickConfirm(MyOrderListBean bean, String type, String listType) {
                onClickConfirmActivity(bean, type, listType);
            }
        });
    }


    /**
     * order_type is "1" for rows tagged "com" and "2" for "user" or untagged rows; e.g. a row from
     * the second section, never tagged here, gets "2". The id is concatenated with "" to send it
     * as a string extra.
     */
    private void startOrderDetails(BaseQuickAdapter adapter, int position, String listType) {
        MyOrderListBean myOrderListBean = (MyOrderListBean) adapter.getData().get(position);
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtra("order_id", "" + myOrderListBean.getId());
        intent.putExtra("list_type", listType);
        String type_myself = myOrderListBean.getType_myself();
        intent.putExtra("order_type", TextUtils.isEmpty(type_myself) ? "2" : type_myself.equals("com") ? "1" : "2");
        startActivity(intent);
    }


    /**
     * Rows tagged "com" renew through EmptyPayActivity; every other tag goes to the hire payment
     * screen through payClickUser.
     */
    private void onClickRenewActivity(MyOrderListBean item, String type, String listType) {
        if (item.getType_myself().equals("com")) {
            payClick(item);
        } else {
            payClickUser(item);
        }
    }


    /**
     * The bean's amount is the order's price, or its amount when price is empty; e.g. price "" and
     * amount "300" gives "300". When a bean like this reaches EmptyPayHireModel.saleHirePay, that
     * amount is read as the unit price and multiplied by times. The order id there becomes the
     * sale id.
     */
    private void payClickUser(MyOrderListBean item) {
        CarSaleBean carSaleBean = new CarSaleBean();
        String price = item.getPrice();
        carSaleBean.setAmount(TextUtils.isEmpty(price) ? item.getAmount() : price);
        carSaleBean.setMonths(item.getMonths());
        carSaleBean.setCar_number(item.getCar_number());
        carSaleBean.setSpace_online_id(item.getSpace_online_id());
        carSaleBean.setOrder_id(item.getId());
        Intent intent = new Intent(getActivity(), EmptyPayHireActivity.class);
        intent.putExtra("item", carSaleBean);
        ActivityUtils.startActivity(intent);
    }


    /**
     * Without a park_id, the payment uses the order's amount with times "1"; with a park_id, it
     * uses price and months instead. The pay type extra comes from GlobalUtils.getPayType on the
     * order type.
     */
    private void payClick(MyOrderListBean item) {
        Intent intent = new Intent(getActivity(), EmptyPayActivity.class);
        YuePayParamsBean yuePayParamsBean = new YuePayParamsBean();
        yuePayParamsBean.setCommunity(item.getCommunity());
        yuePayParamsBean.setOrder_type(item.getOrder_type());
        String amount;
        if (TextUtils.isEmpty(item.getPark_id())) {
            amount = item.getAmount();
            yuePayParamsBean.setTimes("1");
        } else {
            amount = item.getPrice();
            yuePayParamsBean.setMonths(item.getMonths());
        }
        yuePayParamsBean.setAmount(amount);
        yuePayParamsBean.setPark_id(item.getPark_id());
        yuePayParamsBean.setOrder_id(item.getId());
        yuePayParamsBean.setCar_number(item.getCar_number());
        intent.putExtra("item", yuePayParamsBean);
        intent.putExtra("type", GlobalUtils.getPayType(item.getOrder_type()));
        startActivity(intent);
    }

    /**
     * Refunds only after the user confirms the dialog. The success callback reloads with the
     * loading view and then closes the dialog. The returned request is handed to addCancelRequest.
     */
    private void onClickRefundActivity(MyOrderListBean item, String type, String listType) {
        TipDialog.newInstance(this)
                .setTitle("提示")
                .setContent("是否确定退款？")
                .setOnConfirmListener(dialog -> addCancelRequest(mViewModel.RefundMySpaceOrdersV6(item.getId(), () -> {
                    refreshData(true);
                    dialog.dismiss();
                })))
                .build();
    }

    /**
     * The list key picks the status sent to the server: "zl" and "gm" give "2", while "cz" and
     * "cs" give "1". The status then picks the prompt text. An unmatched key leaves both status
     * and content as empty strings.
     */
    private void onClickConfirmActivity(MyOrderListBean item, String type, String listType) {
        String status = "";
        if (listType.equals("zl")) {
            status = "2";
        } else if (listType.equals("cz")) {
            status = "1";
        } else if (listType.equals("cs")) {
            status = "1";
        } else if (listType.equals("gm")) {
            status = "2";
        }
        String content = "";
        // status is reassigned in the branches above, so the lambda captures this unchanging copy.
        String finalStatus = status;
        if (status.equals("1")) {
            content = "是否已经将买方车牌号录入本地停车系统，成为了月租车？";
        } else if (status.equals("2")) {
            content = "您是否已经确认您的车牌号已经成为月租车？";
        }
        TipDialog.newInstance(this)
                .setTitle("提示")
                .setContent(content)
                .setOnConfirmListener(dialog -> {
                    addCancelRequest(mViewModel.confirmMySpaceOrderV6(item.getId(), finalStatus, () -> {
                        refreshData(true);
                        dialog.dismiss();
                    }));
                })
                .build();
    }

    /**
     * "ing" requests current orders and any other type requests history. Either result reaches the
     * screen through the getMyOrderBeans observer registered in afterCreate.
     */
    private void refreshData(boolean isShowLoading) {
        if (isShowLoading) {
            loadingLayout.showLoadingView();
        }
        if (mType.equals("ing")) {
            addCancelRequest(mViewModel.getMyAllOrdersLastV6());
        } else {
            addCancelRequest(mViewModel.getMyAllOrdersHistoryV6());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 1001 triggers a reload with the loading view, whatever the
        // result code.
        if (requestCode == 1001) {
            refreshData(true);
        }
    }
}
