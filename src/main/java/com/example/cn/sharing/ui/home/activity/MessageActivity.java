/*
 * Shows the text of the latest sticky EventBusMessageBean on the default EventBus, under a back
 * button and title.
 */
package com.example.cn.sharing.ui.home.activity;

import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.EventBusMessageBean;
import com.example.cn.sharing.databinding.ActivityMessageBinding;
import com.example.cn.sharing.ui.home.viewmodel.CarInfoDetailsViewModel;

import org.greenrobot.eventbus.EventBus;

/** 消息：显示打开它的粘性消息的内容 **/
public class MessageActivity extends BaseActivity<CarInfoDetailsViewModel, ActivityMessageBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void afterCreate() {
        mViewDataBind.includeLayout.ivBack.setOnClickListener(v -> mViewModel.onClickBack(this));
        mViewDataBind.includeLayout.tvTitle.setText("消息");
        // The sticky event is only read, not removed; with no event or no extra data, the message
        // view keeps its layout text.
        EventBusMessageBean bean = EventBus.getDefault().getStickyEvent(EventBusMessageBean.class);
        if (bean != null && bean.getExtraData() != null) {
            mViewDataBind.tvMessage.setText(String.valueOf(bean.getExtraData()));
        }
    }
}
