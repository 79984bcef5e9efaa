/*
 * Drives AppRater's counters in the "apprater" preferences directly. Feedback comes due at the
 * fifth launch and resets, and stops once rated or declined. The ad comes due at the sixth launch,
 * resets to zero and ignores a decline. A per-name activity flag flips on each toggle.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("apprater", 0);

    /** The host's start counted launch 1 already. */
    private void launchTo(int launches) {
        // Counting starts from the stored ad counter, so launchTo(5) right after launchTo(4) adds
        // exactly one launch.
        for (long count = prefs.getLong("launch_count_ad", 0); count < launches; count++) {
            AppRater.app_launched(app);
        }
    }

    @Test
    public void feedbackEveryFifthLaunchUntilRatedOrDeclined() {
        launchTo(4);
        assertFalse(AppRater.getLaunchCount(app));
        launchTo(5);
        assertTrue(AppRater.getLaunchCount(app));
        assertFalse("the count starts again", AppRater.getLaunchCount(app));

        // A count of 5 would otherwise come due again, so false here shows that "rated" blocks the
        // dialog.
        prefs.edit().putLong("launch_count", 5).putBoolean("rated", true).commit();
        assertFalse(AppRater.getLaunchCount(app));

        prefs.edit().putBoolean("rated", false).putBoolean("dontshowagain", true).commit();
        AppRater.app_launched(app);
        // With dontshowagain set, a launch leaves launch_count at 5 instead of raising it to 6.
        assertEquals(5, prefs.getLong("launch_count", 0));
        assertFalse(AppRater.getLaunchCount(app));
    }

    @Test
    public void adEverySixthLaunch() {
        launchTo(5);
        assertFalse(AppRater.getLaunchCount_ad(app));
        launchTo(6);
        assertTrue(AppRater.getLaunchCount_ad(app));
        // The -1 default shows that the key still exists and holds 0, rather than having been
        // removed.
        assertEquals(0, prefs.getLong("launch_count_ad", -1));

        prefs.edit().putBoolean("dontshowagain", true).commit();
        // Six launches from zero bring the ad counter back to its trigger.
        for (int launch = 0; launch < 6; launch++) {
            AppRater.app_launched(app);
        }
        assertTrue("ads go on after feedback is declined", AppRater.getLaunchCount_ad(app));
    }

    @Test
    public void activityCheckToggles() {
        assertFalse(AppRater.get_activity_check(app, "main"));
        AppRater.toogle_activity_check(app, "main");
        assertTrue(AppRater.get_activity_check(app, "main"));
        AppRater.toogle_activity_check(app, "main");
        assertFalse(AppRater.get_activity_check(app, "main"));
    }
}
