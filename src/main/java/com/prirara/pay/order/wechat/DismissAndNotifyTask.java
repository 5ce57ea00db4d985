/*
 * Main-thread task run after a successful order query: it closes and clears the shared
 * result-check dialog, then reports success with the queried id if WechatPay.callback is still
 * set.
 */
package com.prirara.pay.order.wechat;

class DismissAndNotifyTask implements Runnable {
    final OrderQueryCallback queryCallback;

    DismissAndNotifyTask(OrderQueryCallback callback) {
        this.queryCallback = callback;
    }

    @Override
    public void run() {
        WechatPay.dismissLoadingDialog();
        if (WechatPay.callback != null) {
            WechatPay.callback.onSuccess(queryCallback.orderId);
        }
    }
}
