// Stand-in for the Alipay app-payment SDK. No Alipay service can be reached here, so every payment
// answers "6001" (the user left without paying); only a test's own PayTask.answerPaid(true) makes
// it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaid;

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        result.put("memo", sPaid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
