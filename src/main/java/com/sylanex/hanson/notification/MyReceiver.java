/*
 * Checks stored maintenance schedules when its broadcast arrives and, for each one that is due,
 * posts an inspection or work-order notification and advances the schedule. onReceive stores the
 * context in mContext, which every other method reads, so they must run after it in the same
 * broadcast. A meter schedule is due once the vehicle's meter reaches the last baseline plus the
 * frequency. A duration schedule is due once 10:00 AM on its stored date has passed. Each firing
 * decrements the remaining repetitions, and schedules with none left are skipped.
 */
package com.sylanex.hanson.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.schedule.HVI_ScheduleNew;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.CreateWorkOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        SharedValue val  = new SharedValue(context);
        // The "notificationswitch" setting defaults to true, so checks run unless it was turned
        // off; when off, schedules are neither notified nor advanced.
        Boolean notificate = val.getBoolean("notificationswitch",true);
        if(notificate){
            checkSchedule();
        }
    }

    private void checkSchedule() {
        ScheduleDB schedule = new ScheduleDB(mContext);
        List<HVI_ScheduleNew> list = schedule.getScheduleList();
        for (int i=0; i<list.size(); i++){
            String id = list.get(i).getmId();
            String  vehicle_no   	        = list.get(i).getVehicle_no();
            String  schedule_name       	= list.get(i).getSchedule_name();
            String  vehicle_name         	= list.get(i).getVehicle_name();
            String  note         	        = list.get(i).getNote();
            String  schedule_type           = list.get(i).getSchedule_type();
            String  recurring_method        = list.get(i).getRecurring_method();
            int     repetition     	        = 0;
            try {
                // A blank or non-numeric repetition leaves it at 0, which fails both repetition>0
                // tests, so that schedule is never processed.
                repetition     	        = Integer.parseInt(list.get(i).getRepetition());
            }catch ( Exception e){}

            // Recurrence is matched by numeric code ("1" meter, "2" duration) or by the localized
            // label, so both stored forms are accepted.
            if( (recurring_method.equals("1") || recurring_method.equalsIgnoreCase(mContext.getString(R.string.meter_reading))) && repetition>0 ) {

                double reading = 0;
                // Get current reading
                VehicleDB vdb = new VehicleDB(mContext);

                try {
                    // Only the first vehicle with this serial is used. Its meter text is split on
                    // whitespace and the first token parsed, so "1520 km" gives 1520; any failure
                    // leaves reading at 0.
                    List<HVI_VehiclesInv> vlist = vdb.getVehicleFromSerial(vehicle_no);
                    if(vlist.size()>0){
                        String meter = vlist.get(0).getVehicle_meter();
                        String[] temp = meter.split("\\s+"); //get reading/uom pairs
                        reading = Double.parseDouble(temp[0]);
                    }
                }catch (Exception e){}
                double freq = 0;
                try {
                    freq = Double.parseDouble(list.get(i).getReading_frequency());
                }catch ( Exception e){}
                double freq_ = 0;
                try {
                    freq_ = Double.parseDouble(list.get(i).getIni_reading());
                }catch ( Exception e){}

                // m_freq is the next due reading, baseline plus frequency. With an initial reading
                // of 1000 and a frequency of 500 it is 1500, so a meter of 1520 fires.
                // updateScheduleMeter then stores 1500, not 1520, so the next due reading is 2000.
                double m_freq =freq_+freq;

                // Type is also matched by label or code, "1" inspection and "2" work order; any
                // other type is skipped and the schedule is left unchanged.
                if (schedule_type.equalsIgnoreCase(mContext.getString(R.string.inspection)) || schedule_type.equals("1")){

                    String group_type         		= list.get(i).getChecklist_group();
                    if(m_freq<=reading ){

                        // Mode 1 makes the notification text include the frequency and the current
                        // meter reading.
                        sendNotificationInspection(vehicle_name, vehicle_no, group_type, schedule_name,1,""+freq,""+reading,""+note);
                        // Decrementing here means a schedule with repetition 3 fires at most three
                        // times before the repetition>0 test excludes it.
                        updateScheduleMeter(id, repetition-1, m_freq);
                    }

                }else if(schedule_type.equalsIgnoreCase(mContext.getString(R.string.workorder)) || schedule_type.equals("2")){
                    String item         		= list.get(i).getWorkorder_item();

                    if(m_freq<=reading){

                        sendNotificationWorkorder(vehicle_name, vehicle_no,item, schedule_name,1,""+freq,""+reading,""+note);
                        updateScheduleMeter(id, repetition-1, m_freq);
                    }

                }

            }else if( (recurring_method.equals("2") || recurring_method.equalsIgnoreCase(mContext.getString(R.string.duration))) && repetition>0 ){

                String frequency = list.get(i).getDuration_frequency();
                Calendar date = Calendar.getInstance();

                // The same pattern later parses the stored date with a fixed 10:00 AM appended.
                // The English locale keeps month abbreviations parseable whatever the device
                // language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                try {
                    // Formatting and re-parsing the current time drops seconds and milliseconds,
                    // so the comparison is made at minute precision.
                    Date date1 = dateFormat.parse(dateFormat.format(date.getTime()));

                    Date startDate = dateFormat.parse(list.get(i).getSchedule_date()+" 10:00 AM");

                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    // The next date counts from today, not from the old schedule date, so a late
                    // check shifts the following due date by the same delay. An unmatched
                    // frequency adds nothing, and the stored date becomes today.
                    Calendar c = Calendar.getInstance();

                    if(frequency.equalsIgnoreCase(mContext.getString(R.string.daily)) || frequency.equals("1")) {
                        c.add(Calendar.DATE, 1);
                    }else if(frequency.equalsIgnoreCase(mContext.getString(R.string.weekly)) || frequency.equals("7")){
                        c.add(Calendar.DATE, 7);
                    }else if(frequency.equalsIgnoreCase(mContext.getString(R.string.monthly)) || frequency.equals("30")){
                        c.add(Calendar.DATE, 30);
                    }else if(frequency.equalsIgnoreCase(mContext.getString(R.string.quarterly)) || frequency.equals("90")){
                        c.add(Calendar.DATE, 90);
                    }else if(frequency.equalsIgnoreCase(mContext.getString(R.string.half_yearly)) || frequency.equals("180")){
                        c.add(Calendar.DATE, 180);
                    }else if(frequency.equalsIgnoreCase(mContext.getString(R.string.yearly)) || frequency.equals("365")){
                        c.add(Calendar.DATE, 365);
                    }

                    // Only the day is kept; 10:00 AM is re-added on the next read, matching the
                    // dd-MMM-yyyy part of the parse pattern.
                    String newDate = dateFormat1.format(c.getTime());

                    if (schedule_type.equalsIgnoreCase(mContext.getString(R.string.inspection)) || schedule_type.equals("1")){

                        String group_type         		= list.get(i).getChecklist_group();

                        // before is strict, so the schedule fires on the first check made after
                        // 10:00 AM on its date.
                        if(startDate.before(date1)){
                            // Mode 2 leaves the meter reading out of the text, so an empty string
                            // is passed for it.
                            sendNotificationInspection(vehicle_name, vehicle_no, group_type, schedule_name,2,""+frequency,"",""+note);
                            updateScheduleDate(id, repetition-1, newDate);
                        }

                    }else if(schedule_type.equalsIgnoreCase(mContext.getString(R.string.workorder)) || schedule_type.equals("2")){
                        String item         		= list.get(i).getWorkorder_item();

                        if(startDate.before(date1)){
                            sendNotificationWorkorder(vehicle_name, vehicle_no,item, schedule_name,2,""+frequency,"",""+note);
                            updateScheduleDate(id, repetition-1, newDate);
                        }
                    }
                } catch (ParseException e) {
                    // A date that does not match the pattern is logged and that schedule is left
                    // unchanged; the loop goes on to the next one.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds the notification for a due inspection; a tap opens NewInspectionActivity with the
     * vehicle, the checklist group and a "scheduleCreate" marker extra. Parameter i picks the
     * text: 1 includes the meter reading, and any other value leaves it out.
     */
    public void sendNotificationInspection(String name, String number, String group_type, String sch_name, int i, String freq, String reading,String note) {

        ChecklistDB1 db = new ChecklistDB1(mContext);
        // The display name is used only in the text; the intent still carries the raw group_type.
        String group_name= db.getDefaultGroupName(group_type);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.heavylogo);
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(mContext,NewInspectionActivity.class);
        Bundle b=new Bundle();
        b.putString("groupType", group_type);
        b.putString("name", name);
        b.putString("number", number);
        b.putString("scheduleCreate", "scheduleCreate");
        notifyIntent.putExtras(b);
        // Reuse an existing instance of the Activity
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Create the PendingIntent


        PendingIntent notifyPendingIntent =        PendingIntent.getActivity(
                mContext, new Random().nextInt(), notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // The channel is shared with FirebaseInstance, so whichever code creates it first fixes
        // its settings.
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

            mNotifyBuilder = new NotificationCompat.Builder(mContext, "jrs_channel_1");
        }else{
            mNotifyBuilder = new NotificationCompat.Builder(mContext);
        }


        // Replaced by the schedule-specific title set further down.
        mNotifyBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));
        mNotifyBuilder.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        mNotifyBuilder.setLargeIcon(icon);
        mNotifyBuilder.setSound(notificationSound);

        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setSmallIcon(R.drawable.smalllogo);

        // Set the style of the expanded content
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(mContext.getString(R.string.tap_on_notification)));


        // The title joins vehicle number, label and schedule name; number "T-12" and schedule
        // "Oil" give "T-12 - " then the label, "-Oil".
        mNotifyBuilder.setContentTitle(number+" - "+mContext.getString(R.string.InspectionSchedule)+"-"+sch_name);
        if(i==1) {
            mNotifyBuilder.setContentText(mContext.getString(R.string.frequency)+" - " + freq+","+mContext.getString(R.string.meter_reading)+" - "+reading+", "+mContext.getString(R.string.checklist)+"- "+group_name+" "+mContext.getString(R.string.note)+" -"+note);
        }else{
            mNotifyBuilder.setContentText(mContext.getString(R.string.frequency)+" - " + freq+", "+mContext.getString(R.string.checklist)+"- "+group_name+" "+mContext.getString(R.string.note)+" -"+note);
        }
        mNotifyBuilder.setContentIntent(notifyPendingIntent);

        Notification notification = mNotifyBuilder.build();
        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }


    /**
     * Work-order counterpart of sendNotificationInspection: a tap opens CreateWorkOrder with the
     * vehicle, the work order item and the same marker, and i selects the text the same way.
     */
    public void sendNotificationWorkorder(String name, String number, String item,String sch_name,int i,String freq,String reading,String note) {

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.heavylogo);
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(mContext,CreateWorkOrder.class);

        Bundle b=new Bundle();
        b.putString("name", name);
        b.putString("number", number);
        // Concatenation turns a null item into the text "null" rather than a null extra.
        b.putString("item", ""+item);
        b.putString("scheduleCreate", "scheduleCreate");

        notifyIntent.putExtras(b);
        // Create the PendingIntent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                mContext, new Random().nextInt(), notifyIntent,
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

            mNotifyBuilder = new NotificationCompat.Builder(mContext, "jrs_channel_1");
        }else{
            mNotifyBuilder = new NotificationCompat.Builder(mContext);
        }


        mNotifyBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));
        mNotifyBuilder.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        mNotifyBuilder.setLargeIcon(icon);
        mNotifyBuilder.setSound(notificationSound);

        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setSmallIcon(R.drawable.smalllogo);

        // Set the style of the expanded content
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(mContext.getString(R.string.tap_on_notification_wo)));


        mNotifyBuilder.setContentTitle(number+" - "+mContext.getString(R.string.woschedule)+"-"+sch_name);
        if(i==1) {
        mNotifyBuilder.setContentText(mContext.getString(R.string.frequency)+" - " + freq+","+mContext.getString(R.string.meter_reading)+" - "+reading+","+mContext.getString(R.string.note)+" -"+note);
        }else{
            mNotifyBuilder.setContentText(mContext.getString(R.string.frequency)+" - " + freq+","+mContext.getString(R.string.note)+" -"+note);
        }
        mNotifyBuilder.setContentIntent(notifyPendingIntent);

        Notification notification = mNotifyBuilder.build();
        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

    /**
     * Advances a meter schedule: re-reads it by id, stores the decremented count and the new
     * baseline, then saves. The double is stored as text, so 1500 becomes "1500.0", which
     * parseDouble reads back unchanged.
     */
    private void updateScheduleMeter(String id_num, int repetition, double ini_reading) {
        ScheduleDB db = new ScheduleDB(mContext);

        HVI_ScheduleNew schedule= db.getSchedule(id_num);
        schedule.setRepetition(""+repetition);
        schedule.setIni_reading(""+ini_reading);

        db.update(schedule);
    }

    /**
     * Advances a duration schedule the same way, storing the next day string that checkSchedule
     * later parses with 10:00 AM appended.
     */
    private void updateScheduleDate(String id_num, int repetition, String newDate) {
        ScheduleDB db = new ScheduleDB(mContext);

        HVI_ScheduleNew schedule= db.getSchedule(id_num);
        schedule.setRepetition(""+repetition);
        schedule.setSchedule_date(""+newDate);

        db.update(schedule);
    }
}
