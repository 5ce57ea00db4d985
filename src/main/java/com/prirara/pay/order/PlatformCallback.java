/*
 * Checks the answer to a pay-platform request before passing it on. A non-empty list is stored in
 * PayManager.platforms and forwarded, while a null or empty list and any request failure both
 * reach the listener as code -10101.
 */
package com.prirara.pay.order;

import com.prirara.pay.core.callback.PlatformListener;
import com.prirara.pay.util.Logger;

import java.util.ArrayList;

final class PlatformCallback implements PlatformListener {
    final PlatformListener listener;

    PlatformCallback(PlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ArrayList<String> platforms) {
        Logger.info(PayManager.TAG, "[request pay platform success] " + platforms);
        if (platforms != null && platforms.size() > 0) {
            // Only a non-empty list replaces the shared PayManager.platforms; a null or empty
            // answer leaves the earlier value in place.
            PayManager.platforms = platforms;
            if (listener != null) {
                listener.onSuccess(platforms);
            }
        } else {
            if (listener != null) {
                listener.onFailed(-10101, "[pay platform is null] ");
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        Logger.error(PayManager.TAG, "[request pay platform failed] code=" + code + ",msg=" + msg);
        if (listener != null) {
            // The failure's own code and message survive only inside the message text, since the
            // code argument is replaced.
            listener.onFailed(-10101, "[request pay platform failed] code=" + code + ",msg=" + msg);
        }
    }
}
