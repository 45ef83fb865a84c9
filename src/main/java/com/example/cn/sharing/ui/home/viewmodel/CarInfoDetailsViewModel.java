/*
 * Gives CarInfoActivity and MessageActivity a back action that finishes the activity through
 * ActivityUtils, and keeps the loading layout that CarInfoActivity hands it.
 */
package com.example.cn.sharing.ui.home.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.cn.sharing.view.LoadingLayout;

public class CarInfoDetailsViewModel extends AndroidViewModel {
    private LoadingLayout mLoadingLayout;

    public CarInfoDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /** 返回 **/
    public void onClickBack(Activity activity) {
        // Takes the activity on each call rather than storing it in the view model.
        ActivityUtils.finishActivity(activity);
    }
}
