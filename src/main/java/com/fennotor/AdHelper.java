package com.fennotor;

import com.zeus.ads.api.OnRewardAdListener;
import com.zeus.ads.api.ZeusAds;

/**
 * FennoTorSdk's ad helper: banner, interstitial and reward video on ZeusAds.
 */
public class AdHelper {
    public static void showBanner(String id) {
        ZeusAds.getInstance().showBanner(id);
    }

    public static void hideBanner() {
        ZeusAds.getInstance().hideBanner();
    }

    public static void showInterstitial(String event) {
        ZeusAds.getInstance().showInterstitial(event);
    }

    public static boolean hasRewardAd() {
        return ZeusAds.getInstance().hasRewardAd();
    }

    /** Shows a reward video; the game hears 1 when it rewarded, 0 when not. */
    public static void showRewardVideo(String type) {
        // Every outcome goes to the game through runVideoCallBack: a reward sends (1, 0) and a
        // failure sends (0, 0). The second value from here is always 0.
        ZeusAds.getInstance().showRewardAd(type, new OnRewardAdListener() {
            @Override
            public void onRewarded(String type) {
                FennoTorSdk.runVideoCallBack(1, 0);
            }

            @Override
            public void onFailed(int code, String message) {
                FennoTorSdk.runVideoCallBack(0, 0);
            }
        });
    }
}
