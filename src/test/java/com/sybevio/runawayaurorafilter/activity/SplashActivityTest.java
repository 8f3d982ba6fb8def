/*
 * A single Robolectric test that launches the app the way the launcher does. It checks that
 * SplashActivity schedules a reminder for 9:30 the next day, and that after 2.7 seconds of
 * main-looper time it starts MainActivity and finishes.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sybevio.runawayaurorafilter.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // A static flag that can keep an earlier test's value in the same run. It is reset before
        // the splash leads into home.
        MainActivity.rateDialogShown = false;
    }

    @Test
    public void launcherArmsTomorrowsReminderAndOpensHomeAfterTheAnimation() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        // Resolving the package's launch intent checks that the manifest makes SplashActivity the
        // entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Seconds are zeroed but milliseconds keep the current value, so the check allows up to
        // one second. At 14:05:12.734, for example, the expected time is tomorrow at 09:30:00.734,
        // so an alarm set with zero milliseconds would be 734 ms off.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - expected.getTimeInMillis()) < 1000);

        // The splash animation has played while the activity was set up; home waits for 2.7 s.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the paused looper clock by 2,700 ms runs the delayed start of home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
