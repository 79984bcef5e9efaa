package com.peltanor.full.charge.battery.alarm;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by MyService1 at a battery limit: rings the device's default alarm sound in a loop until
 * the stop control is pressed.
 */
public class AlarmReceiverActivity extends AppCompatActivity {
    MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_receiver);
        // create returns null when the device has no playable alarm sound.
        mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
        findViewById(R.id.stop_alarm).setOnClickListener(v -> {
            stop_sound();
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop_sound();
    }

    void stop_sound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
