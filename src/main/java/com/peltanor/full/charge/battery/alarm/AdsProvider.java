/*
 * Lazily builds one shared interstitial ad on the application context, with its unit id from
 * resources, so every caller reaches the same ad. Callers can fetch it, request a load or record a
 * one-value analytics event.
 */
package com.peltanor.full.charge.battery.alarm;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's one interstitial ad and sends analytics events.
 */
public class AdsProvider {
    /**
     * Built on the first getInstance call; the synchronized getter keeps two threads from each
     * creating an ad.
     */
    private static AdsProvider instance;
    private final InterstitialAd mInterstitialAd;
    // True until on_complete() sends the first load request.
    public boolean read_data_remainig = true;
    /**
     * Set by on_complete and never cleared in this class; tests read it to see whether a load
     * request went out.
     */
    public boolean load_request_send = false;

    private AdsProvider() {
        Context context = App_main.getContext();
        // The ad is built on the application context, so the long-lived singleton holds no
        // activity.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
    }

    public static synchronized AdsProvider getInstance() {
        if (instance == null) {
            instance = new AdsProvider();
        }
        return instance;
    }

    public InterstitialAd get_interstitial() {
        return mInterstitialAd;
    }

    public void on_complete() {
        read_data_remainig = false;
        load_request_send = true;
        reload_admob();
    }

    public void reload_admob() {
        // Each call builds a new request with no extra targeting.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void log_event(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // The key serves as the event name and as its single parameter's name: log_event("screen",
        // "main") logs event "screen" with screen=main.
        FirebaseAnalytics.getInstance(App_main.getContext()).logEvent(key, bundle);
    }
}
