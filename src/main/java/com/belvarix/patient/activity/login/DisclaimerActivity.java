/*
 * Loads the disclaimer from a bundled HTML asset into a WebView. Tapping the confirm view records
 * acceptance in preferences, opens LoginActivity and closes this screen. initData uses the views
 * found in initView, so it depends on initView having run first.
 */
package com.belvarix.patient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.eldero.csihelper.util.SPUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

/**
 * 描述：第一次启动的免责声明，同意后进入登录
 */
public class DisclaimerActivity extends BaseActivity {

	private WebView webView1;
	private View tvconfirm;

	@Override
	protected void initView() {
		addContent(R.layout.login_disclaimer);
		setTitleText("免责声明");
		webView1 = (WebView) findViewById(R.id.webView1);
		tvconfirm = findViewById(R.id.tvconfirm);
	}

	@Override
	protected void initData() {
		webView1.loadUrl("file:///android_asset/html/disclaimer.html");
		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores true under key d in the p_guide preference file before leaving; the guide
				// screen writes key g in the same file.
				SPUtil.put("p_guide", "d", true);// 免责声明已同意
				startActivity(new Intent(DisclaimerActivity.this, LoginActivity.class));
				// finish removes this screen, so going back from the login screen does not land on
				// the disclaimer again.
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}
