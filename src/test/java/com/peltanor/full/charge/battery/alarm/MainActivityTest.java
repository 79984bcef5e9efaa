/*
 * Builds MainActivity under Robolectric against the "Ringtone" and "apprater" preferences. It
 * checks the service start, the stored estimate, the default limits and saving with an empty
 * limit. It also covers the instructions screen and the feedback dialog, whose buttons set the
 * rated or declined flag.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences ringtone = app.getSharedPreferences("Ringtone", 0);
    private final SharedPreferences rater = app.getSharedPreferences("apprater", 0);

    @Test
    public void startsTheServiceAndSavesTheAlarmSettings() {
        // Stored before the activity is built, so the onResume that setup runs shows it.
        ringtone.edit().putString("time", "30min left").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MyService1.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((TextView) main.findViewById(R.id.time)).getText().toString().contains("30min left"));
        EditText upper = main.findViewById(R.id.upper_limit);
        EditText lower = main.findViewById(R.id.lower_limit);
        // These are the defaults, since no limit has been stored yet.
        assertEquals("90", upper.getText().toString());
        assertEquals("20", lower.getText().toString());

        ((CheckBox) main.findViewById(R.id.check_upper)).setChecked(true);
        upper.setText("95");
        // No lower limit was stored before, so after this save the key stays absent rather than
        // blank.
        lower.setText("");
        main.findViewById(R.id.save).performClick();
        assertTrue(ringtone.getBoolean("check_upper", false));
        // check_lower was never ticked, so it is saved as false; the true default would show if
        // the box were not saved.
        assertFalse(ringtone.getBoolean("check_lower", true));
        assertEquals("95", ringtone.getString("upper_limit", null));
        assertFalse(ringtone.contains("lower_limit"));
        assertEquals(app.getString(R.string.empty_limit), ShadowToast.getTextOfLatestToast());

        // Filling the box and saving again stores 15 and switches the toast to the saved message.
        lower.setText("15");
        main.findViewById(R.id.save).performClick();
        assertEquals("15", ringtone.getString("lower_limit", null));
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instructionsOpenAndClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.instructions).performClick();
        assertEquals(Instructions.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Instructions instructions = Robolectric.buildActivity(Instructions.class).setup().get();
        // The close control finishes the instructions screen.
        instructions.findViewById(R.id.close).performClick();
        assertTrue(instructions.isFinishing());
    }

    private AlertDialog feedbackDialog() {
        // A count of 5 makes AppRater report the dialog as due when the activity is created.
        rater.edit().putLong("launch_count", 5).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void feedbackDialogEveryFifthLaunch() {
        feedbackDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's queued work finish before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rater.getBoolean("rated", false));
        // Reporting the dialog as due reset the count to 0.
        assertEquals(0, rater.getLong("launch_count", -1));

        // Clearing "rated" lets the dialog come due again for the decline case.
        rater.edit().remove("rated").commit();
        feedbackDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rater.getBoolean("dontshowagain", false));
    }
}
