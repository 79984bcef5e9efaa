/*
 * Checks the first-run screen. One clickable span covers the link text and opens the privacy
 * policy, whose text mentions the battery. The start button stores lock value "0", opens the main
 * screen and finishes, after which a new splash goes straight to the main screen.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GetStartedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyLinkOpensThePolicy() {
        GetStarted getStarted = Robolectric.buildActivity(GetStarted.class).setup().get();
        TextView accept = getStarted.findViewById(R.id.privacy_policy_accept);
        Spanned text = (Spanned) accept.getText();
        // The first ClickableSpan is taken as the link; the next assert checks that it covers
        // exactly the link string.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(app.getString(R.string.this_link),
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calling onClick directly fires the span without any touch coordinates.
        link.onClick(accept);
        assertEquals(PrivacyPolicy.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        TextView shown = policy.findViewById(R.id.privacy_policy);
        assertTrue(shown.getText().toString().contains("battery"));
    }

    @Test
    public void startButtonOpensMainActivityAndTheNextSplashGoesThere() {
        GetStarted getStarted = Robolectric.buildActivity(GetStarted.class).setup().get();
        getStarted.findViewById(R.id.start_btn).performClick();
        assertEquals("0", app.getSharedPreferences("lock_value", 0).getString("lockvalue", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(getStarted.isFinishing());

        Robolectric.buildActivity(Splash.class).setup();
        // Four seconds of looper time cover the splash delay. The "0" stored above routes it to
        // MainActivity instead of GetStarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
