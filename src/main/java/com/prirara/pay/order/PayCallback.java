package com.prirara.pay.order;

/**
 * The outcome of one payment, on the main thread.
 */
public interface PayCallback {
    /**
     * result is the platform's success text, for example Alipay's result string or WeChat's return
     * URL.
     */
    void onSuccess(String result);

    void onFailed(int code, String msg);

    void onCancel();
}
