// Stand-in for the Zeus SDK's ads: logs what was asked and keeps the banner shown;
// a reward video reports as watched.
package com.zeus.ads.api;

import com.zeus.core.api.ZeusPlatform;

public class ZeusAds {
    private static final ZeusAds instance = new ZeusAds();
    /** The banner on screen, or null. */
    public static String banner;

    public static ZeusAds getInstance() {
        return instance;
    }

    public boolean isIncludeAd() {
        return Boolean.parseBoolean(ZeusPlatform.setting("includeAd"));
    }

    public boolean showAdTip() {
        return Boolean.parseBoolean(ZeusPlatform.setting("showAdTip"));
    }

    public void showBanner(String id) {
        banner = id;
        ZeusPlatform.log("showBanner " + id);
    }

    public void hideBanner() {
        banner = null;
        ZeusPlatform.log("hideBanner");
    }

    public void showInterstitial(String event) {
        ZeusPlatform.log("showInterstitial " + event);
    }

    public boolean hasRewardAd() {
        return Boolean.parseBoolean(ZeusPlatform.setting("rewardAdReady"));
    }

    public void showRewardAd(String type, OnRewardAdListener listener) {
        ZeusPlatform.log("showRewardAd " + type);
        listener.onRewarded(type);
    }
}
