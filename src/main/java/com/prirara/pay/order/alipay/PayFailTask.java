/*
 * Main-thread task that reports a failed Alipay result to the PayRunnable's callback, skipping a
 * null callback.
 */
package com.prirara.pay.order.alipay;

import com.prirara.pay.order.PayCallback;

class PayFailTask implements Runnable {
    final AlipayLauncher.PayRunnable payTask;
    final PayResult result;

    PayFailTask(AlipayLauncher.PayRunnable payTask, PayResult result) {
        this.payTask = payTask;
        this.result = result;
    }

    @Override
    public void run() {
        PayCallback callback = payTask.callback;
        if (null != callback) {
            // Every failure uses code -1; status and details reach the caller only as the text
            // from result.toString().
            callback.onFailed(-1, result.toString());
        }
    }
}
