package com.peltanor.full.charge.battery.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Splash extends AppCompatActivity {
    Handler handler;
    public static boolean buy = false;
    Runnable runable;
    InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;
    SharedPreferences checklockvalue;
    SharedPreferences genarlMainSharedPreference;
    ConstraintLayout splash_layout;
    String value;
    Snackbar snackbar;
    private Handler handler_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        check_InApp();
        // Light status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }
        splash_layout = findViewById(R.id.splash);
        checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
        value = checklockvalue.getString("lockvalue", "1");
        genarlMainSharedPreference = getSharedPreferences("general_shared", Context.MODE_PRIVATE);
        editor = genarlMainSharedPreference.edit();
        editor.putBoolean("ads_load", true).apply();
        boolean check = genarlMainSharedPreference.getBoolean("check_for_timer", false);
        if (!buy) {
            if (isNetworkOnline()) {
                // Instantiate a handler which will delay the starting of an activity for 2.5 seconds (2500ms)
                if (check) {
                    handler_1 = new Handler();
                    //pass it the runnable with code to execute and an integer that is how many milliseconds it must wait before running the code
                    handler_1.postDelayed(new Runnable() {
                        int attempts = 0;

                        @Override
                        public void run() {
                            // create an intent to call the next activity
                            checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
                            value = checklockvalue.getString("lockvalue", "3");
                            if (value.equals("0")) {
                                Intent i = new Intent(Splash.this, MainActivity.class);
                                startActivity(i);

                                //prevent the user of returning back to the splash activity upon pressing back
                                finish();
                            } else {
                                Intent i = new Intent(Splash.this, GetStarted.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    }, 2500);
                } else {
                    start_handler();
                }
            } else {
                simpleAlertConnectLost();
            }
        } else {
            // Instantiate a handler which will delay the starting of an activity for 4 seconds (4000ms)
            handler_1 = new Handler();
            //pass it the runnable with code to execute and an integer that is how many milliseconds it must wait before running the code
            handler_1.postDelayed(new Runnable() {
                int attempts = 0;

                @Override
                public void run() {
                    // create an intent to call the next activity
                    checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
                    value = checklockvalue.getString("lockvalue", "3");
                    if (value.equals("0")) {
                        Intent i = new Intent(Splash.this, MainActivity.class);
                        startActivity(i);

                        //prevent the user of returning back to the splash activity upon pressing back
                        finish();
                    } else {
                        Intent i = new Intent(Splash.this, GetStarted.class);
                        startActivity(i);
                        finish();
                    }

                }
            }, 4000);
        }

        // For analytics
        AdsProvider.getInstance().log_event("splash_screen", "true");
    }

    public void check_InApp() {
        SharedPreferences ad_pref = getApplicationContext().getSharedPreferences("ads", MODE_PRIVATE);
        buy = ad_pref.getBoolean("buy", false);
        if (buy) {
            if (!ad_pref.getBoolean("forever", false)) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long App_Time = ad_pref.getLong("Ad_time", 0);
                java.util.Date startDate = new java.util.Date();
                java.util.Date endDate = new java.util.Date(App_Time);
                int total_time = ad_pref.getInt("duration", 0);

                if (total_time == 0)
                    return;

                long Days = startDate.getTime() - endDate.getTime();
                long diffInDays = TimeUnit.MILLISECONDS.toDays(Days);

                if (total_time != 6) {
                    if (diffInDays >= total_time) {
                        SharedPreferences.Editor editor;
                        SharedPreferences getAd = getApplicationContext().getSharedPreferences("ads", Context.MODE_PRIVATE);
                        editor = getAd.edit();
                        editor.putBoolean("buy", false);
                        editor.putLong("Ad_time", 0);
                        editor.putString("duration", "0");
                        editor.commit();

                        buy = false;
                    }
                } else if (total_time == 6) {
                    if (diffInDays >= 180) {
                        SharedPreferences.Editor editor;
                        SharedPreferences getAd = getApplicationContext().getSharedPreferences("ads", Context.MODE_PRIVATE);
                        editor = getAd.edit();
                        editor.putBoolean("buy", false);
                        editor.putLong("Ad_time", 0);
                        editor.putString("duration", "0");
                        editor.commit();

                        buy = false;
                    }
                }
            }
        }
    }

    public void start_handler() {
        if (AdsProvider.getInstance().read_data_remainig && !AdsProvider.getInstance().load_request_send) {
            AdsProvider.getInstance().on_complete();
        }
        // Instantiate a handler which will delay the starting of an activity for 4 seconds (4000ms)
        handler = new Handler();

        //pass it the runnable with code to execute and an integer that is how many milliseconds it must wait before running the code
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // create an intent to call the next activity
                mInterstitialAd = AdsProvider.getInstance().get_interstitial();
                if (mInterstitialAd.isLoaded()) {
                    checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
                    value = checklockvalue.getString("lockvalue", "3");
                    if (value.equals("0")) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);

                        //prevent the user of returning back to the splash activity upon pressing back
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), GetStarted.class);
                        startActivity(i);
                        finish();
                    }

                } else {
                    checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
                    value = checklockvalue.getString("lockvalue", "3");
                    if (value.equals("0")) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);

                        //prevent the user of returning back to the splash activity upon pressing back
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), GetStarted.class);
                        startActivity(i);
                        finish();
                    }

                }
            }
        }, 4000);
    }

    public boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;

    }

    public void show_ad() {
        RelativeLayout rl = findViewById(R.id.loading_adlayout);
        rl.setVisibility(View.GONE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
            value = checklockvalue.getString("lockvalue", "3");
            if (value.equals("0")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);

                //prevent the user of returning back to the splash activity upon pressing back
                finish();
            } else {

                Intent i = new Intent(getApplicationContext(), GetStarted.class);
                startActivity(i);
                finish();
            }
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdsProvider.getInstance().reload_admob();
                checklockvalue = getSharedPreferences("lock_value", Context.MODE_PRIVATE);
                value = checklockvalue.getString("lockvalue", "3");
                if (value.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);

                    //prevent the user of returning back to the splash activity upon pressing back
                    finish();
                } else {
                    Intent i = new Intent(getApplicationContext(), GetStarted.class);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    private void simpleAlertConnectLost() {

        try {
            start_handler_network_connection();
            snackbar = Snackbar.make(splash_layout, "Internet Connection Lost", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", v ->
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 100))
                    .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handler is set once start_handler has run, as the poll may already have done.
        if (requestCode == 100 && handler == null) {
            handler_1.removeCallbacksAndMessages(null);
            if (isNetworkOnline()) {
                start_handler();
                snackbar.dismiss();
            } else {
                simpleAlertConnectLost();
            }
        }
    }

    public void start_handler_network_connection() {
        handler_1 = new Handler();
        //pass it the runnable with code to execute and an integer that is how many milliseconds it must wait before running the code
        handler_1.postDelayed(new Runnable() {
            int attempts = 0;

            @Override
            public void run() {
                attempts++;
                // Poll until the network is back
                if (isNetworkOnline()) {
                    if (handler_1 != null) {
                        handler_1.removeCallbacksAndMessages(null);
                    }
                    start_handler();
                } else {
                    handler_1.postDelayed(this, 3000);
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (handler_1 != null)
            handler_1.removeCallbacksAndMessages(null);
    }
}
