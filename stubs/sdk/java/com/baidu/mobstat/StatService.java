// Stand-in for Baidu Mobile Statistics (analytics). No analytics service here: start records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void start(Context context) {
    }
}
