/*
 * Activity that shows the instructions layout as a titleless screen over a transparent window
 * background and closes itself through a click handler.
 */
package com.peltanor.full.charge.battery.alarm;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

public class Instructions extends Activity {
    AlertDialog.Builder mAlertDlgBuilder;
    PopupWindow popupWindow;
    public static MediaPlayer mMediaPlayer;
    public static AlertDialog mAlertDialog;
    public static RelativeLayout mydialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.instructions);
    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs; it behaves like
     * pressing Back.
     */
    public void stopActivity(View view) {

        onBackPressed();
    }

}
