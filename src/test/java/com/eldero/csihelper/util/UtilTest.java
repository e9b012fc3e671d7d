/*
 * Robolectric unit tests for the app's utility classes: phone, password and user-name checks,
 * shared-preference storage across a new init, crash-log writing, release of the voice player, and
 * notification pending intents. Each test drives one utility through the emulated Android runtime
 * and asserts only on effects it can observe, such as files, player state or saved intents.
 */
package com.eldero.csihelper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.eldero.csihelper.Path;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void loginAndRegisterRules() {
		// The cases bracket each rule. An 11-digit number starting with 1 passes, while 10 digits
		// or a leading 2 fails. Passwords of 6 and 16 characters pass, while 5 and 17 fail.
		assertTrue(StringUtil.isPhone("13912345678"));
		assertFalse(StringUtil.isPhone("1391234567"));
		assertFalse(StringUtil.isPhone("23912345678"));
		assertTrue(StringUtil.isPwd("123456"));
		assertTrue(StringUtil.isPwd("1234567890123456"));
		assertFalse(StringUtil.isPwd("12345"));
		assertFalse(StringUtil.isPwd("12345678901234567"));
		assertTrue(StringUtil.isUserName("zhangsan"));
		assertFalse(StringUtil.isUserName(""));
		// Null and "" count as empty, but a lone space does not, so whitespace is not treated as
		// empty.
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
	}

	@Test
	public void spValueSurvivesNewInit() {
		SPUtil.put("p_test", "k", "v1");
		// Calling init after the write checks that the value stored before it is still read back
		// afterwards.
		SPUtil.init(RuntimeEnvironment.getApplication());
		assertEquals("v1", SPUtil.get("p_test", "k", ""));
		// After clear the default argument comes back, which shows the key was removed from that
		// preference file.
		SPUtil.clear("p_test");
		assertEquals("", SPUtil.get("p_test", "k", ""));
	}

	@Test
	public void crashLogIsWrittenBeforeTheDefaultHandlerRuns() {
		File dir = new File(Path.ERROR_LOG_PATH);
		// Existing log files are counted first because the directory may already hold logs from
		// earlier runs. The test then expects exactly one more file.
		int before = dir.exists() ? dir.list().length : 0;
		try {
			new ExceptionHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), new RuntimeException("崩溃"));
		} catch (Throwable t) {
			// 测试里没有系统默认处理类
		}
		assertEquals(before + 1, dir.list().length);
	}

	@Test
	public void playingAgainAfterAClipEndedReleasesTheOldPlayer() {
		// This registers a 100 ms clip with no preparation delay for the path, so the shadow
		// player can play it. The later 200 ms idle runs past the clip's end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voice/1.amr"), new ShadowMediaPlayer.MediaInfo(100, 0));
		PlayVoiceUtil voice = new PlayVoiceUtil();
		assertTrue(voice.play("/voice/1.amr"));
		// The private player field is read by reflection so that the first player can be checked
		// after the second play.
		MediaPlayer first = ReflectionHelpers.getField(voice, "player");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(voice.isPaly());
		assertTrue(voice.play("/voice/1.amr"));
		// END is the shadow state reached after release(), so the second play must have released
		// the first player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void eachNotificationOpensItsOwnIntent() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtil.getInstance(app).setNotify(0, "你有新通知", "公告", new Intent("a").putExtra("column", 1));
		PendingIntent first = shadowOf(nm).getAllNotifications().get(0).contentIntent;
		// The second notification reuses id 0 and an intent with the same action "a". The
		// assertion requires the first PendingIntent to keep column 1 rather than take the second
		// intent's extras.
		NotificationUtil.getInstance(app).setNotify(0, "你有新通知", "指导", new Intent("a").putExtra("column", 2));
		assertEquals(1, shadowOf(first).getSavedIntent().getIntExtra("column", 0));
	}
}
