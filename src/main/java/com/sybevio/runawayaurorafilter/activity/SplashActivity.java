/*
 * Shows an animated splash and opens MainActivity after 2.7 seconds, or at once when
 * MainActivity's static rateDialogShown flag is already set. Each creation also schedules one
 * alarm that broadcasts to the DailyNotification receiver at 9:30 on the next calendar day.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.sybevio.runawayaurorafilter.MyApplication;
import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.DailyNotification;

import java.util.Calendar;

import app.binding.SplashBinding;

public class SplashActivity extends AppCompatActivity {
    SplashBinding binding;
    Handler handler;

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        binding = SplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ((MyApplication) getApplication()).setCurrentActivity(this);

        // Set the time to 9:30 AM
        Calendar calendar = Calendar.getInstance();
        // Only the time fields change, so the calendar holds today at 9:30 whether or not that
        // time has passed. Adding INTERVAL_DAY below then gives tomorrow: launched at 8:00 or at
        // 22:00, the alarm fires at 9:30 the next day. Each launch builds a matching
        // PendingIntent, so the new alarm replaces the earlier one.
        calendar.set(Calendar.HOUR_OF_DAY, 9);  // Hour 9 (9 AM)
        calendar.set(Calendar.MINUTE, 30);      // Minute 30
        calendar.set(Calendar.SECOND, 0);       // Second 0

        // Create an intent for the DailyNotification receiver
        Intent intent = new Intent(this, DailyNotification.class);
        PendingIntent pendingIntent;
        // Apps targeting API 31 and up must state mutability, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT with the fixed request code 0 keeps one PendingIntent across
        // launches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        // Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Set a one-time alarm for 9:30 AM on the following day
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
                pendingIntent
        );
        // When the flag is already set, the animation and the delay are skipped.
        if (MainActivity.rateDialogShown) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
            binding.splashAnim.setAnimation(anim);
            handler = new Handler();
            // The handler is kept in a field so onDestroy can remove this pending open.
            handler.postDelayed(() -> openMainActivity(), 2_700);
        }
    }

    /**
     * A splash that is left or recreated before the delay ends does not open MainActivity itself.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
