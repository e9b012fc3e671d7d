/*
 * Full-screen reminder: it turns the screen on and lifts the keyguard, shows the current time and
 * adds a title and content block taken from the intent. It then loops the default alarm sound and
 * runs a vibration pattern. Each later intent delivered to the running instance adds another block
 * below the earlier ones. The stop button and onStop both silence sound and vibration, and
 * onDestroy gives back the keyguard and the wake lock taken in wakeUpAndUnlock.
 */
package com.belvarix.patient.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.csihelper.util.ConvertUtil;
import com.belvarix.patient.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmCallActivity extends Activity implements View.OnClickListener {

	private TextView nowTimeTV;

	private Button stopBtn;

	private LinearLayout contentLayout;

	private MediaPlayer mMediaPlayer;

	private Vibrator vibrator;

	/**
	 * Taken in wakeUpAndUnlock and kept until onDestroy re-enables the keyguard.
	 */
	private KeyguardManager.KeyguardLock kl;

	/**
	 * Acquired without a timeout, so it stays held until onDestroy releases it.
	 */
	private PowerManager.WakeLock wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_call);
		init();
	}

	private void init() {
		// Runs before the content is laid out, so the screen is lit while the alert is shown.
		wakeUpAndUnlock(this);

		initCtrl();

		initEvent();

		// The time shown is the moment this instance was created; later intents do not update it.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String s = format.format(new Date());
		nowTimeTV.setText(s);

		addViews(getIntent());

		playDefSound();
		doVibrator();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Appends rather than replaces, so several reminders stack up in contentLayout.
		addViews(intent);
	}

	private void initCtrl() {
		nowTimeTV = (TextView) findViewById(R.id.alarm_call_nowtime_textview);
		stopBtn = (Button) findViewById(R.id.alarm_call_stop_button);
		contentLayout = (LinearLayout) findViewById(R.id.alarm_call_content_linearlayout);
	}

	private void initEvent() {
		stopBtn.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void addViews(Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");

		LinearLayout layout = new LinearLayout(this);
		TextView titleTV = new TextView(this);
		TextView contentTV = new TextView(this);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleTV.setTextColor(getResources().getColor(R.color.white));
		titleTV.setTextSize(23f);
		// The margin is given in sp and converted to pixels: 10 under the title and 20 under the
		// content.
		param.setMargins(0, 0, 0,
				ConvertUtil.sp2px(AlarmCallActivity.this, 10f));
		titleTV.setLayoutParams(param);
		contentTV.setTextColor(getResources().getColor(R.color.white));
		contentTV.setTextSize(20f);
		// A fresh params object is needed because the first one is now attached to titleTV, and
		// changing it would also change the title's margin.
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0,
				ConvertUtil.sp2px(AlarmCallActivity.this, 20f));
		contentTV.setLayoutParams(param);
		titleTV.append(title);
		contentTV.append(content);

		layout.addView(titleTV);
		layout.addView(contentTV);
		contentLayout.addView(layout);

	}


	private void playDefSound() {
		try {
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// With the alarm stream muted, the player is created but never prepared or started;
			// destroyRingtone still releases it.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the field is cleared so that destroyRingtone skips it.
			mMediaPlayer = null;
		}
	}

	private void doVibrator() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern starts at once and gives four 2000 ms buzzes with 500 ms gaps, 9.5 s in all;
		// repeat index -1 plays it once.
		long[] pattern = { 0, 2000, 500, 2000, 500, 2000, 500, 2000 };
		vibrator.vibrate(pattern, -1);
	}

	public void wakeUpAndUnlock(Context context) {
		try {

			KeyguardManager km = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			kl = km.newKeyguardLock("unLock");
			// 解锁
			kl.disableKeyguard();
			// 获取电源管理器对象
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// 获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是调试用的Tag
			wl = pm.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
			// 点亮屏幕
			wl.acquire();

		} catch (Exception e) {
			// If a service call fails, this toast is shown instead, and kl or wl may stay null,
			// which onDestroy checks for.
			Toast.makeText(context, "你有新的提示,请进入掌上医生客户端查看",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_call_stop_button:
			destroyRingtone();
			// Cleared after cancelling so that onStop, which runs as the activity finishes, skips
			// a second cancel.
			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Silences the alert whenever the activity leaves the screen, not only when the stop
		// button is pressed.
		destroyRingtone();
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 提醒界面关闭：恢复锁屏，释放唤醒锁
		if (kl != null) {
			kl.reenableKeyguard();
		}
		// isHeld guards the release, since releasing a wake lock that is not held throws.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

	private void destroyRingtone() {
		// This can run twice, from the button and then from onStop; the null check and the
		// clearing make the second call do nothing.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
