/*
 * Tests reminder alarms. remind schedules an AlarmCall broadcast through AlarmUtil, with the
 * reminder kind, its text and the user id as extras. fireNext fires the earliest scheduled alarm,
 * runs the main looper so the receiver handles it, and returns the activity it started, or null.
 * The first test checks three things: only the logged-in user's reminders open a screen, the title
 * depends on the kind, and fired alarms leave the alarm table. It also checks that the alarm
 * screen wakes, rings and vibrates until stopped, and restores all of this on destroy. The second
 * test checks that a boot broadcast reschedules the stored alarms.
 */
package com.belvarix.patient.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.dao.mine.AlarmDao;
import com.belvarix.patient.util.AlarmUtil;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** 提醒：AlarmCall广播打开响铃振动的提醒界面，只提醒设它的用户；开机后按alarm表重新设置 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets the test inspect and fire scheduled alarms without waiting in real time.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	/** 像药箱(2)、复诊(1)、康复指导(3)那样经AlarmUtil设一个提醒，n分钟后响 */
	private long remind(int what, String data, String userid, int n) {
		Intent in = new Intent(app, AlarmCall.class);
		// Intent.filterEquals ignores extras, so without a unique data URI the pending intents of
		// different reminders would match each other.
		in.setData(Uri.parse(UUID.randomUUID().toString()));
		in.putExtra("what", what);
		in.putExtra("data", data);
		in.putExtra("userid", userid);
		// The trigger time is n minutes ahead; for example, n=3 gives now plus 180000 ms. Spacing
		// reminders one minute apart makes the firing order follow the call order.
		long t = System.currentTimeMillis() + n * 60000L;
		new AlarmUtil(app).start(in, t);
		return t;
	}

	private Intent fireNext() {
		// peekNextScheduledAlarm takes the earliest trigger, so repeated calls fire the reminders
		// in time order.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling runs the queued main-thread work, so the receiver has run before the test looks
		// for a started activity.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void reminderOfEachKindRingsUntilStopped() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		String me = TestServer.loginPaid("13900002001", "abc123").getUserId();
		remind(2, "服药提醒：您该服用泰诺了", "another", 1);
		remind(1, "复诊提醒：您明天要复诊", me, 2);
		remind(3, "康复指导：每天散步半小时", me, 3);
		remind(2, "服药提醒：您该服用芬必得了", me, 4);
		// The first reminder was set for user "another", so firing it while this user is logged in
		// starts nothing.
		assertNull(fireNext());
		assertEquals("复诊提示", fireNext().getStringExtra("title"));
		assertEquals("康复指导", fireNext().getStringExtra("title"));
		Intent i = fireNext();
		assertEquals("用药提醒", i.getStringExtra("title"));
		// Once all four reminders have fired, the alarm table is empty, so fired reminders are not
		// kept there.
		assertEquals(0, new AlarmDao(app).queryAll().size());

		// 手机的闹铃声与闹铃音量
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new MediaInfo());
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		ActivityController<AlarmCallActivity> c = Robolectric.buildActivity(AlarmCallActivity.class, i).setup();
		AlarmCallActivity call = c.get();
		// While the alarm screen is open, it must hold a wake lock and keep the keyguard disabled.
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());
		KeyguardManager.KeyguardLock kl = app.getSystemService(KeyguardManager.class).newKeyguardLock("t");
		assertFalse(shadowOf(kl).isEnabled());
		// The player is read by reflection from the activity's mMediaPlayer field to check that it
		// is playing.
		MediaPlayer ring = ReflectionHelpers.getField(call, "mMediaPlayer");
		assertTrue(ring.isPlaying());
		LinearLayout texts = (LinearLayout) ((LinearLayout) call.findViewById(R.id.alarm_call_content_linearlayout)).getChildAt(0);
		assertEquals("用药提醒", ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals("服药提醒：您该服用芬必得了", ((TextView) texts.getChildAt(1)).getText().toString());
		Vibrator v = app.getSystemService(Vibrator.class);
		assertTrue(shadowOf(v).isVibrating());
		// Stop cancels the vibration, stops playback and finishes the activity.
		call.findViewById(R.id.alarm_call_stop_button).performClick();
		assertTrue(shadowOf(v).isCancelled());
		assertFalse(ring.isPlaying());
		assertTrue(call.isFinishing());
		// 关闭后恢复锁屏，不再点亮屏幕
		c.destroy();
		assertTrue(shadowOf(kl).isEnabled());
		assertFalse(wl.isHeld());
	}

	@Test
	public void bootSetsAgainEveryKeptAlarm() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		String me = TestServer.loginPaid("13900002002", "abc123").getUserId();
		long t1 = remind(2, "服药提醒：您该服用泰诺了", me, 5);
		remind(1, "复诊提醒：您明天要复诊", me, 6);
		AlarmManager am = app.getSystemService(AlarmManager.class);
		// Cancelling every scheduled alarm empties AlarmManager, while both rows stay in the alarm
		// table for the boot receiver to read.
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			am.cancel(a.operation);
		}
		assertEquals(0, alarms.getScheduledAlarms().size());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms.getScheduledAlarms().size());
		// The earliest restored trigger equals t1, so the stored time is reused and not
		// recomputed.
		assertEquals(t1, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals("用药提醒", fireNext().getStringExtra("title"));
	}
}
