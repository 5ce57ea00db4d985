// Stand-in for the Zeus SDK's analytics: logs and keeps each event.
package com.zeus.analytics.api;

import com.zeus.core.api.ZeusPlatform;

public class ZeusAnalytics {
    private static final ZeusAnalytics instance = new ZeusAnalytics();

    public static ZeusAnalytics getInstance() {
        return instance;
    }

    public void onLevelStart(String name, String level) {
        ZeusPlatform.log("levelStart " + name + " " + level);
    }

    public void onLevelFailed(String level) {
        ZeusPlatform.log("levelFailed " + level);
    }

    public void onLevelFinish(String level) {
        ZeusPlatform.log("levelFinish " + level);
    }

    public void onLevelGiveUp(String level) {
        ZeusPlatform.log("levelGiveUp " + level);
    }

    public void onUnlockStage(String stage) {
        ZeusPlatform.log("unlockStage " + stage);
    }
}
