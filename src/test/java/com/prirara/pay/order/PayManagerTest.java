package com.prirara.pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prirara.pay.api.activity.MagicPayActivity;
import com.prirara.pay.core.callback.PlatformListener;
import com.prirara.pay.core.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

/** The payment module as the README example joins it, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private PayServer server;
    private Activity game;
    /**
     * Kept so the teardown can destroy a WeChat pay activity that a test left running.
     */
    private ActivityController<MagicPayActivity> payController;
    /** What reached the caller, e.g. "success ...", "failed -10103 ..." or "cancel". */
    private final List<String> heard = new ArrayList<>();

    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess(String result) {
            hear("success " + result);
        }

        @Override
        public void onFailed(int code, String msg) {
            hear("failed " + code + " " + msg);
        }

        @Override
        public void onCancel() {
            hear("cancel");
        }
    };

    private void hear(String what) {
        assertTrue("outcome off the main thread", Looper.getMainLooper().isCurrentThread());
        heard.add(what);
    }

    @Before
    public void startServer() throws Exception {
        server = new PayServer();
        // Must be set before any request; ApiHost reads the property on each request, so every
        // test reaches its own server.
        System.setProperty("pay.host", server.url());
        // The default status is 4000, which the module reports as a failure; the Alipay tests set
        // their own status.
        PayTask.resultStatus = "4000";
        // The cache is static and would otherwise carry o1 from one test into the next, skipping
        // the /order request.
        PayManager.orderCache.clear();
        game = Robolectric.buildActivity(Activity.class).create().start().resume().get();
    }

    @After
    public void stopServer() {
        server.stop();
        if (payController != null) {
            payController.destroy();
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once before idling, so a condition that already holds returns at once. 1000
        // rounds of 100 ms looper time plus 10 ms real sleep give about ten real seconds before
        // timing out.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            // Moving the looper clock also runs delayed posts that fall due within the step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    private int requests(String path) {
        int count = 0;
        // Copied first because requests may still be added while this counts. Matching is by
        // prefix, so /query counts each /query?orderId=o2& request.
        for (String request : new ArrayList<>(server.requests)) {
            count += request.startsWith(path) ? 1 : 0;
        }
        return count;
    }

    /** Places the order and returns the intent that starts MagicPayActivity, or null. */
    private Intent placeOrder(String orderId, String platform) throws InterruptedException {
        // The amount 600 and the ids p1 and o1 reappear in the Alipay order string as
        // total_amount, partner and out_trade_no.
        PayManager.pay(game, new OrderInfo("p1", orderId, 600, "gold"), platform, callback);
        return nextStarted();
    }

    private Intent nextStarted() throws InterruptedException {
        ShadowActivity shadowGame = shadowOf(game);
        Intent[] started = new Intent[1];
        // Stops at the first started activity or the first outcome heard, so a failed order
        // returns null instead of timing out. The one-element array lets the lambda hand the
        // intent out.
        waitFor(() -> (started[0] = shadowGame.getNextStartedActivity()) != null || !heard.isEmpty());
        return started[0];
    }

    private List<String> requestPlatforms() throws InterruptedException {
        List<String> result = new ArrayList<>();
        PayManager.requestPlatforms(new PlatformListener() {
            @Override
            public void onSuccess(ArrayList<String> platforms) {
                result.addAll(platforms);
            }

            @Override
            public void onFailed(int code, String msg) {
                result.add("failed " + code);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void requestPlatformsReachesListenerAndStays() throws InterruptedException {
        // The listener gets alipay and wechat, and PayManager.platforms holds the same list
        // afterwards.
        assertEquals(Arrays.asList("alipay", "wechat"), requestPlatforms());
        assertEquals(Arrays.asList("alipay", "wechat"), PayManager.platforms);
    }

    @Test
    public void emptyPlatformListOrServerDownIsFailure() throws InterruptedException {
        // An empty platform list and a stopped server both reach the listener as failed -10101.
        server.settings.setProperty("platforms", "");
        assertEquals(Arrays.asList("failed -10101"), requestPlatforms());
        server.stop();
        assertEquals(Arrays.asList("failed -10101"), requestPlatforms());
    }

    @Test
    public void placeOrderShowsDialogCachesDataAndStartsPay() throws InterruptedException {
        PayManager.pay(game, new OrderInfo("p1", "o1", 600, "gold"), "alipay", callback);
        // Checked right after pay returns, before any answer, so the dialog must already be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        Intent started = nextStarted();
        assertFalse(dialog.isShowing());
        assertEquals(MagicPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alipay", started.getStringExtra(PayManager.EXTRA_PLATFORM));
        // The alipay entry of the order data is an order string built from the OrderInfo: partner
        // p1, out_trade_no o1, total_amount 600.
        assertEquals("partner=p1&out_trade_no=o1&total_amount=600", started.getStringExtra(PayManager.EXTRA_DATA));
        // The cache key p1o1 is partnerId p1 followed by orderId o1.
        assertNotNull(PayManager.orderCache.get("p1o1"));
    }

    @Test
    public void failedOrderReachesCallerAsMinus10103() throws InterruptedException {
        // An empty orderId makes the server refuse the order: no pay activity starts, the caller
        // hears -10103 with the server's message, and the dialog is gone.
        assertNull(placeOrder("", "alipay"));
        assertEquals(Arrays.asList("failed -10103 orderId missing"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cachedOrderIsNotAskedForAgain() throws InterruptedException {
        placeOrder("o1", "alipay");
        // The same key with another platform is served from the cache, so there is still one
        // /order request, and the intent carries wechat.
        Intent again = placeOrder("o1", "wechat");
        assertEquals(1, requests("/order"));
        assertEquals("wechat", again.getStringExtra(PayManager.EXTRA_PLATFORM));
    }

    private String payWithAlipay(String status) throws InterruptedException {
        PayTask.resultStatus = status;
        Intent started = placeOrder("o1", "alipay");
        // Creating the activity alone is enough, since onCreate starts the payment.
        MagicPayActivity pay = Robolectric.buildActivity(MagicPayActivity.class, started).create().get();
        waitFor(() -> !heard.isEmpty());
        // isFinishing shows that finish() ran after the outcome was passed on.
        assertTrue(pay.isFinishing());
        return heard.get(0);
    }

    @Test
    public void alipaySuccessReachesCallback() throws InterruptedException {
        // Status 9000 is a success whose text starts with PayResult's toString.
        assertTrue(payWithAlipay("9000").startsWith("success resultStatus={9000}"));
    }

    @Test
    public void alipayCancelAgainstFailure() throws InterruptedException {
        // Status 6001 reaches onCancel; 4000 reaches onFailed with code -1 and the status text.
        assertEquals("cancel", payWithAlipay("6001"));
        heard.clear();
        assertTrue(payWithAlipay("4000").startsWith("failed -1 resultStatus={4000}"));
    }

    /** Opens the WeChat pay page and follows its weixin:// link; the controller of the pay activity. */
    private ActivityController<MagicPayActivity> openWechatPage(boolean installed) throws InterruptedException {
        // WechatInstallChecker looks for a package with this name.
        if (installed) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(game.getPackageManager()).installPackage(wechat);
        }
        Intent started = placeOrder("o2", "wechat");
        ActivityController<MagicPayActivity> controller = Robolectric.buildActivity(MagicPayActivity.class, started).create().start().resume();
        payController = controller;
        MagicPayActivity pay = controller.get();
        // The WebView appears in the content frame only after the order data is handled, so the
        // test waits for a child.
        waitFor(() -> ((FrameLayout) pay.findViewById(android.R.id.content)).getChildCount() > 0);
        WebView page = (WebView) ((FrameLayout) pay.findViewById(android.R.id.content)).getChildAt(0);
        // The page loaded is the WeChat order's page on this server, /wxpay/o2.
        assertEquals(server.url() + "/wxpay/o2", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?order=o2"));
        return controller;
    }

    /** WeChat was launched; the user comes back to the pay activity. */
    private void returnFromWechat(ActivityController<MagicPayActivity> controller) {
        Intent launched = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("weixin://wap/pay?order=o2", launched.getDataString());
        // Pausing and stopping mimic leaving for WeChat; receiveResult then delivers
        // onActivityResult as on return.
        controller.pause().stop();
        shadowOf(controller.get()).receiveResult(launched, Activity.RESULT_OK, null);
    }

    @Test
    public void wechatPayQueriesOrderAfterReturnAndSucceeds() throws InterruptedException {
        ActivityController<MagicPayActivity> controller = openWechatPage(true);
        // Marked paid before the return, so the very first order query succeeds.
        server.markPaid("o2");
        returnFromWechat(controller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog has no message getter, so its message view is read by reflection to find
        // the result-check string.
        assertEquals(controller.get().getString(com.fennotor.R.string.magic_pay_result_check),
                ((TextView) ReflectionHelpers.getField(dialog, "mMessageView")).getText().toString());
        waitFor(() -> !heard.isEmpty());
        // Success carries the order's return address on this server, /return/o2, and the dialog is
        // dismissed.
        assertEquals(Arrays.asList("success " + server.url() + "/return/o2"), heard);
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wechatQuerySucceedsOnRetry() throws InterruptedException {
        ActivityController<MagicPayActivity> controller = openWechatPage(true);
        returnFromWechat(controller);
        // Paid only after the first query has gone out unpaid, so the success must come from the
        // second query.
        waitFor(() -> requests("/query") == 1);
        server.markPaid("o2");
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("success " + server.url() + "/return/o2"), heard);
        assertEquals(2, requests("/query"));
    }

    @Test
    public void wechatQueryFailsFinallyAfterFourthUnpaidAnswer() throws InterruptedException {
        ActivityController<MagicPayActivity> controller = openWechatPage(true);
        returnFromWechat(controller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !heard.isEmpty());
        // Never paid: four queries go out, and the last unpaid answer, code 2 with msg unpaid,
        // reaches the caller.
        assertEquals(Arrays.asList("failed 2 unpaid"), heard);
        assertEquals(4, requests("/query"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wechatNotInstalledFailsWithMinus10201() throws InterruptedException {
        ActivityController<MagicPayActivity> controller = openWechatPage(false);
        assertEquals(Arrays.asList("failed -10201 [please install wechat app before pay] "), heard);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
