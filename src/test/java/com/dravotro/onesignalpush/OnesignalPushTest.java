/*
 * Checks the push component on the example screen under Robolectric, with the screen standing in
 * for the app's user. Before each test the component's static instance is cleared and a fresh
 * screen is built. The helpers build receive intents, run NotificationService by hand, and replay
 * PendingIntents into NotificationClickHandler as taps. Results are read from the notification
 * manager, the started activities and the screen's recorded event strings.
 */
package com.dravotro.onesignalpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import appinventor.ai_example_user.PushExample.Screen1;
import com.dravotro.onesignalpush.repack.OnesignalClickRequestSender;
import com.onesignal.GcmBroadcastReceiver;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OnesignalPushTest {
    /**
     * Notification id n-1 sits under i and the additional data under a; the events expect the a
     * object, {"page":"news"}, as the payload text.
     */
    private static final String CUSTOM = "{\"i\":\"n-1\",\"a\":{\"page\":\"news\"}}";
    /**
     * One button: n gives the title Read on the notification, and i gives the id read in
     * ActionButtonClicked.
     */
    private static final String BUTTONS = "[{\"n\":\"Read\",\"i\":\"read\"}]";

    private Application app;
    private NotificationManager manager;
    private Screen1 screen;

    @Before
    public void putOnScreen() {
        // Cleared so that a component instance left from an earlier test does not carry into this
        // one.
        OnesignalPush.instance = null;
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
        screen = Robolectric.buildActivity(Screen1.class).setup().get();
    }

    // The push extras as they reach the app; onesignal_n spares the open report to OneSignal's API.
    private Intent push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("custom", CUSTOM).putExtra("onesignal_n", "1");
        // Extras come as name, value pairs, so push("pri", "10") adds pri=10; a pair named custom
        // replaces the default, and an odd count throws.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        return push;
    }

    private StatusBarNotification post(Intent push) {
        // Earlier notifications are cleared first so the one returned belongs to this push; null
        // means it posted nothing.
        manager.cancelAll();
        // A new service is created for each push and its work is run directly, without the job
        // scheduler.
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(push);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        return posted.length == 0 ? null : posted[0];
    }

    private void tap(PendingIntent intent) {
        // Starts NotificationClickHandler with the intent the PendingIntent wraps, as a tap would.
        Robolectric.buildActivity(NotificationClickHandler.class, shadowOf(intent).getSavedIntent()).create();
    }

    private String last(List<String> events) {
        // Throws if no event has been recorded yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void puttingOnScreenCreatesChannelsAndDisablesOneSignalsReceiver() {
        // Setting up the screen alone must have created the three channels and turned off the
        // SDK's own receiver.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("OPH").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("OPL").getImportance());
        assertTrue(manager.getNotificationChannel("OPV").shouldVibrate());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, GcmBroadcastReceiver.class)));

        // With SDK_INT forced to O and OPL deleted, disableReceiver must bring the channel back,
        // and a push must still post.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        manager.deleteNotificationChannel("OPL");
        OnesignalUtils.disableReceiver(app);
        assertNotNull(manager.getNotificationChannel("OPL"));
        assertNotNull(post(push()));
    }

    @Test
    public void alertModeSendsLaterPushesToTheVibrationChannel() {
        // AlertMode affects later pushes at pri 10: Vibrate sends them to OPV and Sound to OPH.
        screen.push.AlertMode("Vibrate");
        assertEquals("OPV", post(push("pri", "10")).getNotification().getChannelId());
        screen.push.AlertMode("Sound");
        assertEquals("OPH", post(push("pri", "10")).getNotification().getChannelId());
    }

    @Test
    public void askPermissionAsksForPostNotifications() {
        screen.push.AskPermission();
        assertArrayEquals(new String[] {"android.permission.POST_NOTIFICATIONS"},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void setExternalIdReportsOnComplete() {
        screen.push.SetExternalId("user-7");
        assertTrue(last(screen.events).startsWith("OnComplete["));
        assertTrue(last(screen.events).contains("\"external_user_id\":\"user-7\""));
    }

    @Test
    public void pushBroadcastPostsNotificationAndRaisesNotificationReceived() {
        Intent push = push("title", "Hello", "alert", "World", "o", BUTTONS);
        // The broadcast is only checked to have queued a job under JOB_ID naming
        // NotificationService; post then does the work with the same intent.
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(NotificationService.class.getName(),
                jobs.getPendingJob(NotificationReceiver.JOB_ID).getService().getClassName());

        StatusBarNotification posted = post(push);
        Notification notification = posted.getNotification();
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        // A push without pri lands on the low-importance channel.
        assertEquals("OPL", notification.getChannelId());
        assertEquals("Read", notification.actions[0].title);
        // The small icon must be a real resource id, not 0.
        assertNotEquals(0, notification.getSmallIcon().getResId());
        // Exactly one event: the posted id and the a object as text.
        assertEquals(List.of("NotificationReceived[" + posted.getId() + ", {\"page\":\"news\"}]"), screen.events);

        // A custom extra without a gives empty payload text, which is why nothing follows the
        // comma.
        posted = post(push("custom", "{\"i\":\"n-3\"}"));
        assertEquals("NotificationReceived[" + posted.getId() + ", ]", last(screen.events));
    }

    @Test
    public void tapsCancelAndRaiseTheirEventsOrOpenTheUrl() {
        StatusBarNotification posted = post(push("o", BUTTONS));
        // Tapping the content cancels the notification and raises NotificationOpened with its id
        // and data.
        tap(posted.getNotification().contentIntent);
        assertEquals(0, manager.getActiveNotifications().length);
        assertEquals("NotificationOpened[" + posted.getId() + ", {\"page\":\"news\"}]", last(screen.events));
        // The notification is already cancelled, but its button PendingIntent still works and
        // carries the button id read.
        tap(posted.getNotification().actions[0].actionIntent);
        assertEquals("ActionButtonClicked[" + posted.getId() + ", read, {\"page\":\"news\"}]", last(screen.events));

        // With u set, the tap opens the URL as ACTION_VIEW; the a object here is empty.
        tap(post(push("custom", "{\"i\":\"n-2\",\"a\":{},\"u\":\"https://example.com/news\"}")).getNotification().contentIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/news"), opened.getData());
    }

    @Test
    public void tapAfterScreenClosedStartsTheAppAndRaisesTheEventOnceInitialised() {
        // destroy runs the screen's destroy listeners, so no live screen exists when the tap
        // comes.
        Screen1 closed = Robolectric.buildActivity(Screen1.class).setup().destroy().get();
        StatusBarNotification posted = post(push());
        tap(posted.getNotification().contentIntent);
        // Nothing reaches the destroyed screen. The tap starts an activity instead, and a screen
        // built from that intent gets NotificationOpened exactly once after setup.
        assertEquals(List.of(), closed.events);
        Screen1 started = Robolectric.buildActivity(Screen1.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(List.of("NotificationOpened[" + posted.getId() + ", {\"page\":\"news\"}]"), started.events);
    }

    @Test
    public void openResultFromOneSignalRaisesItsEvent() throws Exception {
        // The open result is built field by field: id 5 and the additional data become the event's
        // arguments.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.androidNotificationId = 5;
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject("{\"page\":\"news\"}");
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        // Setting up the screen must have registered an opened handler through the builder's init;
        // otherwise this is null and the call below throws.
        OneSignal.NotificationOpenedHandler handler = OneSignal.getCurrentOrNewInitBuilder().openedHandler;
        handler.notificationOpened(result);
        assertEquals("NotificationOpened[5, {\"page\":\"news\"}]", last(screen.events));
        // ActionTaken with an actionID raises ActionButtonClicked, with that id between the
        // notification id and the data.
        result.action.type = OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = "read";
        handler.notificationOpened(result);
        assertEquals("ActionButtonClicked[5, read, {\"page\":\"news\"}]", last(screen.events));
    }

    @Test
    public void clickReportPutsAppAndPlayerIds() throws Exception {
        // The saved app and player ids are what the report must send as app_id and player_id.
        OnesignalUtils.saveString(app, "GT_APP_ID", "app-1");
        OnesignalUtils.saveString(app, "GT_PLAYER_ID", "player-1");
        try (TestServer server = new TestServer(200, "{}")) {
            // run is called on the test thread, and nextRequest waits for the server to record the
            // request.
            new OnesignalClickRequestSender(app, server.url("/notifications/n-1")).run();
            String request = server.nextRequest();
            // The report must be a PUT to the given path, with a JSON body after the path.
            assertTrue(request, request.startsWith("PUT /notifications/n-1 {"));
            JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals("app-1", body.getString("app_id"));
            assertEquals("player-1", body.getString("player_id"));
            assertTrue(body.getBoolean("opened"));
        }
    }

    @Test
    public void emptyButtonListPostsNothing() {
        // An empty button list makes the service post no notification at all.
        assertNull(post(push("o", "")));
    }

    @Test
    public void readStreamReadsAnErrorAnswer() throws Exception {
        try (TestServer server = new TestServer(404, "no such notification")) {
            HttpURLConnection con = (HttpURLConnection) new URL(server.url("/x")).openConnection();
            // The body of a 404 must still be returned; HttpURLConnection gives it through the
            // error stream, since getInputStream throws.
            assertEquals("no such notification", OnesignalUtils.readStream(con));
        }
    }
}
