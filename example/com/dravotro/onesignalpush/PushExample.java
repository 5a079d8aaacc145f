/*
 * Builds the screen first, so the component exists before any push arrives. The extras file
 * becomes one receive intent addressed to the app's own package, which is broadcast and then
 * delivered by idling the main looper. The same intent is then handed straight to a new
 * NotificationService's onHandleWork. Each active notification is printed and its content
 * PendingIntent is replayed into NotificationClickHandler, so every posted notification gets one
 * simulated tap.
 */
package com.dravotro.onesignalpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import appinventor.ai_example_user.PushExample.Screen1;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: puts the example screen up, then does Android's part for one push read from a JSON
// file of push extras (-Dpush=FILE, example/push.json by default): broadcasts it to the app, runs
// the queued NotificationService work, prints the posted notification and taps it.
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    @Test
    public void run() throws Exception {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        // The path comes from the push system property, or example/push.json when it is unset, and
        // the file's whole text must be one JSON object.
        JSONObject extras = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("push", "example/push.json")))));
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(screen.getPackageName());
        // Each top-level key becomes a string extra of the same name, read with getString.
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            push.putExtra(key, extras.getString(key));
        }
        screen.sendBroadcast(push);
        // Idling the main looper delivers the queued broadcast, so the receiver's enqueueWork has
        // run before the work is done by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        // The queued job is not waited on; onHandleWork is called directly with the intent the
        // receiver got.
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(push);

        for (StatusBarNotification posted : screen.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("Posted notification " + posted.getId() + " on channel " + n.getChannelId()
                    + ": " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
            // A notification with no buttons has null actions, so an empty array is iterated
            // instead.
            for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                System.out.println("  button " + action.title);
            }
            System.out.println("Tapping it");
            // getSavedIntent recovers the intent the PendingIntent wraps, and creating
            // NotificationClickHandler with it acts as the tap.
            Robolectric.buildActivity(NotificationClickHandler.class, shadowOf(n.contentIntent).getSavedIntent()).create();
        }
    }
}
