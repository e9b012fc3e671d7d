// 替身：百度定位SDK 的 LocationClient。报告系统属性给出的位置：palmhealth.lat（纬度）、palmhealth.lng（经度）、
// palmhealth.city（城市；App总要地址信息）；纬度或经度未设置时没有定位结果，监听器不被回调。回调在主线程
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored here, unlike the Baidu SDK, where it controls how later locations are
	 * requested.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/**
	 * 描述：请求一次定位，结果在主线程交给监听器
	 */
	public void requestLocation() {
		String lat = System.getProperty("palmhealth.lat");
		String lng = System.getProperty("palmhealth.lng");
		if (lat == null || lng == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("palmhealth.city"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
