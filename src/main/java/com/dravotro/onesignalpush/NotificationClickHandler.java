/*
 * Handles a tap on a notification posted by NotificationService. It cancels that notification by
 * its "local_id" and reports the click through OnesignalUtils.notificationClicked unless
 * "onesignal_n" is present. It then either opens the "u" URL or passes the payload to the app.
 * With a live OnesignalPush component the extras go straight to its checkForIntent; otherwise the
 * app's launch activity is started with them, and the component's constructor later finds them on
 * its own intent. The activity finishes on every path, including after an exception.
 */
package com.dravotro.onesignalpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class NotificationClickHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("OnesignalPush","onReceive: Received the click sending the webhook to onesignal");
        try{
            Context context = this.getApplicationContext();
            Intent intent = this.getIntent();
            final Bundle extras= intent.getExtras();
            // getInt yields 0 when "local_id" is missing, while null extras throw and land in the
            // catch.
            int nid = extras.getInt("local_id");
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.cancel(nid);

            JSONObject custom = new JSONObject(extras.getString("custom"));
            if (!extras.containsKey("onesignal_n"))
                OnesignalUtils.notificationClicked(context,custom.getString("i"));

            if (custom.has("u")) {
                Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(custom.getString("u")));
                next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(next);
            } else {
                // A non-null static instance is read as a running screen that holds the component.
                boolean isLive = (OnesignalPush.instance != null);
                String launchData = "";
                if (custom.has("a")) {
                    launchData = custom.getString("a");
                }
                // checkForIntent ignores any intent that lacks "onesignal_nid", so both keys must
                // be set before either branch forwards the bundle.
                extras.putInt("onesignal_nid", nid); //local_id
                extras.putString("data",launchData); //from custom.a
                if (isLive) {

                    // Only the action and the extras are carried over, and false makes
                    // checkForIntent run the click task at once.
                    Intent in = new Intent(intent.getAction());
                    Log.d("OnesignalPush", "onCreate: Intent called foreground :" + in);
                    in.putExtras(extras);
                    OnesignalPush.instance.checkForIntent(in, false);
                } else {
                    Intent in = getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    // If the package has no launchable activity, the intent is null and the tap
                    // opens nothing.
                    if (in != null) {
                        in.setAction(intent.getAction());
                        in.putExtras(extras); //data to be passed to launch activity
                        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                }
            }
        finish();
        }catch (Exception e){
            Log.e("OnesignalPush", "onReceive: ",e );
            finish();
        }
    }
}
