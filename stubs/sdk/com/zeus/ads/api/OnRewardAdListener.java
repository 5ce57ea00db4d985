// Stand-in for the Zeus SDK's reward video listener type.
package com.zeus.ads.api;

public interface OnRewardAdListener {
    void onRewarded(String type);

    void onFailed(int code, String message);
}
