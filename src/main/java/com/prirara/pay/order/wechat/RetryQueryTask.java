package com.prirara.pay.order.wechat;

/**
 * Queries the same order again after a failed query.
 */
class RetryQueryTask implements Runnable {
    final OrderQueryCallback queryCallback;

    RetryQueryTask(OrderQueryCallback callback) {
        this.queryCallback = callback;
    }

    @Override
    public void run() {
        // Only the order id is carried over; the query starts again from scratch.
        WechatPay.queryOrder(queryCallback.orderId);
    }
}
