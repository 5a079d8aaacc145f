/*
 * Turns an incoming push's extras into a system notification on Android 8 and later. It picks a
 * channel from "pri" and the saved alert mode, tells a live OnesignalPush about the receipt,
 * fetches the optional large and big-picture images, adds one action per entry in "o", and posts
 * under a random id. Every tap target is a NotificationClickHandler intent that carries the same
 * extras plus "local_id", with action CLICK_NOTIFICATION for the body and CLICK_ACTION for
 * buttons. Any exception is logged and ends the job before anything is posted.
 */
package com.dravotro.onesignalpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService extends JobIntentService {

    /**
     * Request codes are drawn from 0 to 9999. PendingIntents with different codes stay separate,
     * so FLAG_UPDATE_CURRENT replaces an earlier one's extras only when both the code and the
     * intent match.
     */
    private PendingIntent createPendingIntent(final Intent intent){
        return PendingIntent.getActivity(this,new SecureRandom().nextInt(10000),intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Downloads on the calling worker thread and returns null on any failure, including a bad URL
     * or data that BitmapFactory cannot decode.
     */
    private static Bitmap getBitmapFromUrl(final String url){
        try{
            final URL imageUrl = new URL(url);
            try (InputStream in = imageUrl.openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }catch (Exception e){
            Log.e("OnesignalPush", "getBitmapFromURL: ",e );
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("OnesignalPush","onDestroy: Service is destroyed");
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // isAboveOreo is true only from API 26, so API 25 and lower get no notification here.
            if (!OnesignalUtils.isAboveOreo()) {
                Log.i("OnesignalPush", "This device is < Android 8");
                return;
            }
            Log.d("OnesignalPush", "onHandleWork: " + intent);
            Bundle extras = intent.getExtras();
            Set<String> keys = extras.keySet();

            for(String key : keys){
                Log.d("OnesignalPush", "Key : " + key + " & value : " + extras.get(key).toString());
            }
            NotificationManager notiM = this.getSystemService(NotificationManager.class);
            String channelId = "OPL";
            // Priority defaults to 5, and only exactly 10 selects "OPH": "pri" of "10" gives OPH
            // and "9" gives OPL. A non-numeric "pri" throws, so nothing is posted.
            int pri = 5;
            if (extras.containsKey("pri")) {
                pri = Integer.parseInt(extras.getString("pri"));
            }
            if (pri == 10) {
                channelId = "OPH";
            }
            // Vibration mode overrides priority, so even pri 10 ends on "OPV". getString returns
            // "" when the key is unset, so equals is never called on null.
            if (OnesignalUtils.getString(this, "alert_mode_push").equals("vibration")) {
                channelId = "OPV";
            }
            String title = extras.getString("title");
            String alert = extras.getString("alert");
            boolean hasLargeIcon = extras.containsKey("licon");
            boolean hasBigIcon = extras.containsKey("bicon");
            Random rand = new SecureRandom();
            Intent click = new Intent(this,NotificationClickHandler.class);
            Notification.Builder builder = new Notification.Builder(this,channelId);
            // The id is a random non-negative int, and a repeated id replaces the notification
            // already shown under it. It is stored as "local_id" so the click handler can cancel
            // the same one.
            int nid = rand.nextInt(Integer.MAX_VALUE);
            extras.putInt("local_id",nid);
            // A missing or malformed "custom" throws here, which ends the job with nothing posted.
            JSONObject custom = new JSONObject(extras.getString("custom"));
            boolean appIsOff = (OnesignalPush.instance == null);
            String launchData = "";
            // Only while the component exists does it get NotificationReceived. Here "a", when
            // present, must be a JSON object; a non-object "a" throws, and nothing is posted.
            if (!appIsOff) {
                if (custom.has("a"))
                    launchData = custom.getJSONObject("a").toString();
                OnesignalPush.instance.fireOnUiThread(nid,launchData);
            }

            click.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // NotificationClickHandler carries this action over to the intent it forwards to the
            // app.
            click.setAction(OnesignalUtils.CLICK_NOTIFICATION);
            click.putExtras(extras);

            builder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setSmallIcon(this.getResources().getIdentifier("ic_os_notification_fallback_white_24dp", "drawable", this.getPackageName()))
                    .setWhen(System.currentTimeMillis())
                    .setContentText(alert);

            builder.setContentIntent(this.createPendingIntent(click));
            Bitmap bitmap;
            // Each image is fetched only when its key is present. A failed download just leaves
            // that part out, and the notification is still posted.
            if (hasLargeIcon) {
                bitmap = getBitmapFromUrl(extras.getString("licon"));
                if(bitmap != null){
                    builder.setLargeIcon(bitmap);
                }else{
                    Log.e("OnesignalPush", "setting large icon failed because it is null");
                }
            }
            if (hasBigIcon) {
                bitmap = getBitmapFromUrl(extras.getString("bicon"));
                if(bitmap != null){
                    // The expanded big-picture view reuses the alert text as its summary.
                    builder.setStyle(new Notification.BigPictureStyle()
                            .setSummaryText(alert)
                            .bigPicture(bitmap));
                }else{
                    Log.e("OnesignalPush", "setting big icon failed because got null bitmap");
                }
            }

            // "o" must be a JSON array of objects, each with a label "n" and an action id "i". A
            // missing key throws, and nothing is posted.
            if (extras.containsKey("o")) {
                String buttonJson = extras.getString("o");
                if (buttonJson.isEmpty())
                    return;
                final JSONArray buttons = new JSONArray(buttonJson);
                JSONObject button;
                for (int i = 0; i < buttons.length(); i++) {
                    button = buttons.getJSONObject(i);
                    String label = button.getString("n");
                    String actionId = button.getString("i");
                    // The shared bundle gets this button's "n" and "aI" just before it is attached
                    // to this button's intent, so each action carries its own label and id.
                    extras.putString("n", label);
                    extras.putString("aI", actionId);
                    Intent buttonClick = new Intent(this,NotificationClickHandler.class);
                    buttonClick.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    buttonClick.setAction(OnesignalUtils.CLICK_ACTION);
                    buttonClick.putExtras(extras);
                    // Icon 0 adds the action with no icon resource.
                    builder.addAction(0,label,this.createPendingIntent(buttonClick));
                }
            }
            // Posting under nid, the same value stored as "local_id", lets the click handler
            // cancel exactly this notification.
            notiM.notify(nid,builder.build());
            Log.i("OnesignalPush","Notified!");
        } catch (Exception e) {
            Log.e("OnesignalPush", "onHandleWork: ",e );
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        Log.i("OnesignalPush","onStopCurrentWork: Work is stopping now");
        return super.onStopCurrentWork();
    }
}
