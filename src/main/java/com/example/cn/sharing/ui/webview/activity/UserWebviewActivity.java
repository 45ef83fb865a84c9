package com.example.cn.sharing.ui.webview.activity;

import androidx.lifecycle.AndroidViewModel;

import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.databinding.ActivityUserWebviewBinding;

/** Shows an agreement page: "assets://x" is the app asset x, any other URL loads as given. */
public class UserWebviewActivity extends BaseActivity<AndroidViewModel, ActivityUserWebviewBinding> {

    private static final String ASSETS_SCHEME = "assets://";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_webview;
    }

    @Override
    protected void afterCreate() {
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view -> finish());
        mViewDataBind.includeLayout.tvTitle.setText(getIntent().getStringExtra("title"));
        // Without this extra the page shows only its title and back button, and nothing loads.
        String url = getIntent().getStringExtra("assetsUrl");
        if (url == null) {
            return;
        }
        if (url.startsWith(ASSETS_SCHEME)) {
            url = "file:///android_asset/" + url.substring(ASSETS_SCHEME.length());
        }
        mViewDataBind.webView.loadUrl(url);
    }
}
