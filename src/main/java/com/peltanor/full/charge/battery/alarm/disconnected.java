package com.peltanor.full.charge.battery.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "Stop" action of MyService1's notification and stops the battery service.
 */
public class disconnected extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.stop(context);
    }
}
