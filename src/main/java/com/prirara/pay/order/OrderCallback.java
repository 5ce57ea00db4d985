/*
 * Wraps an order request's listener: on either outcome it first closes the loading dialog, then
 * logs and forwards to the caller's listener when one was given. On success the returned data is
 * also stored in PayManager.orderCache.
 */
package com.prirara.pay.order;

import com.prirara.pay.core.callback.OrderListener;
import com.prirara.pay.core.widget.LoadingDialog;
import com.prirara.pay.util.Logger;

final class OrderCallback implements OrderListener {
    final LoadingDialog dialog;
    final OrderInfo orderInfo;
    final OrderListener callback;

    OrderCallback(LoadingDialog dialog, OrderInfo orderInfo, OrderListener callback) {
        this.dialog = dialog;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        dialog.dismiss();
        dialog.cancel();
        // The key is plain string concatenation, so partnerId "12" with orderId "3" and partnerId
        // "1" with orderId "23" both give the key "123".
        PayManager.orderCache.put(orderInfo.partnerId+orderInfo.orderId, data);
        Logger.info(PayManager.TAG, "[pay order success] " + data);
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        dialog.dismiss();
        dialog.cancel();
        Logger.error(PayManager.TAG, "[pay order failed] code=" + code + ",msg=" + msg);
        if (callback != null) {
            // The caller always gets -10103. The failure's own code only reaches the log.
            callback.onFailed(-10103, msg);
        }
    }
}
