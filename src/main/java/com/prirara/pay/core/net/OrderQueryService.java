/*
 * Sends GET requests to the pay server on a pool thread. request builds host/path?key=value& from
 * the map, reads the whole body as one JSON object, and calls the listener on that same pool
 * thread. Code 0 passes the data string on. Any other code, or a missing one read as -1, passes
 * code and msg. Any exception, from the network or from parsing, becomes onFailed(-1, ...). query
 * is the single-key case that checks one order.
 */
package com.prirara.pay.core.net;

import com.prirara.pay.core.TaskExecutor;
import com.prirara.pay.core.callback.OrderListener;
import com.prirara.pay.util.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/**
 * The pay server's small HTTP client. Each answer is {"code":0,"data":...} or {"code":..,"msg":..};
 * the listener hears it off the main thread.
 */
public class OrderQueryService {
    private static final String TAG = "com.prirara.pay.net";

    /** Asks whether the order with this key is paid. */
    public static void query(String orderId, OrderListener listener) {
        request("query", Collections.singletonMap("orderId", orderId), listener);
    }

    public static void request(final String path, final Map<String, String> params, final OrderListener listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder(ApiHost.getHost()).append('/').append(path).append('?');
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Values are URL-encoded but keys are not. Each pair ends in '&', so path
                        // query with orderId o2 gives host/query?orderId=o2&, and an empty map
                        // leaves a bare trailing '?'.
                        url.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                    }
                    // An HTTP error status (400 and up) makes getInputStream throw, so error
                    // bodies are never parsed and the caller sees -1.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    JSONObject answer;
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter matches only at input start, so next() returns the
                        // whole body as one token; an empty body makes next() throw and lands in
                        // the catch.
                        answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                    int code = answer.optInt("code", -1);
                    if (code == 0) {
                        // getString throws when data is absent, and the catch below turns that
                        // into onFailed(-1, ...).
                        listener.onSuccess(answer.getString("data"));
                    } else {
                        listener.onFailed(code, answer.optString("msg"));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "[request failed] " + path, e);
                    listener.onFailed(-1, e.toString());
                }
            }
        });
    }
}
