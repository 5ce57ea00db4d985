/*
 * Receives one pay server answer: data on success, otherwise a code and a message.
 */
package com.prirara.pay.core.callback;

public interface OrderListener {
    void onSuccess(String data);

    void onFailed(int code, String msg);
}
