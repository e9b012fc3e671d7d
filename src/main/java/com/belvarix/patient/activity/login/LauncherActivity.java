/*
 * Splash screen that waits one second and then picks the next screen from stored state. A
 * logged-in user goes to the home screen. Otherwise the disclaimer-shown flag leads to login, the
 * guide-shown flag leads to the disclaimer, and with neither flag set the guide opens. onDestroy
 * cancels the pending route if the screen is left before the delay ends.
 */
package com.belvarix.patient.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.eldero.csihelper.util.SPUtil;
import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.bean.login.UserInfo;

public class LauncherActivity extends Activity {


    /** 启动界面显示时长 */
	private final int SPLASH_DISPLAY_LENGTH = 1000;  //延时   单位是毫秒

	/**
	 * Created on the UI thread with the no-argument constructor, so it posts to the main looper;
	 * onDestroy clears its queue.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_launcher);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean p_guide_g = SPUtil.get("p_guide", "g",false);//引导页是否已显示
				boolean p_guide_d  = SPUtil.get("p_guide", "d",false);//免责声明是否已显示
				// Being logged in outranks both guide flags. The d flag is checked before g, so
				// once the disclaimer has been seen the g flag no longer matters.
				if(isLogined()){
					startActivity(new Intent(LauncherActivity.this, HomeActivity.class));
				} else {
					if(p_guide_d){//进入登录页
						startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
					}else if(p_guide_g){//第一次显示免责声明
						startActivity(new Intent(LauncherActivity.this, DisclaimerActivity.class));
					}else{//第一次显示引导页
						startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
					}
				}
				// Finishing drops the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	/**
	 * 判断是否已经登陆
	 * @return
     */
	private boolean isLogined() {
		// Needs both a non-empty token and isYes equal to "1". A token with isYes "0" still falls
		// through to the guide and login routing.
		return !StringUtil.isEmpty(UserInfo.getInstance().getToken()) && "1".equals(UserInfo.getInstance().getIsYes());
	}


	@Override
	protected void onPause() {
		super.onPause();
		/** 接入极光推送 onPause */
		JPushInterface.onPause(LauncherActivity.this);
		System.out.println("极光推送已经调用===============");
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 接入极光推送 onResume */
		JPushInterface.onResume(LauncherActivity.this);
		System.out.println("这里的极光也已经调用===============");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null); // 用户已离开启动页，不再跳转
	}

}
