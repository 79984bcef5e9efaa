/*
 * Welcome screen shown before MainActivity. It styles the status bar and shows consent text whose
 * link part opens PrivacyPolicy. On the start button it writes "0" under "lockvalue" and hands
 * over to MainActivity.
 */
package com.peltanor.full.charge.battery.alarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class GetStarted extends AppCompatActivity {
    SharedPreferences checklockvalue;
    SharedPreferences.Editor editor;
    String value;
    TextView privacy_policy_accept, text_getStarted;
    ImageView let_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        // Both branches ask for dark status-bar icons; below M the bar color is also set to the
        // primary color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }

        checklockvalue = getSharedPreferences("lock_value", MODE_PRIVATE);
        editor = checklockvalue.edit();
        value = checklockvalue.getString("lockvalue", "0");
        privacy_policy_accept = findViewById(R.id.privacy_policy_accept);


        // The link text is formatted into submitText and then found again with indexOf to place
        // the span. submitText must therefore contain it, because a -1 index makes setSpan throw.
        // The span covers the first occurrence only.
        String link = getString(R.string.this_link);
        String textWithThis = getString(R.string.submitText, link);
        SpannableStringBuilder builder = new SpannableStringBuilder(textWithThis);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(GetStarted.this, PrivacyPolicy.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
        }, textWithThis.indexOf(link), textWithThis.indexOf(link) + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacy_policy_accept.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        privacy_policy_accept.setMovementMethod(LinkMovementMethod.getInstance());
        text_getStarted = findViewById(R.id.text_getStarted);

        let_go = findViewById(R.id.start_btn);
        let_go.setBackground(getResources().getDrawable(R.drawable.background_connted_country));
        // Stores "0" with apply, which writes to disk in the background, then opens MainActivity.
        // finish() keeps this screen off the back stack, so Back does not return here.
        let_go.setOnClickListener(view -> {
            editor.putString("lockvalue", "0").apply();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });
    }
}
