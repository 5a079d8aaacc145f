// Stand-in for the OneSignal Android SDK, which no registry here serves: the members that the
// component calls, and no service behind them.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
