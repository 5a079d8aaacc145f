package com.dravotro.onesignalpush;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class OnesignalPush$OnesignalPushClickHandler implements OneSignal.NotificationOpenedHandler {

    private OnesignalPush push;

    public OnesignalPush$OnesignalPushClickHandler(OnesignalPush push) {
        this.push = push;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Only ActionType.Opened counts as a body tap; every other type is reported as a button
        // click with actionID.
        OSNotificationAction.ActionType type = result.action.type;
        int nid = result.notification.androidNotificationId;
        String adata = result.notification.payload.additionalData.toString();
        if (type == OSNotificationAction.ActionType.Opened) {
            push.NotificationOpened(nid, adata);
        } else {
            push.ActionButtonClicked(nid, result.action.actionID, adata);
        }
    }
}
