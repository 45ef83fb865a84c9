/*
 * Backs the withdrawal screen. It offers a fixed list of withdrawal methods in a bottom picker and
 * publishes the chosen method through LiveData. It also submits the withdrawal request. The
 * picker, setWithdrawBeanDefault and any observer all share one method list and one LiveData.
 * setLoading must be called before clickWithdraw, because the request callbacks show and hide that
 * layout.
 */
package com.example.cn.sharing.ui.mine.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.ChoosePickerBean;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 0元提现ViewModel
 */
public class WithdrawModel extends AndroidViewModel {

    private LoadingLayout mLoadingLayout;

    /**
     * Created lazily by getWithdrawBean, so reach it only through that method.
     */
    private MutableLiveData<ChoosePickerBean> mWithdrawBean;
    /**
     * 提现方式
     **/
    private ArrayList<ChoosePickerBean> mWithdrawTypeList;

    /**
     * Returns the model's own list, so changes the caller makes also alter what the picker shows.
     */
    public ArrayList<ChoosePickerBean> getWithdrawTypeList() {
        return mWithdrawTypeList;
    }

    public WithdrawModel(@NonNull Application application) {
        super(application);
        // The list is filled in the constructor, so it already holds its entry before any picker
        // or default call.
        initWithdrawTypeList();
    }

    private void initWithdrawTypeList() {
        mWithdrawTypeList = new ArrayList<>();
        // Holds a single entry: the Alipay label with value "1".
        mWithdrawTypeList.add(new ChoosePickerBean("支付宝提现", "1"));
    }

    public void showWithdrawType(Activity activity) {
        showDialogChoose(mWithdrawTypeList, "请选择提现方式", activity);
    }

    //选择的提现方式
    public MutableLiveData<ChoosePickerBean> getWithdrawBean() {
        if (mWithdrawBean == null) {
            mWithdrawBean = new MutableLiveData<>();
        }
        return mWithdrawBean;
    }

    //设置加载布局
    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /** 返回 **/
    public void onClickBack(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }

    /** 点击提现 **/
    public OnRequestCallback clickWithdraw(Activity activity, String account, String username, String amount) {
        // Uses mLoadingLayout without a null check, so setLoading has to come first. The request's
        // callback object is returned to the caller.
        mLoadingLayout.showLoadingView();
        return HelperClient.drawCash(account, username, amount, new OnRequestCallback<String>() {
            @Override
            protected void onResponse(String msg, String data) {
                // On success the server message is ignored, and the screen closes.
                mLoadingLayout.hideAll();
                ActivityUtils.finishActivity(activity);
            }

            @Override
            protected void onFailed(String code, String msg) {
                // On failure the screen stays open and the server's message is toasted.
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }


    /**
     * 自定义一个带有条目数和标签的dialog
     *
     * @param dataList dataList
     * @param title    title
     */
    public void showDialogChoose(List<ChoosePickerBean> dataList, String title, Activity activity) {
        // Hides the keyboard so it does not cover the picker.
        KeyboardUtils.hideSoftInput(activity);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, (options1, options2, options3, v) -> {

            // options1 is the index picked in the single column. With the current list, picking
            // the only row gives index 0, which is the Alipay entry.
            setWithdrawBean(dataList.get(options1));
        })
                .setSubmitColor(activity.getResources().getColor(R.color.primaryColor))//确定按钮颜色
                .setTitleText(title)
                .setCancelColor(activity.getResources().getColor(R.color.color_font_grey))
                .setTitleColor(activity.getResources().getColor(R.color.color_font_normal))
                .build();

        // A single list gives a one-column picker, so options2 and options3 go unused.
        pvOptions.setPicker(dataList);
        pvOptions.show();
    }

    /**
     * 数据
     */
    public void setWithdrawBean(ChoosePickerBean bean) {
        // setValue must run on the main thread; the picker callback and the screen's own calls
        // satisfy this.
        getWithdrawBean().setValue(bean);
    }

    public void setWithdrawBeanDefault() {
        // The constructor always adds one entry, so get(0) cannot fail here.
        if (mWithdrawTypeList != null) {
            setWithdrawBean(mWithdrawTypeList.get(0));
        }
    }
}
