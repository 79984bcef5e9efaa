/*
 * Accessibility service that ignores accessibility events and is used as a start trigger. Once the
 * system connects it, it calls MainActivity.start and launches the MyService1 battery service. It
 * calls MainActivity.stop when destroyed. isAccessibilityEnabled reads the secure settings to see
 * whether this service is switched on.
 */
package com.peltanor.full.charge.battery.alarm;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        MainActivity.start(this);

        // On Android O and later a background start must use startForegroundService. MyService1
        // then meets its startForeground deadline from onCreate through sendNoti.
        Intent mService = new Intent(MyAccessibilityService.this, MyService1.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(mService);
        } else {
            startService(mService);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.stop(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Returns true only when the global accessibility switch reads 1 and this service's component
     * name is in the colon-separated list of enabled services, compared ignoring case.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String LIGHTFLOW_ACCESSIBILITY_SERVICE_NAME = "com.peltanor.full.charge.battery.alarm/com.peltanor.full.charge.battery.alarm.MyAccessibilityService";

        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d("battery status", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d("battery status", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.d("battery status", "***ACCESSIBILIY IS ENABLED***: ");
            String settingValue = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.d("battery status", "Setting: " + settingValue);
            // A null list counts as no enabled services.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    Log.d("battery status", "Setting: "
                            + accessibilityService);
                    // Example: a value that lists another service and then this one splits into
                    // two entries, and only the second returns true.
                    if (accessibilityService.equalsIgnoreCase(LIGHTFLOW_ACCESSIBILITY_SERVICE_NAME)) {
                        Log.d("battery status",
                                "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
            Log.d("battery status", "***END***");
        } else {
            Log.d("battery status", "***ACCESSIBILIY IS DISABLED***");
        }
        return false;
    }


}
