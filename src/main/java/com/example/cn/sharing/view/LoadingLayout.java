/*
 * Provides a full-size overlay built in code: a centered ProgressBar that is hidden at first and
 * shown or hidden by the view models around requests.
 */
package com.example.cn.sharing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.example.cn.sharing.R;

/** 盖在页面内容上的加载层，显示时拦截点击 **/
public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fixed id lets other code find the overlay by R.id.loading_layout, as HomeTest does.
        setId(R.id.loading_layout);
        addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Being clickable makes the overlay consume taps while it is visible, so views beneath it
        // get no clicks.
        setClickable(true);
        setVisibility(GONE);
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
    }

    public void hideAll() {
        setVisibility(GONE);
    }
}
