package com.prirara.pay.order.wechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.prirara.pay.core.TaskExecutor;
import com.prirara.pay.core.net.ApiHost;
import com.prirara.pay.core.net.OrderQueryService;
import com.prirara.pay.core.widget.LoadingDialog;
import com.prirara.pay.api.activity.MagicPayActivity;
import com.prirara.pay.util.Logger;
import com.prirara.pay.util.WechatInstallChecker;
import com.prirara.pay.order.PayCallback;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WechatPay {
    private static final String TAG = "com.prirara.pay.wechat";

    static class PayWebViewClient extends WebViewClient {
        private String targetUrl;
        private String returnUrl;
        private FrameLayout container;
        private Activity activity;

        PayWebViewClient(Activity activity, String targetUrl, String returnUrl, FrameLayout container) {
            this.activity = activity;
            this.targetUrl = targetUrl;
            this.returnUrl = returnUrl;
            this.container = container;
        }

        private boolean handleUrl(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                Logger.info(TAG, "[shouldOverrideUrlLoading] " + url);
                if (!URLUtil.isNetworkUrl(url)) {
                    if (isWeixinScheme(url)) {
                        if (activity != null) {
                            if (WechatInstallChecker.isInstalled(activity)) {
                                // Set before the intent fires so that onPause or onStop, which run
                                // as WeChat comes forward, can turn it into returnedFromWechat.
                                launchedWechat = true;
                                // Copies this client's returnUrl into the static field that
                                // waitForResult later passes to queryOrder.
                                WechatPay.returnUrl = this.returnUrl;
                                launchWechat(activity, url);
                            } else {
                                Logger.info(TAG, "[launch wechat failed] wechat app uninstalled.");
                                if (callback != null) {
                                    callback.onFailed(-10201, "[please install wechat app before pay] ");
                                }
                            }
                        }
                    }
                    return true;
                } else {
                    // A tenpay page navigation is cancelled and replayed with a Referer taken from
                    // ApiHost.getHost().
                    if (isTenpayUrl(url)) {
                        Map<String, String> extra = new HashMap<String, String>();
                        String host = ApiHost.getHost();
                        Logger.info(TAG, "[host] " + host);
                        extra.put("Referer", host);
                        view.loadUrl(url, extra);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            Logger.info(TAG, "[shouldInterceptRequest] " + requestUrl);
            if (isTenpayUrl(requestUrl)) {
                // Only a request for exactly the targetUrl given to pay is fetched here; other
                // tenpay requests and all other hosts get the default handling.
                if (targetUrl.equals(requestUrl)) {
                    //构造request请求头
                    Map<String, String> headers = request.getRequestHeaders();
                    String host = ApiHost.getHost();
                    Logger.info(TAG, "[host] " + host);
                    // The Referer goes into the map from getRequestHeaders, and the loop below
                    // copies every entry onto the connection.
                    headers.put("Referer", host);
                    //自己构造请求的WebResourceResponse
                    try {
                        HttpURLConnection connection = (HttpURLConnection) URI.create(request.getUrl().toString()).toURL().openConnection();
                        // Connect and read each time out after 5 seconds; a timeout raises
                        // IOException and ends in one of the default-handling fallbacks.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        connection.setRequestMethod(request.getMethod());
                        DataInputStream stream = null;
                        try {
                            if (null != connection.getInputStream()) {
                                stream = new DataInputStream(connection.getInputStream());
                            } else {
                                return super.shouldInterceptRequest(view, request);
                            }
                        } catch (IOException e) {
                            if (null != connection.getErrorStream()) {
                                stream = new DataInputStream(connection.getErrorStream());
                            } else {
                                return super.shouldInterceptRequest(view, request);
                            }
                        }
                        // The response is always labelled text/html in UTF-8, whatever content
                        // type the server sent.
                        return new WebResourceResponse("text/html", "UTF-8", stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(view, url) ? true : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Created by waitForResult when null and set back to null by dismissLoadingDialog.
     */
    static LoadingDialog loadingDialog;
    /**
     * Reached by the web client and the query tasks to report the outcome; set by pay and cleared
     * by onDestroy.
     */
    static PayCallback callback;
    /**
     * Set only when WeChat is launched; waitForResult passes it to queryOrder as the id to query.
     */
    private static String returnUrl;
    /**
     * Number of queries sent in the current check, read by OrderQueryCallback to choose between
     * retry and stop.
     */
    static int queryCount;
    private static boolean launchedWechat;
    /**
     * Set by onPause or onStop after a launch, required by onActivityResult, and cleared when the
     * query loop ends.
     */
    static boolean returnedFromWechat;


    private static void waitForResult(Activity activity) {
        if (loadingDialog == null) {
            // The text is looked up by resource name in the host app's package through
            // getIdentifier.
            loadingDialog = new LoadingDialog(activity, activity.getResources().getString(activity.getResources().getIdentifier("magic_pay_result_check", "string", activity.getPackageName())));
        }
        // Not cancellable, so it stays up while queries run and is closed only through
        // dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Resetting the count makes OrderQueryCallback's retry limit apply to each check
        // separately.
        queryCount = 0;
        queryOrder(returnUrl);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",intent=" + data);
        // Both the flag and request code 10001, the code launchWechat uses, must match; any other
        // activity result is ignored.
        if (returnedFromWechat && 10001 == requestCode) {
            waitForResult(activity);
        }
    }

    private static class WebOpenTask implements Runnable {
        FrameLayout container;
        Activity activity;
        String url;
        String returnUrl;
        PayCallback callback;

        WebOpenTask(Activity activity, String returnUrl, String url, PayCallback callback) {
            this.activity = activity;
            this.url = url;
            this.returnUrl = returnUrl;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Clears flags left by any earlier payment before the new page loads.
            launchedWechat = false;
            returnedFromWechat = false;

            // The WebView is added over the activity's content view and fills it.
            container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            WebView webView = new WebView(activity);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(webView, layoutParams);
            webView.setWebViewClient(new PayWebViewClient(activity, url, returnUrl, container));
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(url);
        }
    }

    public static void pay(Activity activity, String returnUrl, String payInfo, PayCallback callback) {
        // Stored statically before the page opens so the web client and query tasks can reach it;
        // a second pay call replaces it.
        WechatPay.callback = callback;
        // Posted to the main thread because a WebView has to be created and used on the UI thread.
        TaskExecutor.postToMain(new WebOpenTask(activity, returnUrl, payInfo, callback));
    }

    public static void onDestroy(MagicPayActivity activity) {
        Logger.info(TAG, "[onDestroy] ");
        // With the callback cleared, a query result arriving after destroy is dropped by
        // DismissAndNotifyTask's null check.
        callback = null;
        dismissLoadingDialog();
    }

    /** Closes the shared result-check dialog, so that the next waitForResult builds a new one. */
    static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public static void onPause(MagicPayActivity activity) {
        Logger.info(TAG, "[onPause] ");
        // onPause and onStop both mark the return, so either one arriving after WeChat covers the
        // activity is enough.
        if (launchedWechat) {
            returnedFromWechat = true;
        }
    }

    private static boolean launchWechat(Activity activity, String url) {
        try {
            Logger.info(TAG, "[launch wechat] ");
            // 10001 is the request code onActivityResult checks for.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 10001);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "[launch wechat exception] ", e);
            return false;
        }
    }

    public static void onResume(MagicPayActivity activity) {
        Logger.info(TAG, "[onResume] ");
    }

    public static void onStop(MagicPayActivity activity) {
        Logger.info(TAG, "[onStop] ");
        if (launchedWechat) {
            returnedFromWechat = true;
        }
    }

    static void queryOrder(String orderId) {
        // Counts before sending, so the first query of a check runs with queryCount 1.
        queryCount++;
        OrderQueryService.query(orderId, new OrderQueryCallback(orderId));
    }

    private static boolean isTenpayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().startsWith("https://wx.tenpay.com");
    }

    private static boolean isWeixinScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().startsWith("weixin://");
    }

}
