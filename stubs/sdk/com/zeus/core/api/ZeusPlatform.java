// Stand-in for the Zeus platform SDK (switches, channel, billing, redemption codes, exit).
// Settings come from stubs/zeus.properties; billing answers unpaid unless a test sets paidResult.
package com.zeus.core.api;

import android.app.Activity;
import android.util.Log;

import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ZeusPlatform {
    private static final ZeusPlatform instance = new ZeusPlatform();
    public static final Properties settings = new Properties();
    /** What the game asked of the SDK, in order. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /** Set only by a test: pay succeeds, and these orders are restored. */
    public static boolean paidResult;
    public static final List<PayOrderInfo> restoredOrders = new ArrayList<>();
    public static boolean playing;
    private static final Set<String> usedCdKeys = new HashSet<>();

    static {
        loadSettings();
    }

    public static void loadSettings() {
        try (Reader in = new FileReader(System.getProperty("zeus.settings", "stubs/zeus.properties"))) {
            settings.clear();
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Zeus stand-in settings unreadable", e);
        }
    }

    public static String setting(String key) {
        return settings.getProperty(key);
    }

    public static void log(String what) {
        Log.i("Zeus", what);
        asked.add(what);
    }

    public static ZeusPlatform getInstance() {
        return instance;
    }

    public boolean getSwitchState(String id) {
        return Boolean.parseBoolean(setting("switch." + id));
    }

    public String getChannelName() {
        return setting("channel");
    }

    public boolean isTestEnv() {
        return Boolean.parseBoolean(setting("testEnv"));
    }

    public void gotoMarket(OnRewardCallback callback) {
        log("gotoMarket");
        callback.onReward("market");
    }

    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        log("pay " + params);
        if (paidResult) {
            listener.onPaySuccess(new PayOrderInfo(params.getProductId()));
        } else {
            listener.onPayFailed(-1, "unpaid");
        }
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        log("queryPayOrderInfo");
        listener.onQuerySuccess(new ArrayList<>(restoredOrders));
        restoredOrders.clear();
    }

    public void useCdKey(String code, OnUseCdKeyListener listener) {
        log("useCdKey " + code);
        String reward = setting("cdkey." + code);
        if (reward == null) {
            listener.onFailed(-1, "unknown code");
        } else if (!usedCdKeys.add(code)) {
            listener.onFailed(-2, "code already used");
        } else {
            listener.onSuccess(reward);
        }
    }

    public void exitGame() {
        log("exitGame");
    }

    public void showUserCenter(Activity activity) {
        log("showUserCenter");
    }

    public void setPlayingGame(boolean playing) {
        ZeusPlatform.playing = playing;
        log("setPlayingGame " + playing);
    }

    public void leisureGameSubject() {
        log("leisureGameSubject");
    }
}
