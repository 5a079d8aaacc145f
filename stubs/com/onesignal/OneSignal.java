// Stand-in for the OneSignal Android SDK, which no registry here serves: the members that the
// component calls, and no service behind them.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneSignal {
    private static Builder currentBuilder;
    private static String externalUserId;

    private OneSignal() {
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface ExternalUserIdHandler {
        void onComplete(JSONObject results);
    }

    public static final class Builder {
        // Kept by init(): the SDK hands each open result of a notification it showed to it.
        public NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            currentBuilder = this;
        }
    }

    public static Builder getCurrentOrNewInitBuilder() {
        return currentBuilder != null ? currentBuilder : new Builder();
    }

    public static void setExternalUserId(String id, ExternalUserIdHandler handler) {
        JSONObject results = new JSONObject();
        try {
            results.put("previous_external_user_id", externalUserId == null ? JSONObject.NULL : externalUserId);
            externalUserId = id;
            results.put("external_user_id", externalUserId);
            results.put("success", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.onComplete(results);
    }
}
