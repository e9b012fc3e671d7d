/*
 * Shows an about screen with a back button and the app's version name. onCreate inflates the
 * layout, finds the text view, sets the title and back button, then fills in the version string.
 */
package com.belvarix.patient.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	String CurrentVersionCode;
	TextView about_txt_textview1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.about);
		
		// Must run before the setText below, because initControl assigns about_txt_textview1,
		// which is null until then.
		init();
		CurrentVersionCode=getCurrentVersionCode();
		about_txt_textview1.setText(CurrentVersionCode);
	}
	
	private void init(){
		initControl();
		setTitleText("关于");
		// Registers this activity as the click listener, so onClick receives the back button's
		// clicks.
		setLeftButton("", R.drawable.back, this);
	}
	private void initControl() {
		about_txt_textview1=(TextView) findViewById(R.id.about_txt_textview1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
	
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}
	
	//获取版本号
		public String getCurrentVersionCode(){
			// Looks up this app's own package and returns its versionName, not the numeric version
			// code; returns null if NameNotFoundException is thrown.
			PackageManager manager =getPackageManager();
			String versionName=null;
			try {
				PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
			
		}

}
