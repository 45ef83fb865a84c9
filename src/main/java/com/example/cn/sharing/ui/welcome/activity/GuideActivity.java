/*
 * Shows a guide page whose only action, the start button, records that the first launch is over
 * and moves on to login.
 */
package com.example.cn.sharing.ui.welcome.activity;

import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.databinding.ActivityGuideBinding;

/** 引导页 **/
public class GuideActivity extends BaseActivity<AndroidViewModel, ActivityGuideBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void afterCreate() {
        // Once stored, SplashActivity no longer opens this page.
        mViewDataBind.btnStart.setOnClickListener(view -> {
            SPStaticUtils.put("firstStart", false);
            startActivity(LoginActivity.class);
            // Finishing takes the guide off the back stack, so pressing Back on the login page
            // does not return here.
            finish();
        });
    }
}
