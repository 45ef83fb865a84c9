/*
 * Makes the status bar transparent and lets content draw beneath it, optionally with dark icons.
 * getStatusBarHeight returns the pixel height such content may need to pad by.
 */
package com.example.cn.sharing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** 透明状态栏：内容延伸到状态栏下面 **/
public class StatusBarUtil {

    public static void setBarStatusTranslate(Activity activity) {
        setBarStatusTranslate(activity, false);
    }

    /** darkText: 浅色页面上用深色状态栏文字 **/
    public static void setBarStatusTranslate(Activity activity, boolean darkText) {
        // A null activity is a no-op.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag exists only from API 23 (M), so darkText is ignored on older
        // systems.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all earlier system UI flags on the decor view instead of adding to them.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension is not found.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
