/*
 * Adapts OneSignal's external id callback: the results object is handed to the component's
 * OnComplete as its JSON text.
 */
package com.dravotro.onesignalpush.repack;

import com.dravotro.onesignalpush.OnesignalPush;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public final class OnesignalExternalIdHandler implements OneSignal.ExternalUserIdHandler {
    private OnesignalPush push;

    public OnesignalExternalIdHandler(OnesignalPush push) {
        this.push = push;
    }

    @Override
    public final void onComplete(JSONObject results) {
        push.OnComplete(results.toString());
    }
}
