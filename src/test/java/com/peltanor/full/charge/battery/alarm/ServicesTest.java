/*
 * Exercises the smaller services with sticky battery broadcasts marked as charging. The
 * accessibility service should start the battery service when connected and stop it when
 * destroyed. It should count as enabled only when listed in the secure settings. One service
 * toasts once at 65 percent; another toasts the level at 70 and stops itself.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accessibilityServiceRunsTheBatteryServiceWhileConnected() {
        // The broadcast is sent first, so a battery level already exists when the service
        // connects.
        battery(50);
        ServiceController<MyAccessibilityService> controller = Robolectric.buildService(MyAccessibilityService.class).create();
        controller.get().onServiceConnected();
        assertEquals(MyService1.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.destroy();
        assertEquals(MyService1.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void accessibilityEnabledOnlyWithThisAppsService() {
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        assertFalse(service.isAccessibilityEnabled());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Another package's service must not count as this one.
        String other = "com.example.other/com.example.other.Service";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, other);
        assertFalse(service.isAccessibilityEnabled());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                other + ":" + new android.content.ComponentName(app, MyAccessibilityService.class).flattenToString());
        assertTrue(service.isAccessibilityEnabled());
    }

    @Test
    public void myServiceToastsOnceAtTheAlertLevel() {
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // 64 is below the alert level, so no toast is shown yet.
        battery(64);
        assertEquals(0, ShadowToast.shownToastCount());
        battery(65);
        // Sending 65 twice still gives one toast, so reaching the level alerts only once.
        battery(65);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("checking status", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yourServiceToastsAtSeventyAndStops() throws Exception {
        battery(70);
        ServiceController<YourService> controller = Robolectric.buildService(YourService.class,
                new Intent().putExtra(YourService.BATTERY_UPDATE, true));
        YourService service = controller.create().startCommand(0, 1).get();
        // The test polls up to 500 times at 10 ms, about five seconds, until the service stops
        // itself. Each round idles the looper so posted work such as the toast can run.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("70%", ShadowToast.getTextOfLatestToast());
    }
}
