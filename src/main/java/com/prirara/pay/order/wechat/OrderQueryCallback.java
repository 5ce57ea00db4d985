/*
 * Handles each order-status query result of the WeChat flow. The shared WechatPay.queryCount
 * decides between retrying and giving up, and every outcome is posted to the main thread through
 * TaskExecutor.postToMain.
 */
package com.prirara.pay.order.wechat;

import com.prirara.pay.core.TaskExecutor;
import com.prirara.pay.core.callback.OrderListener;

final class OrderQueryCallback implements OrderListener {
    final String orderId;

    OrderQueryCallback(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(String res) {
        TaskExecutor.postToMain(new DismissAndNotifyTask(this));
        // Clearing this flag keeps a later onActivityResult from starting another result check.
        WechatPay.returnedFromWechat = false;
    }

    @Override
    public void onFailed(int code, String msg) {
        // queryOrder increments the count before each query, so failures at counts 1, 2 and 3
        // schedule a retry and only a count above 3 ends the loop.
        if (WechatPay.queryCount > 3) {
            TaskExecutor.postToMain(new QueryFailedTask(this, code, msg));
            WechatPay.returnedFromWechat = false;
        } else {
            // Delay by count: 1 gives 1000 ms, 2 gives 2000 ms, and 3 falls through to the 1000 ms
            // default.
            long delay = 1000L;
            if (WechatPay.queryCount == 1) {
                delay = 1000L;
            } else if (WechatPay.queryCount == 2) {
                delay = 2000;
            }
            TaskExecutor.postToMain(new RetryQueryTask(this), delay);
        }
    }
}
