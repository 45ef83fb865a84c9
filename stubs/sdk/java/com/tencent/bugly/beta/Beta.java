// Stand-in for Tencent Bugly's upgrade module. No newer version of this app is published, so a
// manual, non-silent check tells the user the app is up to date; other checks say nothing.
package com.tencent.bugly.beta;

import com.blankj.utilcode.util.ToastUtils;

public class Beta {
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence) {
            ToastUtils.showShort("当前已是最新版本");
        }
    }
}
