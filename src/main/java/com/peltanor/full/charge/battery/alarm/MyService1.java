/*
 * Foreground service that watches battery broadcasts and keeps a status notification showing the
 * charge level. It estimates time left from how fast the level moves and opens
 * AlarmReceiverActivity when the level hits a user-set limit. onCreate registers
 * BatteryInfoReceiver and posts the first notification. Each receiver call rereads the limits from
 * the "Ringtone" preferences, stores "millis" and "time" there, and refreshes the notification.
 * starttime and prevlevel carry the time and level of the last change between calls.
 */
package com.peltanor.full.charge.battery.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

public class MyService1 extends Service {
    private BroadcastReceiver mReceiver;
    IntentFilter filter;

    /**
     * These defaults hold only until the first broadcast, which overwrites both from preferences
     * with the fallbacks "90" and "20".
     */
    public String alerthigher = "100";
    public String alertlower = "20";
    /**
     * 0 means no reading yet, so the first broadcast sets a baseline without an estimate; a
     * reading of 0 is itself ignored while prevlevel is 0.
     */
    public int prevlevel = 0;
    /**
     * Time of the last level change, or of onCreate before the first one.
     */
    long starttime;
    boolean check_upper, check_lower;
    SharedPreferences myPrefs;
    SharedPreferences.Editor myPrefsEdit;

    public MyService1() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new BatteryInfoReceiver();
        filter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // The broadcast is sticky, so registering delivers the current battery state at once and
        // onReceive sets the first prevlevel.
        registerReceiver(mReceiver, filter);
        starttime = System.currentTimeMillis();
        // Goes foreground right away, as a service started with startForegroundService must; the
        // empty percentage shows as "% charged" until the first level arrives.
        sendNoti(getApplicationContext(), 100, "");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        prevlevel = 0;
    }

    public class BatteryInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Preferences are read on every broadcast, so changed limits and switches take effect
            // from the next change without restarting the service.
            myPrefs = getSharedPreferences("Ringtone", MODE_PRIVATE);
            myPrefsEdit = myPrefs.edit();
            check_upper = myPrefs.getBoolean("check_upper", false);
            check_lower = myPrefs.getBoolean("check_lower", false);
            alerthigher = myPrefs.getString("upper_limit", "90");
            alertlower = myPrefs.getString("lower_limit", "20");

            Log.e("check_upper", check_upper + "  check_lower" + check_lower + "  alerthigher" + alerthigher + "  alertlower" + alertlower);


            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//battery level
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String timeLeft;
            // The battery broadcast also fires for changes other than level, such as temperature
            // or voltage; those repeats return here before any alarm or notification work.
            if (level == prevlevel)
                return;
            if (prevlevel != 0) {
                if (level != prevlevel) {
                    // Time since the last level change, stored as "millis", then scaled by the
                    // remaining percent. Example: 90,000 ms at level 80 gives 90,000 × 20 =
                    // 1,800,000 ms, which is 0 hours, so the text is "30min left".
                    long millis = System.currentTimeMillis() - starttime;
                    // The stored "millis" is the raw time of the last level change, before
                    // scaling.
                    myPrefsEdit.putLong("millis", millis);
                    myPrefsEdit.commit();
                    millis = millis * (100 - level);
                    long hours = TimeUnit.MILLISECONDS.toHours(millis);
                    long minutes = (TimeUnit.MILLISECONDS.toMinutes(millis) % 60);
                    // Minutes are taken mod 60 so they add to the hours. Example: 5,400,000 ms is
                    // 1 hour and 30 minutes, giving "1hr &30min left".
                    if (hours == 0)
                        timeLeft = minutes + "min left";
                    else
                        timeLeft = hours + "hr &" + minutes + "min left";
                    myPrefsEdit.putString("time", timeLeft);
                    myPrefsEdit.commit();
                    // Restarting the clock here makes the next estimate measure only the next
                    // level step.
                    starttime = System.currentTimeMillis();
                }
            }
            // Limits match only on exact string equality, so a level that skips the stored value,
            // or a stored value with extra characters, triggers nothing. The upper alarm also
            // needs a power source (EXTRA_PLUGGED above 0); the lower one does not. Example:
            // upper_limit "90" on a charger fires when the level moves 89 to 90, and does nothing
            // at 91.
            if (check_upper && String.valueOf(level).equals(alerthigher)) {
                if (plugged > 0) {
                    Toast.makeText(context, "upper alarm buzzle ", Toast.LENGTH_SHORT).show();
                    setAlarm();
                }
            }
            if (check_lower && String.valueOf(level).equals(alertlower)) {
                Toast.makeText(context, "lower alarm buzzle ", Toast.LENGTH_SHORT).show();
                setAlarm();
            }
            // Updated last, so the next broadcast compares against this level.
            prevlevel = level;
            // Passes 1 as the tap PendingIntent's request code. startForeground always reuses id
            // 1, so the existing notification is replaced with the new percentage.
            sendNoti(getApplicationContext(), 1, level + "");


        }

        /**
         * Queries the sticky battery intent with a null receiver, so nothing stays registered. It
         * counts AC, USB and, above Jelly Bean, wireless as plugged.
         */
        public boolean isPlugged(Context context) {
            boolean isPlugged = false;
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
            return isPlugged;
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task to start an activity into.
     */
    private void setAlarm() {
        Intent intent = new Intent(this, AlarmReceiverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private PendingIntent openScreen() {
        Intent intent = new Intent(this, AlarmReceiverActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;

    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; onCreate then
     * registers the receiver and posts the notification again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public interface CloseActivityCallBack {
        public void OnClose();
    }

    /**
     * Starts AlarmReceiverActivity in a new task that replaces any existing one (CLEAR_TASK).
     */
    public void startActivityNotification1(Context context) {

        Intent intent = new Intent(context, AlarmReceiverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void createNotification(int percent) {
        Context context = getApplicationContext();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(getApplicationContext(),
                        MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.notification_view);
        views.setTextViewText(R.id.percentage, percent + "%");
        Intent intent = new Intent(getApplicationContext(), disconnected.class);
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        views.setOnClickPendingIntent(R.id.stop, pending);
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "default";

            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel =
                    new NotificationChannel("channel_01", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notification = new Notification.Builder(context, "channel_01")
                        .setSmallIcon(R.drawable.main_icon_app)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .build();
            else
                notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.main_icon_app)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .build();
            notification.contentView = views;
            startForeground(1, notification);
        }
    }


    /**
     * Builds and posts the foreground notification: tapping it opens MainActivity, and its Stop
     * action sends a broadcast to disconnected. not_id is only the request code of the tap
     * PendingIntent; the notification itself always uses id 1.
     */
    public void sendNoti(Context context, int not_id, String battery_percentage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later "channel_01" must exist before a notification names it; creating it
            // again with the same id is allowed.
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = getString(R.string.app_name1);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel =
                    new NotificationChannel("channel_01", name, importance);
            notificationManager.createNotificationChannel(mChannel);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, not_id, notificationIntent, 0);

            Intent intent = new Intent(getApplicationContext(), disconnected.class);
            // Request code 0 with flags 0 gives every call the same broadcast PendingIntent for
            // disconnected.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(context, "channel_01")
                    .setSmallIcon(R.drawable.main_icon_app)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("Auto full charge Battery alarm is enable")
                    .setContentText(battery_percentage + "% charged")
                    .setContentIntent(contentIntent)
                    .addAction(new NotificationCompat.Action(0, "Stop", pending))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_ALARM)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();

            startForeground(1, notification);
        } else {
            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, not_id, notificationIntent, 0);
            Intent intent = new Intent(getApplicationContext(), disconnected.class);
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(context, "channel_01")
                    .setSmallIcon(R.drawable.main_icon_app)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("Auto full charge Battery alarm is enable")
                    .setContentText(battery_percentage + "% charged")
                    .setContentIntent(contentIntent)
                    .addAction(new NotificationCompat.Action(0, "Stop", pending))
                    .setAutoCancel(true).setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();

            startForeground(1, notification);
        }
    }
}
