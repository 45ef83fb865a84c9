/*
 * Pays an order. initItem reads the order into the screen, the plate field is filled from the
 * order or from the car dialog, the radio group keeps mPayType, and the pay button checks the
 * plate and calls pay(plate). Subclasses change only initItem and pay, so the plate, pay-type and
 * button logic is shared. pay may return null to stop the payment without a request.
 */
package com.example.cn.sharing.ui.home.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.YuePayParamsBean;
import com.example.cn.sharing.databinding.ActivityEmptyPayBinding;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.ui.home.viewmodel.EmptyPayModel;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.PayCarHireDialog;

/**
 * Pays a parking-lot order (extra "item"). EmptyPayHireActivity reuses this screen for personal
 * spaces through initItem and pay.
 */
public class EmptyPayActivity extends BaseActivity<EmptyPayModel, ActivityEmptyPayBinding> {
    /**
     * Read by pay when the button is pressed; it is protected so a subclass's pay sends the same
     * choice.
     */
    protected String mPayType;
    private PayCarHireDialog mCarDialog;
    private YuePayParamsBean mItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_pay;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        mViewDataBind.includeLayout.ivBack.setOnClickListener(v -> finish());
        mViewDataBind.includeLayout.tvTitle.setText("支付");
        initItem();

        // "添加新车牌" (id "0") lets the plate be typed; a listed car fills it in and locks it.
        mCarDialog = new PayCarHireDialog(this, car -> {
            boolean typeNew = "0".equals(car.getId());
            setPlateEditable(typeNew);
            mViewDataBind.etPlate.setText(typeNew ? "" : car.getNumber());
        });
        // The plate starts locked, so a tap on the field opens the car list instead of the
        // keyboard.
        setPlateEditable(false);
        mViewDataBind.rlPlate.setOnClickListener(v -> choosePlate());

        mViewDataBind.rgPayType.setOnCheckedChangeListener((group, checkedId) -> {
            // rb_yuepay maps to "yuepay", rb_alipay to "alipay", and any other id, WeChat Pay
            // included, to "wxpay".
            mPayType = checkedId == R.id.rb_yuepay ? "yuepay" : checkedId == R.id.rb_alipay ? "alipay" : "wxpay";
            GlobalUtils.changePayType(mPayType, this);
        });
        // Set after the listener is registered so that this check can run it and give mPayType its
        // starting value.
        mViewDataBind.rgPayType.check(R.id.rb_wxpay);

        mViewDataBind.btnPay.setOnClickListener(v -> {
            String plate = mViewDataBind.etPlate.getText().toString().trim();
            if (TextUtils.isEmpty(plate)) {
                ToastUtils.showShort("请选择车牌号");
                return;
            }
            // A null callback means pay stopped at its own check, e.g. an empty months field in
            // EmptyPayHireActivity, so there is no request to track.
            OnRequestCallback callback = pay(plate);
            if (callback != null) {
                addCancelRequest(callback);
            }
        });
    }

    protected void initItem() {
        mItem = (YuePayParamsBean) getIntent().getSerializableExtra("item");
        mViewDataBind.tvAmount.setText("¥" + mItem.getAmount());
        mViewDataBind.etPlate.setText(mItem.getCar_number());
        // Parking-lot orders have no month count, so the months row is hidden; the subclass leaves
        // it shown.
        mViewDataBind.rlMonths.setVisibility(View.GONE);
    }

    protected OnRequestCallback pay(String plate) {
        return mViewModel.communityPay(mItem, plate, mPayType, this);
    }

    private void choosePlate() {
        // The spinner goes up before the car list is requested; the view model gets the dialog so
        // it can show the result there.
        loadingLayout.showLoadingView();
        addCancelRequest(mViewModel.getCarsList(mCarDialog));
    }

    private void setPlateEditable(boolean editable) {
        mViewDataBind.etPlate.setFocusable(editable);
        mViewDataBind.etPlate.setFocusableInTouchMode(editable);
        mViewDataBind.etPlate.setCursorVisible(editable);
        // While the plate can be typed, the click listener is removed so taps edit the text
        // instead of reopening the car list.
        mViewDataBind.etPlate.setOnClickListener(editable ? null : v -> choosePlate());
        if (editable) {
            mViewDataBind.etPlate.requestFocus();
        }
    }
}
