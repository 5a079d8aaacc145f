/*
 * Bridges push notifications to App Inventor block events. On construction it registers as the
 * static instance, recreates channels and disables a receiver through disableReceiver, and starts
 * OneSignal with a click handler. It also runs verification except in the companion and checks the
 * launching intent for a click forwarded by NotificationClickHandler. NotificationReceived comes
 * from NotificationService through fireOnUiThread, and NotificationOpened and ActionButtonClicked
 * come from the OneSignal SDK's handler. The static instance is cleared on destroy only while it
 * still points to this object.
 */
package com.dravotro.onesignalpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.OnDestroyListener;
import com.google.appinventor.components.runtime.ReplForm;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.dravotro.onesignalpush.repack.OnesignalNotificationClickTask;
import com.dravotro.onesignalpush.repack.OnesignalInitRunner;
import com.dravotro.onesignalpush.repack.OnesignalUiThreadTask;
import com.dravotro.onesignalpush.repack.OnesignalExternalIdHandler;
import com.dravotro.onesignalpush.repack.OnesignalUserVerifier;

public class OnesignalPush extends AndroidNonvisibleComponent implements Component, OnDestroyListener {

    /**
     * The value is set by the constructor and cleared when its screen is destroyed.
     * NotificationService and NotificationClickHandler read non-null as "app is running".
     */
    public static OnesignalPush instance;

    public static boolean isInitialized = false;

    /**
     * The screen's activity, used for preferences, channel setup, the launch intent and the UI
     * thread.
     */
    private final Activity activity;

    public OnesignalPush(ComponentContainer container) {
        super(container.$form());
        this.activity = container.$context();
        instance = this;
        // Registration makes onDestroy run with the screen, and onDestroy clears the static
        // instance.
        form.registerForOnDestroy(this);
        // set default channels
        OnesignalUtils.disableReceiver(activity);
        // Taps on notifications that the OneSignal SDK opens arrive in OnesignalPushClickHandler.
        OneSignal.getCurrentOrNewInitBuilder().setNotificationOpenedHandler(new OnesignalPushClickHandler(this)).init();

        if (container.$form() instanceof ReplForm) {
            Log.i("OnesignalPush", "Skipping verification because of companion");
        } else {
            OnesignalUserVerifier.verify(activity, "onesignal-push");
        }

        //check for launch intent
        checkForIntent(activity.getIntent(), true);
        Log.i("OneSignalPush", "Extension is Initialised");
    }

    public void ActionButtonClicked(int notificationId, String actionId, String launchData) {
        EventDispatcher.dispatchEvent(this, "ActionButtonClicked", notificationId, actionId, launchData);
    }

    /**
     * Any value other than exactly "Sound" saves "vibration", so "sound" in lower case selects
     * vibration. NotificationService reads this key to choose channel "OPV".
     */
    public void AlertMode(String type) {
        String mode;
        if (type.equals("Sound")) {
            mode = "sound";
        } else {
            mode = "vibration";
        }
        OnesignalUtils.saveString(activity, "alert_mode_push", mode);
    }

    public void AskPermission(){
        if(Build.VERSION.SDK_INT > 31){
            form.AskForPermission("android.permission.POST_NOTIFICATIONS");
        }
    }

    public void NotificationOpened(int notificationId, String launchData) {
        EventDispatcher.dispatchEvent(this, "NotificationOpened", notificationId, launchData);
    }

    public void NotificationReceived(int notificationId, String launchData) {
        EventDispatcher.dispatchEvent(this, "NotificationReceived", notificationId, launchData);
    }

    public void OnComplete(String message) {
        EventDispatcher.dispatchEvent(this, "OnComplete", message);
    }

    public void SetExternalId(String externalID) {
        OneSignal.setExternalUserId(externalID, new OnesignalExternalIdHandler(this));
    }

    // Runs the click task now, or once the form is initialized when waitForInitialize is true
    protected final void checkForIntent(final Intent intent, boolean waitForInitialize) {
        // A null intent is ignored, and so is one without "onesignal_nid", such as an ordinary
        // launch.
        if (intent == null) {
            Log.i("OnesignalPush", "checkForIntent: ");
            return;
        }
        if (!intent.hasExtra("onesignal_nid"))
            return;
        int nid = intent.getExtras().getInt("onesignal_nid");
        // "data" is null when the key is absent.
        String launchData = intent.getExtras().getString("data");
        Runnable runnable = new OnesignalNotificationClickTask(this,intent,nid,launchData);
        if (waitForInitialize)
            form.registerForOnInitialize(new OnesignalInitRunner(runnable));
        else
            runnable.run();
    }

    @Override
    public void onDestroy() {
        // The check keeps a screen that is destroyed later from clearing an instance set by a
        // newer component.
        if (instance == this)
            instance = null;
    }

    /**
     * NotificationService calls this from its worker thread, and posting to the UI thread makes
     * the event dispatch run there.
     */
    public void fireOnUiThread(int nid, String launchData) {
        activity.runOnUiThread(new OnesignalUiThreadTask(this, nid, launchData));
    }

    public static class OnesignalPushClickHandler implements OneSignal.NotificationOpenedHandler {

        private OnesignalPush push;

        public OnesignalPushClickHandler(OnesignalPush push) {
            this.push = push;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType type = result.action.type;
            int nid = result.notification.androidNotificationId;
            String additionalData = result.notification.payload.additionalData.toString();
            // Opened maps to NotificationOpened, and every other action type is treated as a
            // button press with the action's id.
            if (type == OSNotificationAction.ActionType.Opened) {
                push.NotificationOpened(nid, additionalData);
            } else {
                push.ActionButtonClicked(nid, result.action.actionID, additionalData);
            }
        }
    }
}
