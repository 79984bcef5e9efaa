/*
 * Accessibility service that, once started, listens for battery broadcasts and shows a toast when
 * the level equals the string in alert, 65 by default. Levels are compared as strings. A repeated
 * level is skipped, so each change is handled once.
 */
package com.peltanor.full.charge.battery.alarm;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

public class MyService extends AccessibilityService {
    public static String prevlevel;
    public static String alert = Integer.toString(65);
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//battery level
            // prevlevel is static, so the last level is shared by all instances within the process
            // and outlives a single service instance.
            if (String.valueOf(level).equals(prevlevel))
                return;
            if (String.valueOf(level).equals(alert)) {
                Toast.makeText(context, "checking status", Toast.LENGTH_LONG).show();
            }
            prevlevel = String.valueOf(level);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and onReceive runs right after the start.
        registerReceiver(this.mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.mBatInfoReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: the service was bound but never started.
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {


    }



}
