/*
 * Schedules and cancels RTC_WAKEUP broadcast alarms and mirrors each one into the alarm table
 * through AlarmDao. Each alarm is keyed by the path of the intent's data URI. start registers the
 * alarm and replaces the stored row for that path; stop cancels the system alarm and the
 * PendingIntent, then deletes the row. Intents must carry a data URI, because its path is read
 * without a null check.
 */
package com.belvarix.patient.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.constances.Constance.ACTION;
import com.belvarix.patient.dao.mine.AlarmDao;

import java.util.Calendar;

/**
 * 描述：本地闹钟提醒，设置的提醒保存在alarm表中，开机后重新注册
 */
public class AlarmUtil {

	private Context context;
	private AlarmManager alarmManager;
	private AlarmDao dao;

	public AlarmUtil(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		dao = new AlarmDao(context);
	}

	/**
	 * 描述：获取从今天算起第day天的hour:minute
	 */
	public Calendar getTime(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Moves the date forward before setting the time; e.g. day 1, hour 8, minute 30 gives
		// tomorrow at 08:30:00.000.
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * 描述：获取指定日期的hour:minute，month从0开始
	 */
	public Calendar getTime(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * 描述：设置闹钟并保存，id相同的会被覆盖
	 */
	public void start(Intent intent, long triggerAtMillis) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getPendingIntent(intent));
		Alarm alarm = new Alarm();
		alarm.setId(intent.getData().getPath());
		alarm.setTriggerAtMillis(triggerAtMillis);
		alarm.setWhat(intent.getIntExtra("what", -1));
		alarm.setData(intent.getStringExtra("data"));
		// Deleting first keeps exactly one row per data path.
		dao.delete(alarm.getId());
		dao.insert(alarm);
	}

	/**
	 * 描述：取消闹钟并删除保存的记录
	 */
	public void stop(Intent intent) {
		PendingIntent pi = getPendingIntent(intent);
		alarmManager.cancel(pi);
		pi.cancel();
		dao.delete(intent.getData().getPath());
	}

	// 取消时的intent可能没有action，统一设置才能匹配到同一个PendingIntent
	private PendingIntent getPendingIntent(Intent intent) {
		intent.setAction(ACTION.ALARM_CALL);
		// Request code 0 is shared, so alarms differ only in what Intent.filterEquals compares
		// (action, data, type, component, categories), never extras. FLAG_UPDATE_CURRENT lets a
		// repeated start overwrite the pending extras. This method also sets the action on the
		// caller's own intent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
