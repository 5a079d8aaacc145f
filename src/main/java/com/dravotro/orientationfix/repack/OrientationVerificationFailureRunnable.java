/*
 * Gives the orientation package its own package-private subclass of the shared failure toast, with
 * the same behaviour.
 */
package com.dravotro.orientationfix.repack;

import android.app.Activity;

import com.dravotro.onesignalpush.repack.VerificationFailureRunnable;

final class OrientationVerificationFailureRunnable extends VerificationFailureRunnable {
    OrientationVerificationFailureRunnable(Activity activity, String id) {
        super(activity, id);
    }
}
