/*
 * Static helpers shared by the component, the service and the click handler. They set up channels
 * and disable a receiver, check SDK levels, and keep strings in the SharedPreferences file named
 * after the OneSignal class. They also send a click report in the background and read an HTTP
 * response body.
 */
package com.dravotro.onesignalpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.onesignal.GcmBroadcastReceiver;
import com.onesignal.OneSignal;
import com.dravotro.onesignalpush.repack.OnesignalClickRequestSender;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class OnesignalUtils {

    /**
     * These actions are set by NotificationService on its body and button tap intents and carried
     * forward by NotificationClickHandler.
     */
    public static final String CLICK_NOTIFICATION = "com.example.onesignal.notification.click";
    public static final String CLICK_ACTION = "com.example.onesignal.notification.action.click";

    public static void disableReceiver(Context context) {

        Log.i("OnesignalPush", "disableReceiver: called");
        if (isAboveOreo()) {
            NotificationManager notiM = context.getSystemService(NotificationManager.class);
            // A channel's sound and vibration cannot be changed once it is created, so "OPV" is
            // deleted and remade for its settings to apply. "OPL" and "OPH" keep whatever settings
            // they were first created with.
            notiM.deleteNotificationChannel("OPV");
            NotificationChannel vibration, low, high;
            vibration = new NotificationChannel("OPV", "Vib", NotificationManager.IMPORTANCE_HIGH);
            low = new NotificationChannel("OPL", "Low", NotificationManager.IMPORTANCE_LOW);
            high = new NotificationChannel("OPH", "High", NotificationManager.IMPORTANCE_HIGH);
            vibration.enableVibration(true);
            // A null sound makes "OPV" vibrate without any sound.
            vibration.setSound(null, null);
            notiM.createNotificationChannel(high);
            notiM.createNotificationChannel(low);
            notiM.createNotificationChannel(vibration);
            Log.i("OnesignalPush", "Notifications channels has been created");
        }
        // From API 31 the OneSignal SDK's GcmBroadcastReceiver is disabled, and below that this
        // package's NotificationReceiver. DONT_KILL_APP keeps the running process alive.
        context.getPackageManager().setComponentEnabledSetting(
                isAboveR() ? new ComponentName(context, GcmBroadcastReceiver.class)
                        : new ComponentName(context, NotificationReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    public static String getString(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(OneSignal.class.getSimpleName(), 0);
        // Returns "" for a missing key, so callers can compare the result without a null check.
        return prefs.getString(name, "");
    }

    public static boolean isAboveOreo() {
        // True from API 26 upward.
        return Build.VERSION.SDK_INT > 25;
    }

    public static boolean isAboveR() {
        return Build.VERSION.SDK_INT > 30;
    }

    /**
     * The request runs on a new thread because network I/O on the main thread throws on Android,
     * and NotificationClickHandler calls this from onCreate.
     */
    public static void notificationClicked(Context context,String uniqueId){
        String url = "https://api.onesignal.com/notifications/" + uniqueId;

        OnesignalClickRequestSender sender = new OnesignalClickRequestSender(context,url);
        new Thread(sender).start();

    }

    public static String readStream(HttpURLConnection con){
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br;
            InputStream is;
            // Integer division groups status codes: 204 gives 2 and reads the input stream, while
            // 404 gives 4 and reads the error stream.
            if( (con.getResponseCode() / 100) == 2) {
                // if success request, connection access will be in the stream
                is = con.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                int ln;
                while( (ln = br.read()) != -1){
                    sb.append((char)ln);
                }
                br.close();
                return sb.toString();
            }else{
                // if error request, connection access will be in the errorStream
                is = con.getErrorStream();
                br = new BufferedReader(new InputStreamReader(is));
                int ln;
                while( (ln = br.read()) != -1){
                    sb.append((char)ln);
                }
                br.close();
                return sb.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null is returned on any exception, including a connection failure or a missing error
        // stream.
        return null;
    }

    public static void saveString(Context context, String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences(OneSignal.class.getSimpleName(), 0);
        // apply writes to disk in the background, while getString sees the new value at once
        // within this process.
        prefs.edit().putString(name, value).apply();
    }
}
