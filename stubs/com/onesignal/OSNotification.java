// Stand-in for the OneSignal Android SDK, which no registry here serves: the members that the
// component calls, and no service behind them.
package com.onesignal;

public class OSNotification {
    public int androidNotificationId;
    public OSNotificationPayload payload;
}
