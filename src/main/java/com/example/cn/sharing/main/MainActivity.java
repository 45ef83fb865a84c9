/*
 * Hosts the app's two-tab shell, with a home fragment and a mine fragment placed in one shared
 * container and switched by hiding them all and then showing one. On create it fetches the
 * community list when a token and user id are stored, builds the tabs, wires the two tab clicks
 * and then registers with EventBus, unregistering in onDestroy. Some EventBus message types switch
 * to the mine tab and then open a related screen, while a sticky message of the message type opens
 * the message screen. Back needs a second press within two seconds to close.
 */
package com.example.cn.sharing.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.MyApplicationLike;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.AllCommunityBean;
import com.example.cn.sharing.bean.EventBusMessageBean;
import com.example.cn.sharing.bean.FragmentBean;
import com.example.cn.sharing.bean.UserBean;
import com.example.cn.sharing.databinding.ActivityMainBinding;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.ui.home.activity.MessageActivity;
import com.example.cn.sharing.ui.home.fragment.HomeFragment;
import com.example.cn.sharing.ui.mine.activity.MyOrderActivity;
import com.example.cn.sharing.ui.mine.activity.MyWalletActivity;
import com.example.cn.sharing.ui.mine.activity.ParkingLotActivity;
import com.example.cn.sharing.ui.mine.activity.ParkingPlaceActivity;
import com.example.cn.sharing.ui.mine.fragment.MineFragment;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.utils.StatusBarUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainModel, ActivityMainBinding> {
    /**
     * Ordered tab list: index 0 is home and index 1 is mine, matching the indexes that
     * selectFragment and switchTab use.
     */
    private ArrayList<FragmentBean> fragmentList;
    int mIndex = 0;
    /**
     * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
     * press always shows the hint.
     */
    private long endTime;

    @Override
    protected boolean isTransBar() {
        return true;
    }

    @Override
    protected void beforeSetContentLayout() {
        super.beforeSetContentLayout();
        StatusBarUtil.setBarStatusTranslate(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterCreate() {
        initAllCommunitys();
        initTabFragment();
        setOnClick();
        // Registration comes after initTabFragment because sticky events are delivered during
        // register, and handlers that call selectFragment need fragmentList to exist.
        EventBus.getDefault().register(this);
        StatService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity and lets EventBus release its
        // reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky means the last posted event of this type is delivered on registration, even if it was
     * posted before this activity existed; MAIN runs the handler on the UI thread so it can start
     * an activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetSticky(EventBusMessageBean bean) {
        if (bean != null && bean.getType() != null && !TextUtils.isEmpty(bean.getType())
                && bean.getType().equals(EventBusMessageBean.EVENT_BUS_TYPE_MESSAGE)) {
            ActivityUtils.startActivity(MessageActivity.class);
        }
    }

    /**
     * Non-sticky handler for the same bean type; each recognised type first shows tab 1, then
     * starts its screen, and unknown or null types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessageBean bean) {
        if (bean != null && bean.getType() != null) {
            String type = bean.getType();
            if (type.equals(EventBusMessageBean.EVENT_BUS_TYPE_ING)) {
                selectFragment(1);
                Intent intent = new Intent(this, MyOrderActivity.class);
                // MyOrderActivity receives "ing" under the "type" extra.
                intent.putExtra("type", "ing");
                ActivityUtils.startActivity(intent);
            } else if (type.equals(EventBusMessageBean.EVENT_BUS_TYPE_PUBLISH_CAR)) {
                selectFragment(1);
                ActivityUtils.startActivity(ParkingPlaceActivity.class);
            } else if (type.equals(EventBusMessageBean.EVENT_BUS_TYPE_PUBLISH_PARK)) {
                selectFragment(1);
                ActivityUtils.startActivity(ParkingLotActivity.class);
            } else if (type.equals(EventBusMessageBean.EVENT_BUS_TYPE_WALLET)) {
                selectFragment(1);
                ActivityUtils.startActivity(MyWalletActivity.class);
            }
        }
    }

    private void setOnClick() {
        mViewDataBind.rl1.setOnClickListener(view -> {
            selectFragment(0);
        });
        mViewDataBind.rl2.setOnClickListener(view -> {
            selectFragment(1);
        });
    }


    public void initTabFragment() {
        fragmentList = new ArrayList<>();

        fragmentList.add(new FragmentBean(new HomeFragment(), "home"));
        fragmentList.add(new FragmentBean(new MineFragment(), "mine"));

        selectFragment(0);//默认选中第一个位置

    }

    /**
     * Valid indexes are 0 and 1; 2 returns early, and any other value throws from
     * fragmentList.get.
     */
    private void selectFragment(int index) {
        //做UI界面切换,当前界面选中状态改变选择状态
        //找到当前选中的fragment
        if (index == 2) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentBean bean = fragmentList.get(index);
        Fragment fragment = bean.getFragment();
        String tag = bean.getTag();

        if (fragment == null) {
            return;
        }

        // Both checks guard against adding the same fragment twice, for example when it was
        // already restored under its tag; later selections of an added fragment only toggle
        // visibility.
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            //碎片容器,fragement,tag由用途
            ft.add(R.id.fl_content, fragment, tag);
        }
        // The target fragment is hidden here too, but the show after the loop is applied later in
        // the same transaction, so it ends up visible.
        for (FragmentBean b : fragmentList) {
            if (b == null) {
                continue;
            }
            Fragment f = b.getFragment();
            if (f == null) {
                continue;
            }
            ft.hide(f);
        }
        ft.show(fragment);
        // Allows the commit even after state has been saved, for example when an EventBus callback
        // arrives while the activity is stopped.
        ft.commitAllowingStateLoss();
        // Both tabs are reset to the unchecked look first, so switchTab only needs to highlight
        // the chosen one.
        int defaultTextColor = getResources().getColor(R.color.tab_uncheck);

        mViewDataBind.ivImage1.setSelected(false);
        mViewDataBind.tvText1.setTextColor(defaultTextColor);
        mViewDataBind.ivImage2.setSelected(false);
        mViewDataBind.tvText2.setTextColor(defaultTextColor);


        switchTab(index);
    }

    /**
     * Highlights tab 0 or 1 with the checked colour; any other index leaves both tabs unselected.
     */
    public void switchTab(int index) {


        int checkTextColor = getResources().getColor(R.color.tab_checked);
        switch (index) {
            case 0:
                mViewDataBind.ivImage1.setSelected(true);
                mViewDataBind.tvText1.setTextColor(checkTextColor);
                break;
            case 1:
                mViewDataBind.ivImage2.setSelected(true);
                mViewDataBind.tvText2.setTextColor(checkTextColor);
                break;
        }

    }

    /**
     * Without the super call, no view or fragment state is written to outState, so a recreated
     * activity starts with fresh fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        // Example: endTime is 0, so a press at 10000 ms shows the hint and sets endTime to 10000;
        // a press at 11500 gives 1500, which is not over 2000, and the activity closes.
        if ((System.currentTimeMillis() - endTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            ToastUtils.showShort("再按一次退出程序");
            endTime = System.currentTimeMillis();//更新endTime
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static, so it can run without an instance; the request is skipped unless both token and id
     * are non-empty.
     */
    public static void initAllCommunitys() {
        UserBean userInfo = GlobalUtils.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getToken()) && !TextUtils.isEmpty(userInfo.getId())) {
            HelperClient.getAllCommunitysV6(new OnRequestCallback<ArrayList<AllCommunityBean>>() {
                @Override
                protected void onResponse(String msg, ArrayList<AllCommunityBean> allCommunityBeans) {
                    // The list is stored application-wide through MyApplicationLike rather than in
                    // this activity.
                    MyApplicationLike.setmAllCommunityBeans(allCommunityBeans);
                    Log.e("获取小区：", allCommunityBeans.toString());
                }

                @Override
                protected void onFailed(String code, String msg) {
                    Log.e("获取小区出错：", msg);
                }
            });
        }
    }

}
