/*
 * Displays the fixed privacy-policy layout; the activity keeps no state and has no logic of its
 * own.
 */
package com.peltanor.full.charge.battery.alarm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
