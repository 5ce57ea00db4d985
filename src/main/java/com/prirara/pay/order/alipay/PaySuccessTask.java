/*
 * Main-thread task that passes a successful Alipay result to the PayRunnable's callback as the
 * text from PayResult.toString, doing nothing when the callback is null.
 */
package com.prirara.pay.order.alipay;

import com.prirara.pay.order.PayCallback;

class PaySuccessTask implements Runnable {
    final AlipayLauncher.PayRunnable payTask;
    final PayResult result;

    PaySuccessTask(AlipayLauncher.PayRunnable payTask, PayResult result) {
        this.payTask = payTask;
        this.result = result;
    }

    @Override
    public void run() {
        PayCallback callback = payTask.callback;
        if (null != callback) {
            callback.onSuccess(result.toString());
        }
    }
}
