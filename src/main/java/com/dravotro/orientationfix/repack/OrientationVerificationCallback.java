/*
 * Records the outcome of one id's check in OrientationUserVerifier.verificationResults. onFailed
 * rejects the user and ends the app, onError only stores false, and onServerIssue either accepts
 * or rejects, depending on allowOnServerIssue.
 */
package com.dravotro.orientationfix.repack;

import android.app.Activity;
import android.util.Log;

final class OrientationVerificationCallback implements OrientationVerificationListener {
    private Activity activity;
    private String userId;


    OrientationVerificationCallback(String id, Activity activity){
        this.userId = id;
        this.activity = activity;
    }

    @Override
    public final void onVerified() {
        Log.i("Verification", "User verification success");
        OrientationUserVerifier.verificationResults.put(userId, true);
    }

    @Override
    public final void onError(Exception exception) {
        // An error does not reject the user, so the app keeps running with false stored for this
        // id.
        OrientationUserVerifier.verificationResults.put(userId, false);
        Log.i("Verification", "Got an error while verifying the user, I am allowing");
        Log.e("Verification", "onError: ", exception);
    }

    @Override
    public final void onFailed() {
        Log.e("Verification", "This user has failed the verification");
        OrientationUserVerifier.verificationResults.put(userId, false);
        // rejectUser clears verificationResults, so the false stored just above does not remain
        // afterwards.
        OrientationUserVerifier.rejectUser(activity, userId);
    }

    @Override
    public final void onServerIssue() {
        Log.i("Verification", "I am allowing the user since it's a server issue");
        // allowOnServerIssue defaults to true, so unless it has been changed a server issue stores
        // true instead of rejecting.
        if(OrientationUserVerifier.allowOnServerIssue) OrientationUserVerifier.verificationResults.put(userId, true);
        else{
            OrientationUserVerifier.rejectUser(activity, userId);
        }
    }
}
