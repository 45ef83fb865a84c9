/*
 * Builds the settings screen: title and back button, a logout button guarded by a confirmation
 * dialog, the app version text, three info rows handled by GlobalUtils, and a version row that
 * triggers an update check through the view model.
 */
package com.example.cn.sharing.ui.mine.activity;

import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.databinding.ActivitySettingBinding;
import com.example.cn.sharing.ui.mine.viewmodel.SettingModel;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.view.TipDialog;

public class SettingActivity extends BaseActivity<SettingModel, ActivitySettingBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> mViewModel.onClickBack(SettingActivity.this));
        mViewDataBind.includeLayout.tvTitle.setText("设置");
        // Logout runs only from the dialog's confirm action, and the dialog is dismissed before
        // loginOut is called with the activity.
        mViewDataBind.btnConfirm.setOnClickListener(view -> {
            TipDialog.newInstance(getActivity())
                    .setTitle("提示")
                    .setContent("是否退出登录")
                    .setOnConfirmListener(dialog -> {
                        dialog.dismiss();
                        mViewModel.loginOut(getActivity());
                    })
                    .build();
        });
        // Fills the version text once at creation; tapping the version row calls clickUpdate
        // instead of changing this text.
        mViewDataBind.tvVerison.setText(GlobalUtils.getVersion(getActivity()));
        mViewDataBind.rlNoabout.setOnClickListener(view -> GlobalUtils.clickNoAbout(getActivity()));
        mViewDataBind.rlPrivate.setOnClickListener(view -> GlobalUtils.clickPrivate(getActivity()));
        mViewDataBind.rlUser.setOnClickListener(view -> GlobalUtils.clickUser(getActivity()));
        mViewDataBind.rlVersion.setOnClickListener(view -> mViewModel.clickUpdate());
    }
}
