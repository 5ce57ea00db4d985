/*
 * Runs an Alipay payment off the main thread and reports its outcome on the main thread. pay hands
 * a PayRunnable to TaskExecutor.execute. The runnable calls the SDK's blocking payV2, wraps the
 * returned map in PayResult, and posts a success, cancel or fail task to the main thread by result
 * status.
 */
package com.prirara.pay.order.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.prirara.pay.core.TaskExecutor;
import com.prirara.pay.util.Logger;
import com.prirara.pay.order.PayCallback;

import java.util.Map;

public class AlipayLauncher {
    private static final String TAG = "com.prirara.pay.alipay";

    /**
     * Holds the activity, order string and callback; the posted tasks read the callback back
     * through this object when they run.
     */
    static class PayRunnable implements Runnable {
        Activity activity;
        String orderInfo;
        PayCallback callback;

        PayRunnable(Activity activity, String orderInfo, PayCallback callback) {
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.callback = callback;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment flow ends, which is why it runs through
            // TaskExecutor.execute and not on the main thread.
            Map<String, String> res = alipay.payV2(orderInfo, true);
            PayResult result = new PayResult(res);
            Logger.info(TAG, "[alipay pay result] " + result);
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                // 支付成功
                TaskExecutor.postToMain(new PaySuccessTask(this, result));
            } else if (TextUtils.equals(result.getResultStatus(), "6001")) {
                // 用户取消
                TaskExecutor.postToMain(new PayCancelTask(this));
            } else {
                // Any status other than "9000" or "6001", including a null status, goes to
                // PayFailTask.
                TaskExecutor.postToMain(new PayFailTask(this, result));
            }
        }
    }

    public static void pay(Activity activity, String orderInfo, PayCallback callback) {
        TaskExecutor.execute(new PayRunnable(activity, orderInfo, callback));
    }

}
