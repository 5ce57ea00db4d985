/*
 * Main-thread task that tells the payment's callback the user cancelled, reading the callback from
 * the PayRunnable when run and doing nothing if it is null.
 */
package com.prirara.pay.order.alipay;

import com.prirara.pay.order.PayCallback;

class PayCancelTask implements Runnable {
    final AlipayLauncher.PayRunnable payTask;

    PayCancelTask(AlipayLauncher.PayRunnable payTask) {
        this.payTask = payTask;
    }

    @Override
    public void run() {
        PayCallback callback = payTask.callback;
        if (null != callback) {
            callback.onCancel();
        }
    }
}
