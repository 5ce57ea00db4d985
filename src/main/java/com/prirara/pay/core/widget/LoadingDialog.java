/*
 * Ties a ProgressDialog to the given activity and sets its text once; callers show and dismiss it.
 */
package com.prirara.pay.core.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity, String message) {
        super(activity);
        setMessage(message);
    }
}
