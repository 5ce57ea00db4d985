package com.prirara.pay.order.wechat;

/**
 * Runs on the main thread after a successful order query. It clears the shared dialog so the next
 * waitForResult builds a new one.
 */
class DismissAndNotifyTask implements Runnable {
    final OrderQueryCallback queryCallback;

    DismissAndNotifyTask(OrderQueryCallback callback) {
        this.queryCallback = callback;
    }

    @Override
    public void run() {
        if (WechatPay.loadingDialog != null) {
            WechatPay.loadingDialog.dismiss();
            WechatPay.loadingDialog.cancel();
            WechatPay.loadingDialog = null;
        }
        if (WechatPay.callback != null) {
            // Reports the query key, not the server response.
            WechatPay.callback.onSuccess(queryCallback.orderId);
        }
    }
}
