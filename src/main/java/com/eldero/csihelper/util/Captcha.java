/*
 * Counts down on a button with clicks disabled, showing remaining and total seconds each tick,
 * then restores the original label and clickability at the end.
 */
package com.eldero.csihelper.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class Captcha extends CountDownTimer {

	private Button btn;
	private String text;
	private long millisInFuture;

	public Captcha(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.millisInFuture  = millisInFuture;
		this.btn = btn;
		this.text = btn.getText().toString();
		btn.setClickable(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59500 ms left of 60000 shows 59/60秒.
		btn.setText((millisUntilFinished / 1000)+"/"+millisInFuture/1000+"秒");
	}

	@Override
	public void onFinish() {
		btn.setText(text);
		btn.setClickable(true);
	}
}
