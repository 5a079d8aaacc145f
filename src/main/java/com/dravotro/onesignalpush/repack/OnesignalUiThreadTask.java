/*
 * Packs a notification id and payload text into a Runnable whose run raises the component's
 * NotificationReceived with them, on whichever thread runs it.
 */
package com.dravotro.onesignalpush.repack;

import com.dravotro.onesignalpush.OnesignalPush;

public final class OnesignalUiThreadTask implements Runnable {
    private OnesignalPush push;
    private int notificationId;
    private String payload;

    public OnesignalUiThreadTask(OnesignalPush push, int notificationId, String payload) {
        this.push = push;
        this.notificationId = notificationId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        push.NotificationReceived(notificationId, payload);
    }
}
