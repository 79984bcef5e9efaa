/*
 * Runs the battery service under Robolectric by sending sticky battery-changed broadcasts and
 * draining the main looper. The tests then read its foreground notification, the "Ringtone"
 * preferences it writes and the activities it starts. The last test checks that the alarm screen
 * loops its sound and releases the player on Stop.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences ringtone = app.getSharedPreferences("Ringtone", 0);

    private void battery(int level, boolean plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        // The broadcast is sticky, so a receiver registered later still gets the last level.
        // Idling the main looper delivers it before the asserts run.
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextActivity() {
        // Each call removes one intent from Robolectric's queue, so null means nothing new has
        // started since the last read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private MyService1 startService() {
        MainActivity.start(app);
        // This only shows that MainActivity.start asked for the service. The instance itself is
        // created and started by the controller below.
        assertEquals(MyService1.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        return Robolectric.buildService(MyService1.class).create().startCommand(0, 1).get();
    }

    @Test
    public void notificationShowsTheChargeAndItsStopActionStopsTheService() throws Exception {
        MyService1 service = startService();
        battery(57, true);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("57% charged", shadowOf(notification).getContentText().toString());
        assertEquals("Stop", notification.actions[0].title.toString());

        // Sending the action's PendingIntent delivers its broadcast, and idling lets the receiver
        // run its stopService.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService1.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void levelChangeStoresTheEstimateAndLimitsRingOnce() {
        ringtone.edit().putBoolean("check_upper", true).putString("upper_limit", "90")
                .putBoolean("check_lower", true).putString("lower_limit", "20").commit();
        startService();
        // The first reading leaves time unset. The second, one level higher, stores an estimate
        // ending in "min left" and a "millis" entry.
        battery(88, true);
        assertNull(ringtone.getString("time", null));
        battery(89, true);
        assertTrue(ringtone.getString("time", "").endsWith("min left"));
        assertTrue(ringtone.contains("millis"));
        assertEquals("no toast below the limits", 0, ShadowToast.shownToastCount());
        assertNull(nextActivity());

        // A reading of 90 while unplugged does not ring. 89 then 90 while plugged does ring, and a
        // repeated 90 rings no more.
        battery(90, false);
        assertNull("no full-charge alarm unplugged", nextActivity());
        battery(89, true);
        battery(90, true);
        assertEquals(AlarmReceiverActivity.class.getName(), nextActivity());
        battery(90, true);
        assertNull("one alarm for one level", nextActivity());

        // The low limit rings even while unplugged. Once check_lower is cleared, dropping back to
        // 20 starts nothing.
        battery(20, false);
        assertEquals(AlarmReceiverActivity.class.getName(), nextActivity());
        ringtone.edit().putBoolean("check_lower", false).commit();
        battery(21, false);
        battery(20, false);
        assertNull(nextActivity());
    }

    @Test
    public void alarmRingsInALoopUntilStopped() {
        // This registers one second of media for the default alarm Uri, so the shadow player can
        // prepare it inside MediaPlayer.create.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmReceiverActivity alarm = Robolectric.buildActivity(AlarmReceiverActivity.class).setup().get();
        MediaPlayer player = alarm.mMediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        alarm.findViewById(R.id.stop_alarm).performClick();
        // END is the released state, so the Stop click has both stopped and released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(alarm.isFinishing());
    }
}
