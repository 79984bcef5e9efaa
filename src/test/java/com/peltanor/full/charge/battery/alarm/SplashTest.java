/*
 * Drives the splash screen through its routes on Robolectric's virtual clock. A first launch loads
 * the ad and opens GetStarted after about four seconds. A stored lock value, timer flag or running
 * purchase leads to MainActivity, and an expired purchase is cleared. Offline launches show a
 * Retry snackbar that opens Wi-Fi settings, then poll until the network returns. Leaving the
 * splash must cancel any pending start.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdsProvider is a singleton that outlives a test: each test starts with a new one.
        Field instance = AdsProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new provider whose flags
        // start at their initial values.
        instance.set(null, null);
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task due in that span, so
        // delays pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Types 0 and 1 are ConnectivityManager's mobile and Wi-Fi, so both report the same state.
        for (int type = 0; type <= 1; type++) {
            // The detailed state is looked up by name from the simple one; both enums have
            // CONNECTED and DISCONNECTED.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        }
    }

    @Test
    public void firstLaunchOpensGetStartedAfterLoadingTheAdOnce() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(AdsProvider.getInstance().load_request_send);
        assertFalse(AdsProvider.getInstance().read_data_remainig);
        // Nothing has opened at three seconds and GetStarted has opened by four, which places the
        // delay between the two.
        idle(3);
        assertNull(next());
        idle(1);
        String opened = next();
        System.out.println("App_main started; Splash opened " + opened);
        assertEquals(GetStarted.class.getName(), opened);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void timerAndPaidPathsRouteWithoutAnAdRequest() {
        app.getSharedPreferences("lock_value", 0).edit().putString("lockvalue", "0").commit();
        // With lockvalue "0" and the timer flag set, MainActivity opens within three seconds.
        app.getSharedPreferences("general_shared", 0).edit().putBoolean("check_for_timer", true).commit();
        Robolectric.buildActivity(Splash.class).setup();
        idle(3);
        assertEquals(MainActivity.class.getName(), next());

        app.getSharedPreferences("general_shared", 0).edit().clear().commit();
        app.getSharedPreferences("ads", 0).edit().putBoolean("buy", true)
                .putLong("Ad_time", System.currentTimeMillis()).putInt("duration", 30).commit();
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(Splash.buy);
        idle(4);
        assertEquals(MainActivity.class.getName(), next());
        assertFalse(AdsProvider.getInstance().load_request_send);
    }

    @Test
    public void expiredPurchaseIsReset() {
        long day = TimeUnit.DAYS.toMillis(1);
        app.getSharedPreferences("ads", 0).edit().putBoolean("buy", true)
                .putLong("Ad_time", System.currentTimeMillis() - 30 * day).putInt("duration", 6).commit();
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue("six months are not over", Splash.buy);

        app.getSharedPreferences("ads", 0).edit()
                .putLong("Ad_time", System.currentTimeMillis() - 31 * day).putInt("duration", 30).commit();
        Robolectric.buildActivity(Splash.class).setup();
        assertFalse(Splash.buy);
        assertFalse(app.getSharedPreferences("ads", 0).getBoolean("buy", true));
        assertTrue(AdsProvider.getInstance().load_request_send);
    }

    /** Checks the offline Snackbar, presses its Retry and returns the intent that this starts. */
    private Intent retry(Splash splash) {
        // Idling lets the posted snackbar appear before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View root = splash.getWindow().getDecorView();
        // These ids come from the Material library's R imported above, because the snackbar's
        // views belong to that library.
        assertEquals("Internet Connection Lost",
                ((TextView) root.findViewById(R.id.snackbar_text)).getText().toString());
        TextView retry = root.findViewById(R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        return settings;
    }

    @Test
    public void offlineShowsRetryAndPollsUntilOnline() {
        network(false);
        retry(Robolectric.buildActivity(Splash.class).setup().get());
        // Ten seconds offline start nothing. Once online, a poll within seven seconds opens
        // GetStarted.
        idle(10);
        assertNull(next());
        network(true);
        idle(7);
        assertEquals(GetStarted.class.getName(), next());
    }

    @Test
    public void returnFromSettingsOnlineRoutesOn() {
        network(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent settings = retry(splash);
        network(true);
        // Fakes the return from the settings screen, with result code 0 and the network now up.
        shadowOf(splash).receiveResult(settings, 0, null);
        idle(4);
        assertEquals(GetStarted.class.getName(), next());
        assertTrue(AdsProvider.getInstance().load_request_send);
    }

    @Test
    public void returnFromSettingsAfterThePollSawTheNetworkOpensOneScreen() {
        network(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent settings = retry(splash);
        network(true);
        // The poll can see the network during these four seconds, and the settings result arrives
        // afterwards. The second next() being null shows that only one screen opens.
        idle(4);
        shadowOf(splash).receiveResult(settings, 0, null);
        idle(8);
        assertEquals(GetStarted.class.getName(), next());
        assertNull("opened once", next());
    }

    @Test
    public void leavingTheSplashCancelsItsPendingStart() {
        ActivityController<Splash> online = Robolectric.buildActivity(Splash.class).setup();
        // Back press and destroy while online; five seconds later no screen has started.
        online.get().onBackPressed();
        online.pause().stop().destroy();
        idle(5);
        assertNull(next());

        network(false);
        ActivityController<Splash> offline = Robolectric.buildActivity(Splash.class).setup();
        // Back from the settings still offline: one poll goes on, not two.
        shadowOf(offline.get()).receiveResult(retry(offline.get()), 0, null);
        offline.pause().stop().destroy();
        network(true);
        // The network comes up after the destroy, and ten seconds pass without a screen opening,
        // so no poll was left running.
        idle(10);
        assertNull(next());
    }
}
