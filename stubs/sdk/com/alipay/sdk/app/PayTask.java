// Stand-in for the Alipay SDK's pay task: answers unpaid (4000) unless a test sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** 9000 paid, 6001 cancelled, anything else failed. Set only by a test. */
    public static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * This returns at once and shows nothing, unlike Alipay's PayTask, which blocks while its pay
     * page is shown.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("Alipay", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "paid" : "not paid");
        return result;
    }
}
