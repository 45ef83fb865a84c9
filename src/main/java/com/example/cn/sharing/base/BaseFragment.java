/*
 * Unlike BaseActivity, the frame and its LoadingLayout are returned even when getLayoutId() is -1,
 * and setFitsSystemWindows is not touched. Requests are tied to the view rather than the whole
 * fragment: callbacks from addCancelRequest are disposed in onDestroyView. A rebuilt view
 * therefore starts with an empty list and runs afterCreate again.
 */
package com.example.cn.sharing.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.view.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** 与 BaseActivity 相同：泛型参数给出 mViewModel 与 mViewDataBind，afterCreate 在视图创建后调用 **/
public abstract class BaseFragment<VM extends AndroidViewModel, VDB> extends Fragment {
    protected VM mViewModel;
    protected VDB mViewDataBind;
    protected LoadingLayout loadingLayout;
    private final List<OnRequestCallback<?>> mRequests = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void afterCreate();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        loadingLayout = new LoadingLayout(inflater.getContext());
        if (getLayoutId() != -1) {
            View content = inflater.inflate(getLayoutId(), frame, false);
            frame.addView(content);
            Type[] args = BaseBinder.typeArguments(getClass(), BaseFragment.class);
            mViewDataBind = BaseBinder.binding(args, content);
            // The fragment, not its activity, is the ViewModelStoreOwner, so each fragment
            // instance gets its own model.
            mViewModel = BaseBinder.viewModel(args, this, requireActivity().getApplication());
        }
        // Added last so it covers the content, and added even when there is no layout.
        frame.addView(loadingLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the frame, so getView() is already set here.
        afterCreate();
    }

    public void addCancelRequest(OnRequestCallback<?> callback) {
        if (callback != null) {
            mRequests.add(callback);
        }
    }

    @Override
    public void onDestroyView() {
        for (OnRequestCallback<?> callback : mRequests) {
            callback.dispose();
        }
        mRequests.clear();
        super.onDestroyView();
    }
}
