/*
 * Shows the login screen. The button checks the phone and password locally, then passes them to
 * LoginModel.login and registers the returned callback through addCancelRequest.
 */
package com.example.cn.sharing.ui.welcome.activity;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.databinding.ActivityLoginBinding;
import com.example.cn.sharing.ui.welcome.viewmodel.LoginModel;

/** 登录 **/
public class LoginActivity extends BaseActivity<LoginModel, ActivityLoginBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterCreate() {
        // This must run before any click, because login shows and hides this overlay.
        mViewModel.setLoading(loadingLayout);
        mViewDataBind.btnLogin.setOnClickListener(view -> {
            // The phone is trimmed but the password is not, so a blank-only phone counts as empty
            // while spaces in a password are sent as typed.
            String phone = mViewDataBind.etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            String password = mViewDataBind.etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码");
                return;
            }
            // Only reached when both fields are non-empty; AccountTest checks that the two empty
            // cases send no request.
            addCancelRequest(mViewModel.login(this, phone, password));
        });
    }
}
