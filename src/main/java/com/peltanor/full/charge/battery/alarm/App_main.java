/*
 * Application subclass that runs once per process start. It sets up Firebase, counts the launch,
 * records the first-launch time and publishes the application context through a static field. It
 * then calls AdsProvider.getInstance, logs get_interstitial and starts OneSignal.
 */
package com.peltanor.full.charge.battery.alarm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import java.util.Calendar;

public class App_main extends Application  {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Runs before context is assigned, so it relies on the instance passed here rather than on
        // getContext().
        AppRater.app_launched(this);
        save_first_launch();
        context = getApplicationContext();
        AdsProvider.getInstance();
        Log.e("app_main", AdsProvider.getInstance().get_interstitial() + "");


        // Any exception from OneSignal setup is only printed, so startup goes on.
        try {
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Stores the time only when the key is absent, so later launches keep the first value.
     */
    public void save_first_launch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("first_launch")) {
            prefs.edit().putLong("first_launch", Calendar.getInstance().getTimeInMillis()).commit();
        }
    }
}
