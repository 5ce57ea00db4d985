package com.fennotor;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's start activity. FennoTorSdk needs its context before any other call.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the SDK receives a created activity.
        FennoTorSdk.setContext(this);
    }
}
