/*
 * A started service that does no work of its own: binding returns null, and each start asks the
 * system to recreate the service after it is killed.
 */
package com.belvarix.patient.emchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 描述：App启动时开启的后台服务，使进程常驻，环信可在后台接收消息
 */
public class PalmhealthService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY; // 被系统杀掉后重新启动
	}
}
