/*
 * Runs the main screen. On creation it starts the battery service and fills the form from the
 * "Ringtone" preferences. It may then show a rating dialog and an interstitial that has already
 * loaded, each gated by its own launch counter. onResume refreshes the remaining-time text, and
 * save writes the form back under the same keys.
 */
package com.peltanor.full.charge.battery.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The main screen: starts the battery service and edits the alarm settings that MyService1 reads
 * from the "Ringtone" preferences.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferences myPrefs;
    CheckBox check_upper, check_lower;
    EditText upper_limit, lower_limit;
    TextView time;

    /**
     * Starts MyService1; from API 26 as a foreground service, which calls startForeground itself.
     */
    public static void start(Context context) {
        // On API levels below 26, ContextCompat falls back to a plain startService.
        ContextCompat.startForegroundService(context, new Intent(context, MyService1.class));
    }

    public static void stop(Context context) {
        // Called from the notification's Stop receiver; stopping a service that is not running
        // does nothing.
        context.stopService(new Intent(context, MyService1.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs on every creation, including after a rotation. Starting a service that is
        // already running only delivers another start command.
        start(this);

        // The same keys and defaults that MyService1 reads; limits are text, as it compares them.
        myPrefs = getSharedPreferences("Ringtone", MODE_PRIVATE);
        check_upper = findViewById(R.id.check_upper);
        check_lower = findViewById(R.id.check_lower);
        upper_limit = findViewById(R.id.upper_limit);
        lower_limit = findViewById(R.id.lower_limit);
        time = findViewById(R.id.time);
        // Unticked boxes and limits of 90 and 20 are the defaults, so a first run shows them
        // before anything is stored.
        check_upper.setChecked(myPrefs.getBoolean("check_upper", false));
        check_lower.setChecked(myPrefs.getBoolean("check_lower", false));
        upper_limit.setText(myPrefs.getString("upper_limit", "90"));
        lower_limit.setText(myPrefs.getString("lower_limit", "20"));

        findViewById(R.id.save).setOnClickListener(v -> save());
        findViewById(R.id.instructions).setOnClickListener(v ->
                startActivity(new Intent(this, Instructions.class)));

        // The feedback dialog and the ad each depend on their own counter in the "apprater"
        // preferences.
        if (AppRater.getLaunchCount(this)) {
            show_feedback();
        }
        if (AppRater.getLaunchCount_ad(this)) {
            InterstitialAd interstitial = AdsProvider.getInstance().get_interstitial();
            // Only an ad that has finished loading is shown. If its load is still running or has
            // failed, this launch shows no ad and nothing here retries.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyService1 stores its estimate on each level change.
        time.setText(getString(R.string.time_left, myPrefs.getString("time", "-")));
    }

    /**
     * An empty limit is not stored: the old one stays, and the user is told.
     */
    void save() {
        String upper = upper_limit.getText().toString().trim();
        String lower = lower_limit.getText().toString().trim();
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("check_upper", check_upper.isChecked());
        editor.putBoolean("check_lower", check_lower.isChecked());
        // For example, an upper of "95" and an empty lower store 95 and keep the old lower value.
        // The empty-limit toast follows, and the checkboxes are saved either way.
        if (!upper.isEmpty()) {
            editor.putString("upper_limit", upper);
        }
        if (!lower.isEmpty()) {
            editor.putString("lower_limit", lower);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees them.
        editor.apply();
        boolean empty = upper.isEmpty() || lower.isEmpty();
        Toast.makeText(this, empty ? R.string.empty_limit : R.string.saved, Toast.LENGTH_SHORT).show();
    }

    void show_feedback() {
        // The two buttons set "rated" or "dontshowagain" in the "apprater" preferences. Dismissing
        // the dialog any other way sets neither.
        SharedPreferences rater = getSharedPreferences("apprater", MODE_PRIVATE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    rater.edit().putBoolean("rated", true).apply();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                })
                .setNegativeButton(R.string.no_thanks, (dialog, which) ->
                        rater.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }
}
