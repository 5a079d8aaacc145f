/*
 * Starts one background check per id. verify records the id, stores false as its result and starts
 * VerificationRequest with the id and a name taken from the activity's class; the outcome arrives
 * in OnesignalVerificationCallback. That callback shares both static collections, and rejectUser
 * empties them before ending the app.
 */
package com.dravotro.onesignalpush.repack;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class OnesignalUserVerifier {
    static final List verifiedUsers		  = new ArrayList();
    static final HashMap verificationResults = new HashMap();
    static boolean allowOnServerIssue = true;

    public static void verify(final Activity activity, final String id){
        if(verifiedUsers.contains(id)){
            Log.i("Verification", "Extension already verified the user");
            return;
        }
        // The id is recorded before the request starts, so a second call for it returns early even
        // while the first check is still pending.
        verifiedUsers.add(id);
        verificationResults.put(id, false);

        // Uses the third dot-separated segment, e.g. "com.example.myapp.Screen1" gives "myapp". A
        // name with fewer than three segments throws here, outside the try block.
        String email = activity.getClass().getName().split("\\.")[2].toLowerCase();
        if (activity.getClass().getName().contains("ai_")){
            String subString = "ai_";
            // If the name contains "ai_", the second segment is used with "ai_" removed, e.g.
            // "appinventor.ai_user.App.Screen1" gives "user".
            email = activity.getClass().getName().split("\\.")[1].toLowerCase().replaceAll(subString, "");
        }
        VerificationListener listener = new OnesignalVerificationCallback(id, activity);
        try {
            JSONObject object = new JSONObject();
            object.put("id",id);
            object.put("email", email);
            new Thread(new VerificationRequest(object,listener)).start();
        }
        catch (Exception exception){
            listener.onError(exception);
        }
    }

    // Clears the cached state, reports the failure on the UI thread and terminates the app
    static void rejectUser(Activity activity, String id){
        verifiedUsers.clear();
        verificationResults.clear();
        Log.e("Verification", "This user is not verified with this extension with project id : " + id);
        activity.runOnUiThread(new VerificationFailureRunnable(activity, id));
        activity.finishAffinity();
        System.exit(0);
    }

}
