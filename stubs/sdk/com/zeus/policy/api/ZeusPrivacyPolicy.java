// Stand-in for the Zeus SDK's privacy policy dialog: logs the request; the player accepts.
package com.zeus.policy.api;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;

public class ZeusPrivacyPolicy {
    private static final ZeusPrivacyPolicy instance = new ZeusPrivacyPolicy();

    public static ZeusPrivacyPolicy getInstance() {
        return instance;
    }

    public void showPrivacyPolicy(Activity activity, OnPrivacyPolicyListener listener) {
        ZeusPlatform.log("showPrivacyPolicy");
        listener.onAccept();
    }
}
