package com.sylanex.hanson.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Starts GetNotification on any broadcast. If the start fails, the error is ignored.
            context.startService(new Intent(context, GetNotification.class));
        }catch (Exception e){}
    }
}
