package com.prirara.pay.order.wechat;

/**
 * Runs on the main thread after the last failed order query: clears the shared dialog, then reports
 * the failure.
 */
class QueryFailedTask implements Runnable {
    final OrderQueryCallback queryCallback;
    final int code;
    final String msg;

    QueryFailedTask(OrderQueryCallback callback, int code, String msg) {
        this.queryCallback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The dialog goes first, so it is gone by the time the caller hears the failure.
        WechatPay.dismissLoadingDialog();
        // With no callback set, the failure is dropped once the dialog closes.
        if (WechatPay.callback != null) {
            WechatPay.callback.onFailed(code, msg);
        }
    }
}
