package com.sylanex.hanson.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Starts GetNotification on any broadcast. If the start fails, the error is logged.
            context.startService(new Intent(context, GetNotification.class));
        }catch (Exception e){
            Log.e("ServiceReceiver", "Failed to start GetNotification", e);
        }
    }
}
