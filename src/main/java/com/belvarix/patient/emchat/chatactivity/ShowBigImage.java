/*
 * Shows a remote image full-screen by reusing ImageDialogActivity, which gets the URL from the
 * "remotepath" extra.
 */
package com.belvarix.patient.emchat.chatactivity;

import android.os.Bundle;

import com.eldero.csihelper.activity.ImageDialogActivity;

/**
 * 描述：全屏显示一张网络图片（extra "remotepath"），点击关闭
 */
public class ShowBigImage extends ImageDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the intent already carries "uri" when the base onCreate
		// reads it.
		getIntent().putExtra("uri", getIntent().getStringExtra("remotepath"));
		super.onCreate(savedInstanceState);
	}
}
