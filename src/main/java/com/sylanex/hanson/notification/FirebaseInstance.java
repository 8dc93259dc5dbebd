/*
 * Receives Firebase Cloud Messaging data messages and acts on the payload's "area" value. "rating"
 * and "message" post a notification, and "wo" syncs work orders and then posts one. "vehicle",
 * "schedule" and "parts" each run the matching database sync with no notification. The three
 * notification methods build alike: on Android O and later they get or create the "jrs_channel_1"
 * channel, then set the shared colour, icons and default sound before their own title, expanded
 * text and tap action. Each PendingIntent and each posted notification gets a fresh random number,
 * so earlier notifications stay on screen rather than being replaced.
 */
package com.sylanex.hanson.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylanex.hanson.R;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.WorkOrder;
import com.sylanex.hanson.workorder.WorkOrderDB;

import java.util.Random;

public class FirebaseInstance extends FirebaseMessagingService{


    /**
     * The system creates the service through this no-argument constructor; the class keeps no
     * fields, so there is nothing to set up.
     */
    public FirebaseInstance() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getData() is a string map, and String.valueOf turns a missing "area" key into the text
        // "null". That matches none of the branches below, so such a message is ignored rather
        // than throwing.
        String area = String.valueOf(remoteMessage.getData().get("area"));

        // These are separate ifs, but area holds one value, so at most one branch runs; matching
        // ignores case, so "WO" and "wo" act alike.
        if(area.equalsIgnoreCase("rating")){
            ratingNotification();
        }

        if(area.equalsIgnoreCase("message")){

            // The shown text comes from the "msg" key, which is null when absent; userMessage then
            // displays it as the word null through string concatenation.
            String messageData= remoteMessage.getData().get("msg");

            userMessage(messageData);

        }

        // The notification is posted only after maintenanceSync returns, so an exception thrown by
        // the sync skips the notification.
        if(area.equalsIgnoreCase("wo")){
                WorkOrderDB db = new WorkOrderDB(this);
                db.maintenanceSync();
                sendNotificationWorkorder();
        }
        // The vehicle, schedule and parts areas only refresh local data; the user sees nothing for
        // them.
        if(area.equalsIgnoreCase("vehicle")){
            VehicleDB v_db = new VehicleDB(this);
            v_db.vehicleSync();
        }
        if(area.equalsIgnoreCase("schedule")){
            ScheduleDB s_db = new ScheduleDB(this);
            s_db.scheduleSync();
        }
        if(area.equalsIgnoreCase("parts")){
            PartsDB s_db = new PartsDB(this);
            s_db.partsSync();
        }
    }


    /**
     * Posts a fixed-text notice of a new work order; tapping it opens the WorkOrder activity.
     */
    public void sendNotificationWorkorder() {


        // getSystemService can return null, so every use of the manager is guarded; with a null
        // manager no channel is created and nothing is posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.heavylogo);
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(this,WorkOrder.class);

        Bundle b=new Bundle();
        // The bundle is empty, so the activity gets no extras. The PendingIntent below takes a
        // random request code, because with FLAG_UPDATE_CURRENT an equal intent under a reused
        // code would update the existing PendingIntent instead of getting its own.
        notifyIntent.putExtras(b);

//        Create the PendingIntent
        PendingIntent notifyPendingIntent =        PendingIntent.getActivity(
                this, new Random().nextInt(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        // From Android O a notification must name a channel, so the channel is looked up or
        // created before the builder is made with its id; older versions use the channel-less
        // builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create a notification channel
            NotificationChannel notificationChannel = null;

            if (notificationManager != null) {
                // The channel is created only when the lookup returns null. Once it exists the
                // system keeps its settings, so changing the importance or description here has no
                // effect where it was already made.
                notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");

                if (notificationChannel == null) {

                    int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", importance);
                    notificationChannel.setDescription("jrs_first_channel");
                    notificationManager.createNotificationChannel(notificationChannel);
                }
             }
            // If the manager was null the builder still names "jrs_channel_1", but nothing is
            // posted because notify is guarded too.
            mNotifyBuilder = new NotificationCompat.Builder(this, "jrs_channel_1");
        }else{
            mNotifyBuilder = new NotificationCompat.Builder(this);
        }

        // The later setContentTitle call replaces this one; the last value set is the one shown.
        mNotifyBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mNotifyBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mNotifyBuilder.setLargeIcon(icon);
        mNotifyBuilder.setSound(notificationSound);

        // Auto-cancel removes the notification once the user taps it.
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setSmallIcon(R.drawable.notification);


        // Set the style of the expanded content
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.tap_on_notification_seewo)));

        mNotifyBuilder.setContentTitle(getString(R.string.new_workorder_created));
        mNotifyBuilder.setContentIntent(notifyPendingIntent);


        Notification notification = mNotifyBuilder.build();
        if (notificationManager != null) {
            // A random ID per post adds each notification beside earlier ones, whereas a repeated
            // ID would replace the earlier one; two posts collide only if Random returns the same
            // int.
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }
    /**
     * Shows the text of a "message" push as the expanded body under the app name. Tapping opens
     * the WorkOrder activity with no extras, the same target as sendNotificationWorkorder.
     */
    public void userMessage(String data) {


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.heavylogo);

        Intent notifyIntent = new Intent(this,WorkOrder.class);

        Bundle b=new Bundle();
        notifyIntent.putExtras(b);

        PendingIntent notifyPendingIntent =        PendingIntent.getActivity(
                this, new Random().nextInt(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );


        // Same lookup-or-create step as the other methods, all sharing the single "jrs_channel_1"
        // channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create a notification channel
            NotificationChannel notificationChannel = null;

            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");

                if (notificationChannel == null) {

                    int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", importance);
                    notificationChannel.setDescription("jrs_first_channel");
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            }

            mNotifyBuilder = new NotificationCompat.Builder(this, "jrs_channel_1");
        }else{
            mNotifyBuilder = new NotificationCompat.Builder(this);
        }

        mNotifyBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mNotifyBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mNotifyBuilder.setLargeIcon(icon);
        mNotifyBuilder.setSound(notificationSound);

        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setSmallIcon(R.drawable.notification);


        // Set the style of the expanded content
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(""+data));

        // Both title calls here set the same app_name text.
        mNotifyBuilder.setContentTitle(getString(R.string.app_name));
        mNotifyBuilder.setContentIntent(notifyPendingIntent);


        Notification notification = mNotifyBuilder.build();
        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

    /**
     * Asks the user to rate the app. Tapping opens the com.sylanex.hanson store page through the
     * market: scheme.
     */
    public void ratingNotification() {


        // Unlike the other two methods, the tap target is an implicit view intent rather than a
        // class of this app, so what opens depends on which installed app handles that URI.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.heavylogo);
        // Opens the app's store page
        Intent notifyIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+"com.sylanex.hanson"));

        Bundle b=new Bundle();
        notifyIntent.putExtras(b);

//        Create the PendingIntent
        PendingIntent notifyPendingIntent =        PendingIntent.getActivity(
                this, new Random().nextInt(), notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create a notification channel
            NotificationChannel notificationChannel = null;

            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");

                if (notificationChannel == null) {

                    int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", importance);
                    notificationChannel.setDescription("jrs_first_channel");
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            }

            mNotifyBuilder = new NotificationCompat.Builder(this, "jrs_channel_1");
        }else{
            mNotifyBuilder = new NotificationCompat.Builder(this);
        }

        mNotifyBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mNotifyBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mNotifyBuilder.setLargeIcon(icon);
        mNotifyBuilder.setSound(notificationSound);

        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setSmallIcon(R.drawable.notification);


        // Set the style of the expanded content
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.rating2)));

        // rating1 replaces the app-name title, and rating2 supplies the expanded text.
        mNotifyBuilder.setContentTitle(getString(R.string.rating1));
        mNotifyBuilder.setContentIntent(notifyPendingIntent);


        Notification notification = mNotifyBuilder.build();
        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

}
