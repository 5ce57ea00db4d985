/*
 * Receives the payment platform names, or a failure code and message.
 */
package com.prirara.pay.core.callback;

import java.util.ArrayList;

public interface PlatformListener {
    void onSuccess(ArrayList<String> platforms);

    void onFailed(int code, String msg);
}
