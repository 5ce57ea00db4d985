/*
 * Drives FennoTorSdk's static entry points under Robolectric after AppActivity has been created,
 * started and resumed. Each test resets the platform settings and the two record lists, then calls
 * SDK methods. It checks ZeusPlatform.asked for the platform calls made and
 * ShadowFennoTorSdk.received for the messages the game got. Callbacks to the game run on the GL
 * thread, so tests that expect them drain it first. Toasts and delayed work also need the main
 * looper idled.
 */
package com.fennotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.zeus.ads.api.ZeusAds;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.pay.api.entity.PayOrderInfo;

import org.cocos2dx.cpp.ShadowFennoTorSdk;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Each job called as the game's native code calls it, after AppActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class FennoTorSdkTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Reloaded before each test because several tests change switches such as showAdTip or
        // switch.pay_estimate, and static settings would otherwise carry over.
        ZeusPlatform.loadSettings();
        ZeusPlatform.asked.clear();
        ZeusPlatform.paidResult = false;
        ShadowFennoTorSdk.received.clear();
        // Creating AppActivity gives the SDK its context; hideBottomUIMenu, openWechat and the
        // toast checks act on this activity.
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
    }

    /** Waits until the events queued on the GL thread so far have run. */
    private static void drainGlThread() throws InterruptedException {
        // The GL thread runs queued events in order, so the countdown queued last fires only after
        // all earlier ones. Five seconds without it fails the test.
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startShowsNoActionInterstitialAfterIdleTime() {
        // 29 s of main-looper time is not enough and 2 s more is, so the no-action interstitial
        // fires after 29 s and by 31 s from start.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(ZeusPlatform.asked.contains("showInterstitial noaction"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ZeusPlatform.asked.contains("showInterstitial noaction"));
    }

    @Test
    public void switchAndPlatformQueries() {
        // With the default settings every switch queried here is on, the channel is oppo and the
        // environment is not test.
        assertTrue(FennoTorSdk.isOpen("showMarket"));
        assertTrue(FennoTorSdk.isOpen("removead"));
        assertTrue(FennoTorSdk.isIncludeAd());
        assertTrue(FennoTorSdk.isOppoChannel());
        assertFalse(FennoTorSdk.isTestEnv());
        assertTrue(FennoTorSdk.isLeisure());
    }

    @Test
    public void isOpenNeedsSwitchAndAdTipForRemoveAd() {
        // removead also needs showAdTip: turning only that off closes removead, while showMarket,
        // governed by switch.showMarket, stays open.
        ZeusPlatform.settings.setProperty("showAdTip", "false");
        assertFalse(FennoTorSdk.isOpen("removead"));
        assertTrue(FennoTorSdk.isOpen("showMarket"));
        ZeusPlatform.settings.setProperty("switch.showMarket", "false");
        assertFalse(FennoTorSdk.isOpen("showMarket"));
    }

    @Test
    public void getVerSendsVersionAndChannel() {
        FennoTorSdk.getVer();
        // The DataCallback carries the version with the channel in parentheses, here 1.0 and oppo,
        // and arrives without any GL drain.
        assertEquals(Collections.singletonList("DataCallback 1.0(oppo)"), ShadowFennoTorSdk.received);
    }

    @Test
    public void gotoMarketReachesGame() throws InterruptedException {
        FennoTorSdk.gotoMarket();
        // gotoMarketCallBack only shows up after the GL drain.
        drainGlThread();
        assertEquals(Collections.singletonList("gotoMarketCallBack"), ShadowFennoTorSdk.received);
    }

    @Test
    public void hideBottomUIMenuGoesFullscreenAndImmersive() {
        FennoTorSdk.hideBottomUIMenu();
        // FLAG_FULLSCREEN is a window attribute, while immersive sticky and hide navigation are
        // visibility bits on the decor view, so they are checked in two places.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((visibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertTrue((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void checkPayRestoresEachOrder() throws InterruptedException {
        ZeusPlatform.restoredOrders.addAll(Arrays.asList(new PayOrderInfo("gold_10"), new PayOrderInfo("vip_1")));
        // Both restored orders are reported to the game in their list order, and the restore toast
        // appears once the main looper has run. A second call with the same setup shows no toast
        // at all.
        FennoTorSdk.checkPay();
        drainGlThread();
        ShadowLooper.idleMainLooper();
        assertEquals("恢复了一个购买订单", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("DataCallback gold_10", "DataCallback vip_1"), ShadowFennoTorSdk.received);
        ShadowToast.reset();
        FennoTorSdk.checkPay();
        drainGlThread();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void buyGoodsReportsPayResultWithIndex() throws InterruptedException {
        ZeusPlatform.paidResult = true;
        // The second argument comes back as the index after 1 for paid or 0 for not: "3" paid
        // gives "BuyCallBack 1 3", and "4" unpaid gives "BuyCallBack 0 4".
        FennoTorSdk.buyGoods(6, "3", "gold", "code3");
        drainGlThread();
        ZeusPlatform.paidResult = false;
        FennoTorSdk.buyGoods(6, "4", "gold", "code4");
        drainGlThread();
        assertEquals(Arrays.asList("BuyCallBack 1 3", "BuyCallBack 0 4"), ShadowFennoTorSdk.received);
    }

    @Test
    public void buyGoodsWithPayEstimateOffDoesNothing() throws InterruptedException {
        // With switch.pay_estimate off, buyGoods reaches neither the platform nor the game, not
        // even with a failure callback.
        ZeusPlatform.settings.setProperty("switch.pay_estimate", "false");
        FennoTorSdk.buyGoods(6, "3", "gold", "code3");
        drainGlThread();
        assertTrue(ShadowFennoTorSdk.received.isEmpty());
        assertTrue(ZeusPlatform.asked.isEmpty());
    }

    @Test
    public void showPrivacyPolicy() {
        FennoTorSdk.showPrivacyPolicy();
        assertEquals(Collections.singletonList("showPrivacyPolicy"), ZeusPlatform.asked);
    }

    @Test
    public void bannerShowsAndCloses() {
        FennoTorSdk.showBanner("banner_home");
        assertEquals("banner_home", ZeusAds.banner);
        FennoTorSdk.hideBanner(7);
        assertNull(ZeusAds.banner);
        FennoTorSdk.showBanner("banner_home");
        // closeAd(1) leaves the banner up while closeAd(2) removes it, so only some closeAd codes
        // touch the banner.
        FennoTorSdk.closeAd(1);
        assertEquals("banner_home", ZeusAds.banner);
        FennoTorSdk.closeAd(2);
        assertNull(ZeusAds.banner);
    }

    @Test
    public void showInterstitialTagsEvent() {
        FennoTorSdk.showInterstitial("level_end");
        assertEquals(Collections.singletonList("showInterstitial level_end"), ZeusPlatform.asked);
    }

    @Test
    public void rewardVideosEndInVideoCallBack() throws InterruptedException {
        // True here because both switch.incentive_ad_2 and the reward-ad readiness are on by
        // default; the next test turns each one off.
        assertTrue(FennoTorSdk.hasRewardAd("revive"));
        // All three reward entry points go through showRewardAd with their own type. Each one ends
        // in "VideoCallBack 1 0" on the GL thread, AdHelper's rewarded outcome.
        FennoTorSdk.showExcitation("revive");
        FennoTorSdk.showExcitationVideo("coins");
        FennoTorSdk.showExcitationInterstitial("skin");
        drainGlThread();
        assertEquals(Arrays.asList("showRewardAd revive", "showRewardAd coins", "showRewardAd skin"), ZeusPlatform.asked);
        assertEquals(Collections.nCopies(3, "VideoCallBack 1 0"), ShadowFennoTorSdk.received);
    }

    @Test
    public void hasRewardAdNeedsSwitchAndReadyAd() {
        // Either condition alone being false makes hasRewardAd false.
        ZeusPlatform.settings.setProperty("rewardAdReady", "false");
        assertFalse(FennoTorSdk.hasRewardAd("revive"));
        ZeusPlatform.settings.setProperty("rewardAdReady", "true");
        ZeusPlatform.settings.setProperty("switch.incentive_ad_2", "false");
        assertFalse(FennoTorSdk.hasRewardAd("revive"));
    }

    @Test
    public void redemptionCodeRewardReachesGame() throws InterruptedException {
        // GIFT100 sends its reward text, gold:100, in a DataCallback.
        FennoTorSdk.useRedemptionCode("GIFT100");
        drainGlThread();
        assertEquals(Collections.singletonList("DataCallback gold:100"), ShadowFennoTorSdk.received);
    }

    @Test
    public void usedOrUnknownRedemptionCodeSendsNoReward() throws InterruptedException {
        // A code works once: the second VIP7 and the unknown NOPE both send a DataCallback with an
        // empty payload rather than a failure code.
        FennoTorSdk.useRedemptionCode("VIP7");
        FennoTorSdk.useRedemptionCode("VIP7");
        FennoTorSdk.useRedemptionCode("NOPE");
        drainGlThread();
        assertEquals(Arrays.asList("DataCallback vip:7", "DataCallback ", "DataCallback "), ShadowFennoTorSdk.received);
    }

    @Test
    public void exitFromNativeAndGameOut() {
        // showNative exits only for the id isexit; GameOut exits as well, so exitGame is recorded
        // twice.
        FennoTorSdk.showNative(1, "isexit");
        FennoTorSdk.GameOut();
        assertEquals(Arrays.asList("exitGame", "exitGame"), ZeusPlatform.asked);
    }

    @Test
    public void showNativeWithOtherIdDoesNotExit() {
        FennoTorSdk.showNative(1, "home");
        assertTrue(ZeusPlatform.asked.isEmpty());
    }

    @Test
    public void userCenterGameSubjectAndMoveGame() {
        // GameSubject follows config.jump: the default asks for the user leisure game subject and
        // vivo asks for the game forum. moveGame then asks for leisureGameSubject.
        FennoTorSdk.showUserCenter();
        FennoTorSdk.GameSubject();
        ZeusPlatform.settings.setProperty("config.jump", "vivo");
        FennoTorSdk.GameSubject();
        FennoTorSdk.moveGame();
        assertEquals(Arrays.asList("showUserCenter", "user leisureGameSubject", "user gameForum", "leisureGameSubject"),
                ZeusPlatform.asked);
    }

    @Test
    public void levelAnalyticsSetAndClearPlaying() {
        // Starting a level sets playing, and failing, finishing or exiting clears it. The
        // one-argument start, fail and finish forms send no level events, as the final list shows.
        FennoTorSdk.UMStartLevel("forest", 3);
        assertTrue(ZeusPlatform.playing);
        FennoTorSdk.UMFailLevel("forest", 3, 0);
        assertFalse(ZeusPlatform.playing);
        FennoTorSdk.UMStartLevel("forest");
        FennoTorSdk.UMFinishLevel("forest", 3, 1);
        FennoTorSdk.UnlockStage("4", 4);
        FennoTorSdk.UMStartLevel("forest");
        FennoTorSdk.UMExit("forest", 4, 0);
        assertFalse(ZeusPlatform.playing);
        FennoTorSdk.UMStartLevel("forest");
        FennoTorSdk.UMFailLevel("forest");
        assertFalse(ZeusPlatform.playing);
        FennoTorSdk.UMStartLevel("forest");
        FennoTorSdk.UMFinishLevel("forest");
        assertFalse(ZeusPlatform.playing);
        // setPlayingGame calls are filtered out so the list holds only the level events, in call
        // order.
        assertEquals(Arrays.asList("levelStart forest 3", "levelFailed 3", "levelFinish 3", "unlockStage 4", "levelGiveUp 4"),
                ZeusPlatform.asked.stream().filter(asked -> !asked.startsWith("setPlayingGame")).collect(Collectors.toList()));
    }

    @Test
    public void openWechatCopiesTextThenLaunchesWechat() {
        // The text goes to the clipboard first; then WeChat's launcher activity is started with
        // ACTION_MAIN.
        FennoTorSdk.openWechat("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void openWechatWithoutWechatInstalledStaysUp() {
        // checkActivities(true) makes startActivity fail for any intent no installed activity
        // handles, so WeChat counts as absent. The clipboard is still set, nothing is started, and
        // no exception reaches the test.
        shadowOf(activity.getApplication()).checkActivities(true);
        FennoTorSdk.openWechat("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
