/*
 * Shows the wallet balance and opens WithdrawActivity. The balance is drawn in onResume, so it is
 * drawn again each time the screen returns to the front.
 */
package com.example.cn.sharing.ui.mine.activity;

import androidx.lifecycle.AndroidViewModel;

import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.databinding.ActivityMyWalletBinding;
import com.example.cn.sharing.utils.GlobalUtils;

/** 我的钱包 **/
public class MyWalletActivity extends BaseActivity<AndroidViewModel, ActivityMyWalletBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void afterCreate() {
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> finish());
        mViewDataBind.includeLayout.tvTitle.setText("我的钱包");
        mViewDataBind.btnWithdraw.setOnClickListener(view -> startActivity(WithdrawActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored balance shows at once; the server's copy replaces it, e.g. after a withdraw.
        showAmount();
        addCancelRequest(GlobalUtils.getInformation(this::showAmount));
    }

    private void showAmount() {
        // Reads GlobalUtils.getUserInfo on every call, so the same method serves the first draw
        // and the request's callback.
        mViewDataBind.tvAmount.setText("¥" + GlobalUtils.getUserInfo().getAmount());
    }
}
