package com.dravotro.onesignalpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

public class NotificationReceiver extends BroadcastReceiver {

    static final int JOB_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The push's extras (custom, title, alert, pri, licon, bicon, o) travel with the work.
        Log.i("OnesignalPush", "onReceive: Received a push, handing it to NotificationService");
        JobIntentService.enqueueWork(context, NotificationService.class, JOB_ID, intent);
    }
}
