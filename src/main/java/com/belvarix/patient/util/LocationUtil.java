/*
 * Wraps one Baidu LocationClient, built on the application context and set to return address data.
 * Callers register one listener at a time, which starts locating or asks for a fresh fix, and call
 * stop when done.
 */
package com.belvarix.patient.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 描述：百度定位，设置监听器后开始定位，结果（经纬度和城市）在主线程回调
 */
public class LocationUtil {

	private LocationClient client;
	private BDLocationListener listener;

	public LocationUtil(Context context) {
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true); // 需要城市
		client.setLocOption(option);
	}

	/**
	 * 描述：设置定位监听器（替换之前的），并开始定位；已在定位时重新请求一次
	 */
	public void setLocationListener(BDLocationListener listener) {
		// Unregisters the previous listener so only the newest one receives results.
		if (this.listener != null) {
			client.unRegisterLocationListener(this.listener);
		}
		this.listener = listener;
		client.registerLocationListener(listener);
		// start is needed only once; while running, requestLocation asks the client for another
		// result instead.
		if (client.isStarted()) {
			client.requestLocation();
		} else {
			client.start();
		}
	}

	/**
	 * 描述：停止定位
	 */
	public void stop() {
		client.stop();
	}
}
