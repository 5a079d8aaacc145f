// Stand-in for the OneSignal Android SDK, which no registry here serves: the members that the
// component calls, and no service behind them.
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The SDK's own push receiver, declared in the manifest so that the component can disable it.
// The SDK shows its pushes itself; this stand-in shows none.
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
