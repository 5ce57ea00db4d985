// Stand-in for the game's native (C++) side: under Robolectric this shadow takes the place of
// FennoTorSdk's native callbacks, logs each call and keeps it so that a run reads back what the
// game received.
package org.cocos2dx.cpp;

import android.util.Log;

import com.fennotor.FennoTorSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(FennoTorSdk.class)
public class ShadowFennoTorSdk {
    /** What the game received, in order, e.g. "DataCallback 1.0(oppo)". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static void receive(String call) {
        Log.i("Game", call + " on " + Thread.currentThread().getName());
        received.add(call);
    }

    @Implementation
    protected static void gotoMarketCallBack() {
        receive("gotoMarketCallBack");
    }

    @Implementation
    protected static void getUrlCallback(String result) {
        receive("getUrlCallback " + result);
    }

    @Implementation
    protected static void DataCallback(String data) {
        receive("DataCallback " + data);
    }

    @Implementation
    protected static void BuyCallBack(int count, int index) {
        receive("BuyCallBack " + count + " " + index);
    }

    @Implementation
    protected static void VideoCallBack(int result, int index) {
        receive("VideoCallBack " + result + " " + index);
    }

    @Implementation
    protected static void HasCallBack(int count, int index) {
        receive("HasCallBack " + count + " " + index);
    }

    @Implementation
    protected static void isOpenCallBack(String id, int result) {
        receive("isOpenCallBack " + id + " " + result);
    }
}
