/*
 * Runs on demand to route a notification-click intent to the push object, calling one of two
 * callbacks with the stored notification id and payload depending on the intent's action.
 */
package com.dravotro.onesignalpush.repack;

import android.content.Intent;

import com.dravotro.onesignalpush.OnesignalPush;
import com.dravotro.onesignalpush.OnesignalUtils;

public final class OnesignalNotificationClickTask implements Runnable {
    private Intent intent;
    private String payload;
    private OnesignalPush push;
    private int notificationId;

    public OnesignalNotificationClickTask(OnesignalPush push, Intent intent, int notificationId, String payload) {
        this.push = push;
        this.intent = intent;
        this.notificationId = notificationId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only the two actions defined in OnesignalUtils are handled, and any other action makes
        // run do nothing.
        if (intent.getAction().equals(OnesignalUtils.CLICK_NOTIFICATION)) {
            push.NotificationOpened(notificationId, payload);
        }
        else if (intent.getAction().equals(OnesignalUtils.CLICK_ACTION)) {
            // The middle argument is the string extra stored under "aI" in the intent.
            push.ActionButtonClicked(notificationId, intent.getExtras().getString("aI"), payload);
        }
    }
}
