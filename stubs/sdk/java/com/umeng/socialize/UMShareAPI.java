// Stand-in for the Umeng share / third-party sign-in SDK. No sign-in app is installed here, so no
// authorization is ever pending and an activity result has nothing to complete.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
