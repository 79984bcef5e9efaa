/*
 * On a start command carrying the battery extra, runs one background check that reads the current
 * battery broadcast, logs whether it is charging and its level, shows a "70%" toast when the
 * rounded level is exactly 70, then stops the service; binding is not supported.
 */
package com.peltanor.full.charge.battery.alarm;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class YourService extends Service {

    public static final String BATTERY_UPDATE = "battery";

    private static final String TAG = "YourService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra, such as a sticky restart with a null intent, runs no check
        // and leaves the service running.
        if (intent != null && intent.hasExtra(BATTERY_UPDATE)) {
            new BatteryCheckAsync().execute();
        }

        return START_STICKY; // The system will start the service again when sufficient resources become available
    }

    private class BatteryCheckAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing; the call just returns the last sticky battery
            // broadcast.
            Intent batteryStatus = registerReceiver(null, intentFilter);

            // Are we charging / charged?
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            Log.i("BatteryInfo", "Battery is charging: " + isCharging);

            // Battery level
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level over scale gives a fraction, e.g. 70 / 100 = 0.7.
            float batteryPct = level / (float) scale;

            Log.i("BatteryInfo", "Battery charge level: " + batteryPct);
            // Rounding the percentage means 0.696 gives 69.6, rounds to 70 and matches, while
            // 0.694 rounds to 69 and does not.
            if(String.valueOf(Math.round(batteryPct * 100)).equals("70")){
                // Toasts need a context and the main thread
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(YourService.this, "70%", Toast.LENGTH_LONG).show());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Stop the service once it's done
            YourService.this.stopSelf();
        }
    }
}
