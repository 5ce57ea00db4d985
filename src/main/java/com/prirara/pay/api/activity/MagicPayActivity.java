/*
 * Runs one payment inside its own activity. onCreate reads the platform and order data that
 * PayManager put in the intent. Alipay data goes straight to AlipayLauncher, and anything else is
 * parsed as WeChat JSON holding returnUrl and payUrl. Each of the three outcome methods passes the
 * outcome to the stored callback, if one was set, and then finishes the activity. The lifecycle
 * methods and activity results are forwarded to WechatPay.
 */
package com.prirara.pay.api.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirara.pay.order.PayCallback;
import com.prirara.pay.order.PayManager;
import com.prirara.pay.order.alipay.AlipayLauncher;
import com.prirara.pay.order.wechat.WechatPay;
import com.prirara.pay.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one payment for the platform and order data it was started with, and finishes once the
 * outcome has reached PayManager's callback.
 */
public class MagicPayActivity extends Activity implements PayCallback {
    private static final String TAG = "com.prirara.pay.activity";
    private PayCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so a later payment that replaces PayManager.payCallback does not
        // redirect this one's outcome.
        callback = PayManager.payCallback;
        String platform = getIntent().getStringExtra(PayManager.EXTRA_PLATFORM);
        String data = getIntent().getStringExtra(PayManager.EXTRA_DATA);
        // Any platform other than exactly "alipay", null included, takes the WeChat path.
        if ("alipay".equals(platform)) {
            AlipayLauncher.pay(this, data, this);
            return;
        }
        try {
            JSONObject wechat = new JSONObject(data);
            WechatPay.pay(this, wechat.getString("returnUrl"), wechat.getString("payUrl"), this);
        } catch (JSONException e) {
            Logger.error(TAG, "[bad order data] " + data, e);
            // Goes through this activity's own onFailed so the caller hears -10102 and the
            // activity finishes, as with any other failure.
            onFailed(-10102, "[bad order data] " + data);
        }
    }

    @Override
    public void onSuccess(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
        finish();
    }

    @Override
    public void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
        finish();
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WechatPay.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WechatPay.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WechatPay.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WechatPay.onStop(this);
    }

    @Override
    protected void onDestroy() {
        WechatPay.onDestroy(this);
        super.onDestroy();
    }
}
