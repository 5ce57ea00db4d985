/*
 * Coordinates a payment from the game's side. requestPlatforms fetches the platform names. pay
 * turns an OrderInfo into server order data, a JSON object keyed by platform name, and starts
 * MagicPayActivity with the chosen entry. Order data already in orderCache skips both the server
 * and the loading dialog. Server answers arrive on a pool thread, and onMain reposts them to the
 * main thread before any listener runs. The started activity finds its callback through the static
 * payCallback, so only one payment at a time has a place for its outcome.
 */
package com.prirara.pay.order;

import android.app.Activity;
import android.content.Intent;

import com.prirara.pay.api.activity.MagicPayActivity;
import com.prirara.pay.core.TaskExecutor;
import com.prirara.pay.core.callback.OrderListener;
import com.prirara.pay.core.callback.PlatformListener;
import com.prirara.pay.core.net.OrderQueryService;
import com.prirara.pay.core.widget.LoadingDialog;
import com.prirara.pay.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The payment module's entry: asks the pay server for the platforms and the orders, and starts
 * MagicPayActivity for the chosen platform. Callers hear every outcome on the main thread.
 */
public class PayManager {
    static final String TAG = "com.prirara.pay";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_DATA = "data";

    /** Order data by partnerId + orderId. */
    static final Map<String, String> orderCache = new HashMap<>();
    public static ArrayList<String> platforms;
    /** The callback of the payment that MagicPayActivity runs. */
    public static PayCallback payCallback;

    public static void requestPlatforms(PlatformListener listener) {
        final PlatformCallback platformCallback = new PlatformCallback(listener);
        OrderQueryService.request("platforms", Collections.<String, String>emptyMap(), onMain(new OrderListener() {
            @Override
            public void onSuccess(String data) {
                ArrayList<String> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "[bad platform list] " + data, e);
                }
                // Reached even when parsing fails: the list then holds only the entries read
                // before the error, often none, and PlatformCallback gets it as is.
                platformCallback.onSuccess(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                platformCallback.onFailed(code, msg);
            }
        }));
    }

    public static void pay(final Activity activity, OrderInfo orderInfo, final String platform, final PayCallback callback) {
        // The key is a plain concatenation: partnerId p1 and orderId o1 give p1o1. A hit reuses
        // earlier order data, even when a different platform is chosen this time.
        String cached = orderCache.get(orderInfo.partnerId + orderInfo.orderId);
        if (cached != null) {
            startPay(activity, cached, platform, callback);
            return;
        }
        // The dialog appears only on the server path; it goes to OrderCallback together with the
        // order.
        LoadingDialog dialog = new LoadingDialog(activity, "正在创建订单...");
        dialog.show();
        // onMain wraps the OrderCallback, so everything from OrderCallback inward runs on the main
        // thread.
        OrderQueryService.request("order", orderInfo.toParams(), onMain(new OrderCallback(dialog, orderInfo, new OrderListener() {
            @Override
            public void onSuccess(String data) {
                startPay(activity, data, platform, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        })));
    }

    private static void startPay(Activity activity, String order, String platform, PayCallback callback) {
        String data;
        try {
            // The order data must hold an entry under the platform's name; a missing one fails
            // here with -10102 before any activity starts.
            data = new JSONObject(order).getString(platform);
        } catch (JSONException e) {
            callback.onFailed(-10102, "[no order data for platform] " + platform);
            return;
        }
        // Must be set before startActivity, because MagicPayActivity reads it in onCreate.
        payCallback = callback;
        activity.startActivity(new Intent(activity, MagicPayActivity.class)
                .putExtra(EXTRA_PLATFORM, platform).putExtra(EXTRA_DATA, data));
    }

    /** Hands the server's answer, heard off the main thread, to the listener on the main thread. */
    private static OrderListener onMain(final OrderListener listener) {
        // Both methods post with no delay, so answers that arrive one after another keep their
        // order on the main thread.
        return new OrderListener() {
            @Override
            public void onSuccess(final String data) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(code, msg);
                    }
                });
            }
        };
    }
}
