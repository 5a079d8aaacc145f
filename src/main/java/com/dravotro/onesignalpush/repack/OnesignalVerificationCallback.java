/*
 * Writes the outcome of one id's check into OnesignalUserVerifier.verificationResults. A failure
 * rejects the user and ends the app, and an error only stores false. A server issue is either
 * accepted or rejected, depending on allowOnServerIssue.
 */
package com.dravotro.onesignalpush.repack;

import android.app.Activity;
import android.util.Log;

final class OnesignalVerificationCallback implements VerificationListener {
    private Activity activity;
    private String userId;


    OnesignalVerificationCallback(String id, Activity activity){
        this.userId = id;
        this.activity = activity;
    }

    @Override
    public final void onVerified() {
        Log.i("Verification", "User verification success");
        OnesignalUserVerifier.verificationResults.put(userId, true);
    }

    @Override
    public final void onError(Exception exception) {
        // Unlike onFailed, an error leaves the app running; the only effect is that the stored
        // result becomes false.
        OnesignalUserVerifier.verificationResults.put(userId, false);
        Log.i("Verification", "Got an error while verifying the user, I am allowing");
        Log.e("Verification", "onError: ", exception);
    }

    @Override
    public final void onFailed() {
        Log.e("Verification", "This user has failed the verification");
        OnesignalUserVerifier.verificationResults.put(userId, false);
        // rejectUser clears verificationResults, so the false stored just above does not outlast
        // this call.
        OnesignalUserVerifier.rejectUser(activity, userId);
    }

    @Override
    public final void onServerIssue() {
        Log.i("Verification", "I am allowing the user since it's a server issue");
        // allowOnServerIssue starts as true, so by default a server issue stores true and the app
        // keeps running.
        if(OnesignalUserVerifier.allowOnServerIssue) OnesignalUserVerifier.verificationResults.put(userId, true);
        else{
            OnesignalUserVerifier.rejectUser(activity, userId);
        }
    }
}
