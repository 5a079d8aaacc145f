/*
 * Shows a long toast on the given activity saying the app is not verified for the extension id;
 * Toast needs a looper thread, so run it on one.
 */
package com.dravotro.onesignalpush.repack;

import android.app.Activity;
import android.widget.Toast;

public class VerificationFailureRunnable implements Runnable {
    private Activity activity;
    private String id;

    public VerificationFailureRunnable(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "This app is not verified to use the extension " + id, Toast.LENGTH_LONG).show();
    }
}
