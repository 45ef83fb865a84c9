/*
 * Withdrawal screen that shows the stored user's balance, lets the user pick a withdrawal type
 * through WithdrawModel, and reshapes the account field to suit that type. On confirm, the name,
 * account and amount are checked locally before WithdrawModel.clickWithdraw receives them. For the
 * type with id "0" nobody types into the account field: tapping it starts a WeChat SendAuth
 * request. Withdraw-type EventBus messages that arrive later are shown as toasts.
 */
package com.example.cn.sharing.ui.mine.activity;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.EventBusMessageBean;
import com.example.cn.sharing.bean.UserBean;
import com.example.cn.sharing.databinding.ActivityWithDrawBinding;
import com.example.cn.sharing.ui.mine.viewmodel.WithdrawModel;
import com.example.cn.sharing.utils.GlobalUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity<WithdrawModel, ActivityWithDrawBinding> {
    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);

        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> mViewModel.onClickBack(this));
        mViewDataBind.includeLayout.tvTitle.setText("提现");

        // The balance is read once at creation, and getUserInfo() is used without a null check, so
        // a stored user must exist when this screen opens.
        UserBean ub = GlobalUtils.getUserInfo();
        mViewDataBind.tvHaveAmount.setText("¥" + ub.getAmount());

        mViewDataBind.btnConfirm.setOnClickListener(view -> {
            requestWithDraw();
        });

        mViewDataBind.clHeader.setOnClickListener(view -> {
            // The type picker opens only when there is a choice; with one type or none, tapping
            // the header does nothing.
            if (mViewModel.getWithdrawTypeList().size() > 1) {
                mViewModel.showWithdrawType(getActivity());
            }
        });

        mViewModel.getWithdrawBean().observe(this, withdrawType -> {
            String id = withdrawType.getId();
            // Every type change first restores an editable, empty account field with no click
            // handlers, so settings left by the previous type, such as the non-focusable WeChat
            // mode, do not carry over.
            mViewDataBind.etAccount.setEnabled(true);
            mViewDataBind.etAccount.setFocusable(true);
            mViewDataBind.etAccount.setCursorVisible(true);
            mViewDataBind.etAccount.setFocusableInTouchMode(true);
            mViewDataBind.rlAccount.setOnClickListener(null);
            mViewDataBind.etAccount.setOnClickListener(null);
            mViewDataBind.etAccount.setText("");
            //0微信，1支付宝,2银行卡
            switch (id) {
                case "0":
                    // For id "0" the field stops taking focus, and tapping either the row or the
                    // field starts WeChat authorization. Ids other than "0", "1" and "2" keep only
                    // the reset state above.
                    mViewDataBind.rlAccount.setOnClickListener(view -> getWxCodeClick());
                    mViewDataBind.etAccount.setOnClickListener(view -> getWxCodeClick());

                    mViewDataBind.etAccount.setHint("点击绑定微信");
                    mViewDataBind.etAccount.setCursorVisible(false);
                    mViewDataBind.etAccount.setFocusable(false);
                    mViewDataBind.etAccount.setFocusableInTouchMode(false);
                    mViewDataBind.tvHeaderStr.setText("提现到微信");
                    break;
                case "1":
                    mViewDataBind.etAccount.setHint("请填写支付宝账号");
                    mViewDataBind.tvHeaderStr.setText("提现到支付宝");
                    break;
                case "2":
                    mViewDataBind.etAccount.setHint("请填写银行卡账号");
                    mViewDataBind.tvHeaderStr.setText("提现到银行卡");
                    break;
            }
        });

        // This runs after the observer is attached, so the default type sets the header text and
        // the account field.
        mViewModel.setWithdrawBeanDefault();

        // Registers onGetMessage as a subscriber; its events are delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    private void getWxCodeClick() {
        getWxCode();
    }

    //微信返回授权成功，Code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessageBean<String> event) {
        if (event == null) {
            return;
        }
        // Only withdraw-type events react, by showing their extra data as a toast; every other
        // type is ignored.
        if (event.getType().equals(EventBusMessageBean.EVENT_BUS_TYPE_WITHDRAW)) {
            Log.e("授权成功，Code:", "received");
            ToastUtils.showShort(event.getExtraData());
        }
    }

    public void getWxCode() {
        // The API object is built and registered with the app id from resources before the request
        // is sent. The request asks for the snsapi_userinfo scope, and this method does not wait
        // for the reply.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wxlogin_appid), true);
        api.registerApp(getResources().getString(R.string.wxlogin_appid));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Hands the result to UMShareAPI so its authorization callback can run.
        // 授权回调
        UMShareAPI.get(this).onActivityResult(reqCode, resultCode, data);
    }

    //提现请求
    private void requestWithDraw() {
        // The checks run in the order name, account, amount and stop at the first empty field, so
        // only one toast shows.
        String name = mViewDataBind.etName.getText().toString();
        if (name == null || name.equals("")){
            ToastUtils.showShort("请输入姓名");
            return;
        }
        String account = mViewDataBind.etAccount.getText().toString();
        if (account == null || account.equals("")){
            ToastUtils.showShort("请输入支付宝账号");
            return;
        }
        String amount = mViewDataBind.etAmount.getText().toString();
        if (amount == null || amount.equals("")) {
            ToastUtils.showShort("请输入提现金额");
            return;
        }
        try {
            // The amount must be a multiple of 100 and above 100. For example, "300" passes (300 %
            // 100 = 0 and 300 / 100 = 3). "100" fails because 100 / 100 = 1, and "150" fails on
            // the remainder. Text such as "abc" makes Float.valueOf throw, which reaches the catch
            // and shows the same toast.
            Float f = Float.valueOf(amount);
            if (f % 100 != 0 || f / 100 <= 1) {
                ToastUtils.showShort("提现金额必须大于100，且必须是100的倍数！");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("提现金额必须大于100，且必须是100的倍数！");
            return;
        }

        // The view model receives the typed amount string unchanged, not the parsed Float.
        addCancelRequest(mViewModel.clickWithdraw(getActivity(), account, name, amount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw;
    }
}
