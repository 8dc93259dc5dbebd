/*
 * Runs a started service that, on each start, sends a broadcast to MyReceiver at once and then
 * every two hours through a Handler created on the thread that runs onStartCommand. Returning
 * START_STICKY asks the system to recreate the service after the process is killed. onDestroy
 * sends a broadcast with FLAG_INCLUDE_STOPPED_PACKAGES, and ServiceReceiver starts this service on
 * any broadcast it receives.
 */
package com.sylanex.hanson.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class GetNotification extends Service {

    Handler handler;
    private Context mContext;

    public GetNotification(){
        super();
    }

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
    }

    /**
     * The system builds services with the no-argument constructor, and onCreate replaces mContext
     * with the application context either way.
     */
    public GetNotification(Context applicationContext) {
        super();
        this.mContext = applicationContext;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnableCode);
        }
        Intent broadcastIntent = new Intent("com.sylanex.hanson.android.action.broadcast");
        broadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (handler != null) {
                handler.removeCallbacks(runnableCode);
            }
            handler = new Handler();
            handler.post(runnableCode);
        }catch (Exception e){
            // If setting up the loop throws, the service stops itself; START_STICKY is still
            // returned.
            stopSelf();
            e.printStackTrace();
        }
        return START_STICKY;
    }

    // Triggers the schedule check every two hours
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // mContext is set in onCreate, which runs before onStartCommand can post this
            // runnable, so it is not null here.
            Intent intent = new Intent(mContext, MyReceiver.class);
            intent.putExtra("myAction", "mDoNotify");
                sendBroadcast(intent);

            // 120*60*1000 = 7,200,000 ms = 2 hours. Each onStartCommand replaces the previous
            // chain with a new one.
            handler.postDelayed(runnableCode, 120*60*1000);
        }
    };
}
