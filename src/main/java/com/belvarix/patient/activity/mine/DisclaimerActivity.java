/*
 * Shows a disclaimer page bundled with the app inside a WebView, under a title bar whose left
 * button closes the screen. init looks up the WebView before it configures and loads it.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

public class DisclaimerActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView contentWV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.disclaimer);
		init();
	}
	
	private void init(){
		initControl();
		setTitleText("免责声明");
		setLeftButton("", R.drawable.back, this);
		
		WebSettings settings = contentWV.getSettings();
		// NARROW_COLUMNS lets the WebView fit text columns to the screen width where it can.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		contentWV.loadUrl("file:///android_asset/html/disclaimer.html");
	}
	
	private void initControl(){
		contentWV = (WebView)findViewById(R.id.disclaimer_content_webview);
	}
	
	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void saveTemp(Bundle outState) {}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_left){
			finish();
		}
		
	}

}
