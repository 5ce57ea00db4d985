/*
 * Connects a Cocos2d-x game to the Zeus platform SDK through static methods. The game calls these
 * methods to show ads, buy goods, redeem codes, open the store page, leave the game and report
 * level analytics, and results come back through the native methods at the end. setContext must
 * run first, because it stores the Activity and preferences in static fields that several later
 * calls read. Results from SDK listeners are posted to the GL thread with
 * Cocos2dxGLSurfaceView.queueEvent before a native callback runs, while window, toast and
 * clipboard work goes through runOnUiThread. ZeusPlatform switch states decide whether ads,
 * payment and the store action run at all.
 */
package com.fennotor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.policy.api.ZeusPrivacyPolicy;
import com.zeus.user.api.ZeusUser;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Has no instance members, so all state lives in static fields shared by every caller.
 */
public class FennoTorSdk {
    /**
     * A new instance replaces this field on each setContext call, and no shown method reads it.
     */
    public static FennoTorSdk fennoTorSdk;
    /**
     * Holds the order index parsed by the latest buyGoods call, so a newer purchase overwrites it.
     */
    public static int indexs;
    /**
     * Stays null until setContext runs, so methods that touch the window, clipboard, toasts or pay
     * screens need setContext to run first.
     */
    private static Activity mActivity;
    private static SharedPreferences sp;//获取sp实例对象
    /******************
     * 无操作时自动弹插屏相关内容
     * ****************/
    public static boolean isOpenNativeAd;
    /**
     * Only setContext sets this to true, and only when ads are included, the stored InterADClose
     * flag is false and the incentive_ad_2 switch is on.
     */
    public static  boolean isOerationRunnable = false;
    /**
     * Bound to the main looper, so the idle runnable runs on the UI thread whichever thread called
     * setContext.
     */
    public static Handler startActivityhandler;
    /**
     * Shows an interstitial tagged with the event name noaction.
     */
    public static Runnable NoOperationRunnable;
    /**
     * Returns the switch state for adid, except that removead also needs showAdTip to be true. For
     * example, removead with its switch on but showAdTip false returns false, while any other id
     * with its switch on returns true.
     */
    public static boolean isOpen(String adid) {
        Log.e("-----isOpen"+adid,"0111");
        if (ZeusPlatform.getInstance().getSwitchState(adid)) {
            if(adid.equals("removead")){
                if(ZeusAds.getInstance().showAdTip()){
                    return true;
                }else{
                    return false;
                }
            }else{
                return true;
            }
        } else {
            return false;
        }
    }
    //获取版本号
    public static String getLocalVersionName(Context context) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
    public static void setContext(final Activity activity) {
        fennoTorSdk = new FennoTorSdk();
        mActivity = activity;
        // Opens the private preferences file Cocos2dxPrefsFile, so a boolean the game stores under
        // InterADClose can turn off the idle interstitial.
        sp = mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        if (isIncludeAd() && !sp.getBoolean("InterADClose", false) && ZeusPlatform.getInstance().getSwitchState("incentive_ad_2") ) {
            isOerationRunnable = true;
        };
        startActivityhandler =  new Handler(Looper.getMainLooper());
        NoOperationRunnable = new Runnable() {
            @Override
            public void run() {
                //无操作事件
                showInterstitial("noaction");
            }
        };
        // The idle ad is posted once, 30*1000 = 30000 ms after setContext, and the runnable does
        // not post itself again.
        if(isOerationRunnable){
            startActivityhandler.postDelayed(NoOperationRunnable, 30*1000);
        };
    }
    public static boolean isIncludeAd(){
        return ZeusAds.getInstance().isIncludeAd();
    }
    /**
     * Always reports false, whatever the SDK state.
     */
    public static boolean isAllCheckpointOpen(){
        return false;
    }
    public static boolean isOppoChannel(){
        // The channel name must equal oppo exactly, since equals is case sensitive.
        Log.e("-----","isOppoChannel: "+ZeusPlatform.getInstance().getChannelName().equals("oppo"));
        return ZeusPlatform.getInstance().getChannelName().equals("oppo");
    }
    /**
     * Does nothing when the showMarket switch is off; otherwise the reward callback queues
     * gotoMarketCallBack onto the GL thread, so the native code runs where the game engine expects
     * it.
     */
    public static void gotoMarket(){
        if (ZeusPlatform.getInstance().getSwitchState("showMarket")) {
            ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
                @Override
                public void onReward(String s) {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            gotoMarketCallBack();
                        }
                    });
                }
            });
        }
    }
    /**
     * Runs on the UI thread because window flags and system UI visibility may only change there.
     */
    protected static void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  );

                // API levels 12 to 18 (above HONEYCOMB 11, below KITKAT 19) can only hide the
                // navigation bar. From 19 on, IMMERSIVE_STICKY lets bars show briefly after a
                // swipe and then hide again. Level 11 and below get only FLAG_FULLSCREEN.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    View decorView = mActivity.getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }
    /**
     * Asks the SDK for pay orders to restore and hands each order's product id to the game; a
     * failed query sends nothing back.
     */
    public static void checkPay() {
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(final List<PayOrderInfo> orders) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is shown once per successful query that holds orders.
                        if (!orders.isEmpty()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "恢复了一个购买订单", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Each order gets its own DataCallback in list order; two restored orders
                        // give two calls but, per the check above, one toast.
                        for (PayOrderInfo order : orders) {
                            DataCallback(order.getProductId());
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("productId", order.getProductId());
                        }
                    }
                });
            }

            @Override
            public void onQueryFailed(int code, String message) {
            }
        });
    }
    public static void buyGoods(int money, final String orderId, String productId, String pay_code) {
        // The order id must be a decimal integer string, or parsing throws before any pay call.
        // The parsed value is kept in the shared static field too, but each purchase's listener
        // reports its own index.
        final int index = indexs = Integer.valueOf(orderId);
        // When the pay_estimate switch is off this returns with no pay call and no BuyCallBack, so
        // the game hears nothing about the purchase.
        if (!ZeusPlatform.getInstance().getSwitchState("pay_estimate")) {
            return;
        }
        PayParams params = new PayParams();

        params.setPrice(1);
        params.setPrice(money);//商品金额
        // The orderId argument becomes the SDK product id, productId becomes the product name and
        // pay_code the description.
        params.setProductId(orderId);//商品ID
        params.setProductName(productId);//商品名称
        params.setProductDesc(pay_code);//商品描述
        Log.e("---params", "params:" + params.toString());
        // Success reports 1 and both failure and cancel report 0, each with the index captured for
        // this purchase. For example, orderId "3" followed by success queues BuyCallBack(1, 3).
        ZeusPlatform.getInstance().pay(mActivity, params, new OnPayListener() {
            @Override
            public void onPaySuccess(PayOrderInfo payOrderInfo) {
                // 购买成功
                runBuyCallback(1, index);
            }

            @Override
            public void onPayFailed(int errorCode, String message) {
                // 购买失败，作失败处理
                runBuyCallback(0, index);
            }

            @Override
            public void onPayCancel() {
                // 取消购买
                runBuyCallback(0, index);
            }
        });
    }

    /**
     * Both listener methods are empty, so whether the policy was accepted or refused is not passed
     * back to the game.
     */
    public static void showPrivacyPolicy() {
        ZeusPrivacyPolicy.getInstance().showPrivacyPolicy(mActivity, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    public static void showBanner(final String address_id) {
        // Banner display is delegated to AdHelper, passing the id unchanged.
        AdHelper.showBanner(address_id);
    }
    public static void useRedemptionCode(String code){
        ZeusPlatform.getInstance().useCdKey(code, new OnUseCdKeyListener() {
            @Override
            public void onSuccess(final String reward) {
                // A redemption's result is queued to the GL thread. A failure sends empty data, so
                // its message is not taken for a reward.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        DataCallback(reward);
                    }
                });
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("productId", reward);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        DataCallback("");
                    }
                });
            }
        });
    }
    /**
     * Whatever adId is passed, this goes to closeAd(2), the banner case.
     */
    public static void hideBanner(int adId) {
        closeAd(2);
    }

    public static void closeAd(int adId) {
        Log.e("------closeAd", "adId:" + adId);
        // Only case 2 acts, by hiding the banner; 0, 1 and any other id are just logged.
        switch (adId) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                AdHelper.hideBanner();
                break;
            default:
                break;
        }
    }
    public static boolean hasNative(final String address_id){
        // Always false, so callers never see a native ad as available.
        return false;
    }
    public static void getNativeIconAdUrl(){

    }
    public static void onNativeIconAdShow(){

    }
    public static void onNativeIconAdClick(){

    }
    public static void showNative(int anim_type,final String address_id) {
        Log.e("------showNative", "swichType:" + address_id);
        // Only the id isexit does anything, which ends the game through the SDK exit flow; other
        // ids are just logged.
        if (address_id.equals("isexit")) {
            GameOut();
        }
    }
    public static void GameOut() {
        // Leaves through ZeusPlatform.exitGame rather than finishing the Activity directly.
        ZeusPlatform.getInstance().exitGame();

    }
    /********************
     * 广告加打点
     * ******************/
    public static void showInterstitial(final String aresAdEvent) {
        Log.e("------showInterstitial", "aresAdEvent:" + aresAdEvent);
        // The event name goes to AdHelper unchanged; the idle timer uses noaction here.
        AdHelper.showInterstitial(aresAdEvent);
    }
    public static boolean hasRewardAd(final String aresAdEvent) {
        // A reward ad is reported as available only when ads are included, the "incentive_ad_2"
        // switch is on and AdHelper.hasRewardAd() returns true.
        if (ZeusAds.getInstance().isIncludeAd()&&ZeusPlatform.getInstance().getSwitchState("incentive_ad_2") &&AdHelper.hasRewardAd()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Both excitation entry points end in the same AdHelper.showRewardVideo call.
     */
    public  static void showExcitation(final String swichType) {
        Log.e("------showExcitation", "swichType:" + swichType);
        showExcitationVideo(swichType);
    }
    /**
     * Despite the name, this shows a reward video, just like showExcitationVideo.
     */
    public static void showExcitationInterstitial(final String swichType) {
        AdHelper.showRewardVideo(swichType);
    }
    public static void showExcitationVideo(final String swichType) {
        AdHelper.showRewardVideo(swichType);
    }
    /**
     * Native callbacks must reach the game on the GL thread, so each run helper wraps its native
     * call in queueEvent instead of calling it from the SDK's thread.
     */
    public static void runBuyCallback(final int count, final int index) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                BuyCallBack(count, index);
            }
        });
    }
    /**
     * Queues getUrlCallback with the result string onto the GL thread.
     */
    public static void runGetUrlCallback(final String result) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                getUrlCallback(result);
            }
        });
    }
    /**
     * Queues VideoCallBack onto the GL thread, passing count as the result argument.
     */
    public static void runVideoCallBack(final int count, final int index) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoCallBack(count, index);
            }
        });
    }
    /**
     * Queues HasCallBack onto the GL thread in the same way.
     */
    public static void runHasCallBack(final int count, final int index) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                HasCallBack(count, index);
            }
        });
    }


    public static void SignIn(int day_SignIn) {//日签到
    }

    public static void showUserCenter() {
        // Uses the stored Activity, so setContext must already have run.
        ZeusPlatform.getInstance().showUserCenter(mActivity);
    }

    public static void UMSavePlayerInfo(int level, int vip_level) {//用户信息
    }
    public static void UMSaveProps(String curPropName, String orderId, String reason) {//道具使用
    }

    /**
     * Builds a version label, for example version name 1.0 and channel oppo give 1.0(oppo). Unlike
     * the SDK listeners, DataCallback is called here directly on the calling thread, without
     * queueEvent.
     */
    public static void getVer(){
        String channelName = ZeusPlatform.getInstance().getChannelName();
        String verName = getLocalVersionName(mActivity) + "(" + channelName + ")";
        DataCallback(verName);
    }

    public static boolean isTestEnv() {//正式和策划测试
        return  ZeusPlatform.getInstance().isTestEnv();
    }


    /**
     * The level number becomes its decimal string for analytics, and the playing flag is raised
     * until a fail, finish or exit call lowers it.
     */
    public static void UMStartLevel(String name, int level) {//----------与关卡相关------
        ZeusAnalytics.getInstance().onLevelStart(name,level+"");
        ZeusPlatform.getInstance().setPlayingGame(true);
    }

    public static void UMFailLevel(String name, int level, int result) {//失败
        // Only the level string is reported; name and result are not passed on.
        ZeusAnalytics.getInstance().onLevelFailed(level+"");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UMFinishLevel(String name, int level, int result) {//成功
        ZeusAnalytics.getInstance().onLevelFinish(level+"");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UnlockStage(String sid, int level) {//解锁新关卡
        ZeusAnalytics.getInstance().onUnlockStage(sid);
    }

    /**
     * Leaving the game counts as giving up the level and also lowers the playing flag.
     */
    public static void UMExit(String name, int level, int result) {//让玩家退出游戏
        ZeusAnalytics.getInstance().onLevelGiveUp(level+"");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    /**
     * The one-string overloads only change the playing flag and report no analytics.
     */
    public static void UMStartLevel(String desc) {//----------与关卡相关------
        ZeusPlatform.getInstance().setPlayingGame(true);
    }

    public static void UMUserAgent(String pgMode, String agentDesc, int type, double num, int isOrder) {
        // Only logs the values; none of the branches below acts on pgMode.
        Log.e("----------UMUserAgent", "info:" + agentDesc + ";,type:" + pgMode + ";,value1:" + type
                + ";,value2:" + num + ";,value3:" + isOrder);
        if (pgMode.equals("pay")) {//充值
        } else if (pgMode.equals("bonus")) {//购买
        } else if (pgMode.equals("use")) {//道具消耗
        } else if (pgMode.equals("buy")) {//道具获得
        } else if (pgMode.equals("LEVEL")) {//打点
        }else if(pgMode.equals("newgame")){
        }else if(pgMode.equals("onEvent")){
        }
    }

    public static void UMFinishLevel(String desc) {//成功
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UMFailLevel(String desc) {//失败
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void Vitalitys(long time) {
    }

    /**
     * Implemented in native code and queued from gotoMarket's reward callback.
     */
    public static native void gotoMarketCallBack();
    public static void GameSubject(){
        // The remote config value jump picks the target: oppo opens the leisure game subject page,
        // and any other value opens the game forum.
        if(ZeusConfig.getInstance().getString("jump").equals("oppo")){
            ZeusUser.getInstance().leisureGameSubject();
        }else{
            ZeusUser.getInstance().gameForum();
        }
    }
    public static void moveGame(){ //打开游戏分渠
        ZeusPlatform.getInstance().leisureGameSubject();

    }
    public static boolean isLeisure() { //可显示打开
        // The mutualpush switch decides whether the game may show its entry to the leisure game
        // page.
        return  ZeusPlatform.getInstance().getSwitchState("mutualpush");
    }

    public static void openWechat(final String text){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The text is copied first, so it stays on the clipboard even when the launch
                // below fails.
                ClipboardManager clipboard = (ClipboardManager)
                        mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", text);
                clipboard.setPrimaryClip(clip);
                if (clipboard.hasPrimaryClip()) {
                    ClipData cd = clipboard.getPrimaryClip();
                    ClipData.Item item = cd.getItemAt(0);
                    CharSequence str = item.coerceToText(mActivity);
                }

                // Builds an explicit launcher intent for the named package and activity, like a
                // tap on its home-screen icon.
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK starts the app in its own task. If that package or activity is absent,
                // nothing is launched; the text stays copied.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);

                // A missing package or activity only logs here instead of crashing the UI thread.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("------openWechat", "not installed", e);
                }
            };
        });

    }
    /**
     * These are implemented in the game's native library; most are reached through queueEvent,
     * except DataCallback from getVer.
     */
    public static native void getUrlCallback(String result);
    public static native void DataCallback(String data);
    public static native void BuyCallBack(int count, int index);
    public static native void VideoCallBack(int result, int index);
    public static native void HasCallBack(int count, int index);
    public static native void isOpenCallBack( String id,int result);
}
