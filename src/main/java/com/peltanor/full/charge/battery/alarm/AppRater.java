/*
 * Keeps launch counters in the private "apprater" preferences and turns them into yes/no answers
 * on showing a feedback prompt or an ad. app_launched increments them once per launch. The two
 * getLaunchCount checks only read a counter, and reset it to 0 when they answer true. A separate
 * "counter" file holds boolean flags by key.
 */
package com.peltanor.full.charge.battery.alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app launches to decide when to ask for feedback and when to show an ad.
 */
public class AppRater {

    /**
     * Set true when a threshold is reached; only feedback is ever set back to false in this class.
     */
    static boolean feedback;
    static boolean feedback_ad;


    /**
     * Runs once per process start. The ad counter is saved on every launch; the feedback counter
     * stops once "dontshowagain" is true.
     */
    public static void app_launched(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        // Increment launch counters
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count_ad = prefs.getLong("launch_count_ad", 0) + 1;
        editor.putLong("launch_count_ad", launch_count_ad);
        boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (dontshowagain) {
            feedback = false;
            // Commit before the early return, or the ad count put on the editor above is lost.
            editor.commit();
            return;
        }


        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);



        editor.commit();
    }

    /**
     * Example: on the fifth counted launch with "rated" false this returns true and resets the
     * count, so the next prompt waits five more launches. It reads through App_main.getContext(),
     * so App_main.onCreate must have run first.
     */
    public static boolean getLaunchCount(Context mContext) {

        SharedPreferences prefs = App_main.getContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (dontshowagain) {
            feedback = false;
            return feedback;
        }

        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0);
        boolean rated = prefs.getBoolean("rated", false);
        if (launch_count >= LAUNCHES_UNTIL_PROMPT && !rated) {
            feedback = true;
            editor.putLong("launch_count", 0);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Uses a threshold of 6 with no "dontshowagain" or "rated" check. The sixth launch returns
     * true, and later calls return false until six more launches.
     */
    public static boolean getLaunchCount_ad(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count_ad", 0);
        if (launch_count >= LAUNCHES_UNTIL_PROMPT_AD) {
            feedback_ad = true;
            editor.putLong("launch_count_ad", 0);
            editor.commit();
            return true;
        }
        return false;
    }


    /**
     * An absent key reads as false, so the first call stores true.
     */
    public static void toogle_activity_check(Context mContext, String key) {
        SharedPreferences prefs;
        prefs = App_main.getContext().getSharedPreferences("counter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        boolean key_counter = prefs.getBoolean(key, false);
        prefsEditor.putBoolean(key, !key_counter);
        prefsEditor.commit();
    }

    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final int LAUNCHES_UNTIL_PROMPT_AD = 6; // launches before the ad is shown again

    public static Boolean get_activity_check(Context context, String key) {
        SharedPreferences prefs;
        prefs = App_main.getContext().getSharedPreferences("counter", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }


}
