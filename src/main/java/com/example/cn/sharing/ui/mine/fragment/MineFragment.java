/*
 * Shows the signed-in user's nickname and round-cropped avatar, and routes taps on its rows and
 * grid cells to MineViewModel. Each time the screen becomes visible, on resume or when un-hidden,
 * it fetches the profile from the server. That fetch saves the profile through GlobalUtils, then
 * reads it back into the view model. The observer set up in afterCreate redraws the header
 * whenever the view model's user data changes.
 */
package com.example.cn.sharing.ui.mine.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseFragment;
import com.example.cn.sharing.databinding.FragmentMineBinding;
import com.example.cn.sharing.ui.mine.viewmodel.MineViewModel;
import com.example.cn.sharing.utils.Base64Utils;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.utils.StatusBarUtil;

/** 我的 fragment **/
public class MineFragment extends BaseFragment<MineViewModel, FragmentMineBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void afterCreate() {
        // The false argument is used here, while SplashActivity passes true for its own status
        // bar.
        StatusBarUtil.setBarStatusTranslate(getActivity(), false);

        mViewDataBind.setData(mViewModel);
        mViewModel.setLoading(loadingLayout);

        // Sizes the spacer view to exactly the status bar height, so the content starts below the
        // bar instead of under it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
        mViewDataBind.viewStatus.setLayoutParams(layoutParams);

        // The observer is tied to the host activity's lifecycle, not the fragment's, so it stays
        // registered while the activity lives.
        mViewModel.getUserInfo().observe(requireActivity(), userBean -> {
            // The nickname arrives Base64-encoded and is decoded before display.
            mViewDataBind.tvNickname.setText(Base64Utils.decodeToString(userBean.getNickname()));

            Glide.with(requireActivity())
                    .load(userBean.getAvatar())
                    .placeholder(R.mipmap.icon_header)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mViewDataBind.ivHeader);
        });

        //点击帮助和反馈
        mViewDataBind.rlHelper.setOnClickListener(v -> mViewModel.clickLine4(requireActivity()));

        //正在进行
        mViewDataBind.cl1.setOnClickListener(v -> mViewModel.clickGrid1(getActivity()));

        //我的订单
        mViewDataBind.cl2.setOnClickListener(v -> mViewModel.clickGrid2(getActivity()));

        //点击设置
        mViewDataBind.rlSetting.setOnClickListener(v -> mViewModel.clickSetting());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so edits made on other screens show up when returning here.
        getNetUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment through a transaction does not call onResume, so the refresh
        // and status bar setup are repeated here.
        if (!hidden) {
            getNetUserInfo();
            StatusBarUtil.setBarStatusTranslate(getActivity(), false);
        }
    }

    /** 获取用户信息 **/
    void getNetUserInfo() {
        // The callback runs only after a successful response has been stored, and failures just
        // toast.
        GlobalUtils.getInformation(this::getUserInfoSetData);
    }

    /** 用户数据 **/
    void getUserInfoSetData() {
        // Rereads the JSON that getInformation just stored, which gives an empty-id bean if
        // nothing is stored.
        mViewModel.setUserInfo(GlobalUtils.getUserInfo());
    }


}
