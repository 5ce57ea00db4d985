/*
 * Checks for the WeChat package by asking the package manager for its info; a
 * NameNotFoundException means it is not installed.
 */
package com.prirara.pay.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class WechatInstallChecker {
    public static boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
