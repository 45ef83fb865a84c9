/*
 * Wraps each screen's layout in a FrameLayout with a LoadingLayout over it. It fills mViewDataBind
 * and mViewModel from the subclass's two type arguments through BaseBinder. afterCreate runs last
 * in onCreate, after binding, and callbacks passed to addCancelRequest are disposed in onDestroy.
 */
package com.example.cn.sharing.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;

import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.view.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 子类声明 BaseActivity<XxxModel, XxxBinding> 即得到 mViewModel 与 mViewDataBind；
 * getLayoutId() 返回 -1 时不设置内容布局。
 */
public abstract class BaseActivity<VM extends AndroidViewModel, VDB> extends AppCompatActivity {
    protected VM mViewModel;
    protected VDB mViewDataBind;
    protected LoadingLayout loadingLayout;
    private final List<OnRequestCallback<?>> mRequests = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void afterCreate();

    protected void beforeSetContentLayout() {
    }

    /** true: 内容可以延伸到状态栏下面 **/
    protected boolean isTransBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any setContentView call, while window features can still be requested.
        beforeSetContentLayout();
        loadingLayout = new LoadingLayout(this);
        // With -1 no frame is built: loadingLayout is never attached, mViewDataBind and mViewModel
        // stay null, and afterCreate still runs.
        if (getLayoutId() != -1) {
            FrameLayout frame = new FrameLayout(this);
            frame.setFitsSystemWindows(!isTransBar());
            // Inflated against the frame without attaching, so the layout's root params are read
            // as FrameLayout params before it is added.
            View content = getLayoutInflater().inflate(getLayoutId(), frame, false);
            frame.addView(content);
            // Added after the content so it is drawn above it, filling the frame.
            frame.addView(loadingLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(frame);
            Type[] args = BaseBinder.typeArguments(getClass(), BaseActivity.class);
            mViewDataBind = BaseBinder.binding(args, content);
            mViewModel = BaseBinder.viewModel(args, this, getApplication());
        }
        afterCreate();
    }

    public void addCancelRequest(OnRequestCallback<?> callback) {
        if (callback != null) {
            mRequests.add(callback);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending requests from delivering results to a
        // destroyed activity.
        for (OnRequestCallback<?> callback : mRequests) {
            callback.dispose();
        }
        mRequests.clear();
        super.onDestroy();
    }
}
