/*
 * Checks start-up under Robolectric. The app is expected to expose itself as the static context,
 * and the ad singleton to take its unit id from resources. Both launch counters should stand at
 * one, and the first-launch time should be stored once and kept.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    @Test
    public void startCountsTheLaunchAndKeepsTheFirstLaunchTime() {
        App_main app = (App_main) RuntimeEnvironment.getApplication();
        assertSame(app, App_main.getContext());
        assertEquals(app.getString(R.string.interstitial_ad_unit_id),
                AdsProvider.getInstance().get_interstitial().getAdUnitId());
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        assertEquals(1, rater.getLong("launch_count", 0));
        assertEquals(1, rater.getLong("launch_count_ad", 0));
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        long first = defaults.getLong("first_launch", 0);
        assertTrue(first > 0);

        // The stored time is moved back 1000 ms before a second onCreate. The old value surviving
        // shows it is kept, not rewritten, while launch_count rises to 2.
        defaults.edit().putLong("first_launch", first - 1000).commit();
        app.onCreate();
        assertEquals(first - 1000, defaults.getLong("first_launch", 0));
        assertEquals(2, rater.getLong("launch_count", 0));
    }
}
