/*
 * Handles chat command messages delivered as an ordered broadcast and turns them into in-app
 * state, follow-up broadcasts, notifications and scheduled alarms. onReceive reads the EMMessage
 * extra and dispatches on the command body's action. Notices and health guides go through
 * JudgeFrom, which flags the sending user and rebroadcasts only for one message source, and then
 * NotifyCMDMsg alerts the user. Health guides and referrals also schedule AlarmCall intents
 * through AlarmUtil, turning their yyyy-MM-dd dates into day offsets with TimeDiff or into
 * calendars with parseTime. Every alarm intent carries the current user id, and any exception
 * raised during handling is printed and swallowed.
 */
package com.belvarix.patient.emchat.brocastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.eldero.csihelper.util.NotificationUtil;
import com.eldero.csihelper.util.SysUtil;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.adapter.InflueAdapter;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.constances.Constance;
import com.belvarix.patient.emchat.entity.User;
import com.belvarix.patient.util.AlarmUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class cmdMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing message extra, a body that is not a CmdMessageBody or a failing attribute read
		// all land in the catch below.
		try {
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			String username = message.getFrom();
			Log.d("hl", "收到cmd消息---" + message);
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String aciton = cmdMsgBody.action;
			if ("com.belvarix.doctor.notice".equals(aciton)) {
				String id = message.getStringAttribute("id");
				String title = message.getStringAttribute("title");
				String content = message.getStringAttribute("content");
				String picurl = message.getStringAttribute("picurl");
				Intent noticeMsgIntent = new Intent();
				noticeMsgIntent
						.setAction(Constance.BroadCastAction.ACTION_DOCTOR_NOTICE);
				// The notice fields travel as an object handed to JudgeFrom and stored on the
				// sending User, not as extras on noticeMsgIntent.
				InflueAdapter.notice notice = new InflueAdapter.notice();
				notice.id = id;
				notice.title = title;
				notice.content = content;
				notice.picurl = picurl;
				JudgeFrom(context, username, 2, noticeMsgIntent, notice);
				NotifyCMDMsg(context, "你有新公告");
			} else if ("com.belvarix.doctor.health"
					.equals(aciton)) {
				String id = message.getStringAttribute("id");
				String disease_name = message
						.getStringAttribute("disease_name");
				String guide_content = message
						.getStringAttribute("guide_content");
				String start_time = message.getStringAttribute("start_time");
				String referral_time = message.getStringAttribute(
						"referral_time");
				Intent healthMsgIntent = new Intent();
				healthMsgIntent
						.setAction(Constance.BroadCastAction.ACTION_DOCTOR_HEALTH);
				healthMsgIntent.putExtra("id", id);
				healthMsgIntent.putExtra("disease_name", disease_name);
				healthMsgIntent.putExtra("guide_content", guide_content);
				healthMsgIntent.putExtra("start_time", start_time);
				healthMsgIntent.putExtra("referral_time", referral_time);
				// Request id 3 flags a new guide for the sender; the guide fields ride along as
				// extras on the rebroadcast intent.
				JudgeFrom(context, username, 3, healthMsgIntent);
				// 健康指导 产生两个闹钟 一是医嘱提示flag=3 二是复诊提醒 flag=1

				

					setRegerralAlarm(context, System.currentTimeMillis()
							+ "", disease_name, guide_content, start_time, referral_time);
				

				NotifyCMDMsg(context, "你有新康复指导");

			} else if ("com.belvarix.doctor.referral"
					.equals(aciton)) {
				String id = message.getStringAttribute("id");
				String disease_name = message
						.getStringAttribute("disease_name");
				String attentions = message.getStringAttribute("attentions");
				String referral_time = message.getStringAttribute(
						"referral_time");
				// The current time in millis serves as the alarm id, so each referral message gets
				// its own data URI; unlike the other actions, no notification is posted here.
				setAlarm(context, "" + System.currentTimeMillis(),
						referral_time, disease_name, attentions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so later receivers are blocked even when handling failed.
		abortBroadcast(); // 防止Acivity收到广播
	}
	private void NotifyCMDMsg(Context context, String message) {
		// In the foreground only the default notification sound plays; otherwise a status-bar
		// notification opens HomeActivity with column 1.
		if (SysUtil.isRunningForeground(context)) {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} else {
			NotificationUtil notify = NotificationUtil.getInstance(context);
			Intent i = new Intent(context,HomeActivity.class);
			i.putExtra("column", 1);
			notify.setNotify(R.drawable.ico, "你有新通知", message, i);
		}
	}

	private void setAlarm(Context context, String id, String date,
			String diseaseName, String careNote) {
		AlarmUtil alarm = new AlarmUtil(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// day is the whole-day distance from today to the referral date, or -1 when the date
		// cannot be parsed. For a date five days ahead, two alarms are set at 8:00 with offsets 2
		// and 5. Two days ahead, only the same-day alarm is set, and a past or bad date sets none.
		int day = TimeDiff(date).intValue();
		if (day > 3) {
			Calendar c = alarm.getTime(day - 3, 8, 0);
			Intent i = new Intent(context, AlarmCall.class);
			i.setAction("com.belvarix.patient.alarmcall");
			long trigger = c.getTimeInMillis();
			// The _3 suffix keeps this intent apart from the same-day one, since
			// Intent.filterEquals compares data but ignores extras.
			i.setData(Uri.parse(id + "_3"));
			i.putExtra("what", 1);
			i.putExtra("data", "复诊提醒：" + "您将在" + 3 + "天后去复诊" + diseaseName
					+ ",注意事项:" + careNote);
			i.putExtra("userid", UserInfo.getInstance().getUserId());
			i.putExtra("trigger", trigger);
			alarm.start(i, trigger);
		}
		if (day >= 0) {
			Calendar c = alarm.getTime(day, 8, 0);
			long trigger = c.getTimeInMillis();
			Intent i = new Intent(context, AlarmCall.class);
			i.setAction("com.belvarix.patient.alarmcall");
			i.setData(Uri.parse(id));
			i.putExtra("what", 1);
			i.putExtra("data", "复诊提醒：" + "您将在今天去复诊" + diseaseName + ",注意事项:"
					+ careNote);
			i.putExtra("userid", UserInfo.getInstance().getUserId());
			i.putExtra("trigger", trigger);
			alarm.start(i, trigger);
		}
	}

	private void setRegerralAlarm(Context context, String id, String disease,
			String content, String starttime, String regerltime) {
		AlarmUtil alarm = new AlarmUtil(context);
		Calendar startDate = parseTime(starttime);
		// Both alarms fire at 8:00 on the parsed dates, and an unparsable date falls back to today
		// through parseTime. Unlike setAlarm, this method does not check that either date is still
		// ahead.
		Calendar startAlarmTime = alarm.getTime(startDate.get(Calendar.YEAR),
				startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE), 8, 0);
		Intent startIntent = new Intent(context, AlarmCall.class);
		startIntent.setAction("com.belvarix.patient.alarmcall");
		startIntent.setData(Uri.parse(id));
		startIntent.putExtra("what", 3);
		startIntent.putExtra("data", "健康教育:" + content);
		startIntent.putExtra("userid", UserInfo.getInstance().getUserId());
		alarm.start(startIntent, startAlarmTime.getTimeInMillis());

		Calendar regerlDate = parseTime(regerltime);
		Calendar referralAlarmTime = alarm.getTime(regerlDate.get(Calendar.YEAR),
				regerlDate.get(Calendar.MONTH), regerlDate.get(Calendar.DATE), 8, 0);
		Intent referralIntent = new Intent(context, AlarmCall.class);
		referralIntent.setAction("com.belvarix.patient.alarmcall");
		// The _1 suffix separates the referral intent from the education intent, which uses the
		// bare id.
		referralIntent.setData(Uri.parse(id + "_1"));
		referralIntent.putExtra("what", 1);
		referralIntent.putExtra("data", "复诊提醒：" + "您将在今天去复诊" + disease);
		referralIntent.putExtra("userid", UserInfo.getInstance().getUserId());
		alarm.start(referralIntent, referralAlarmTime.getTimeInMillis());

	}

	/**
	 * 解析 yyyy-MM-dd 格式的日期，失败时返回当前时间
	 */
	private Calendar parseTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The calendar starts at the current instant and stays there when parsing fails; on
		// success it holds local midnight of the parsed date.
		Calendar calendar = GregorianCalendar.getInstance();
		try {
			calendar.setTime(sdf.parse(time));
		} catch (ParseException e) {
			System.out.println(e);
		}
		return calendar;
	}

	/**
	 * 取得当前时间和duedate相差的天数
	 * @param pEndTime
	 * @return
	 */
	private Long TimeDiff(String pEndTime) {
		Long days = -1L;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting now and parsing it back drops the time of day, so both ends are local
			// midnights and the division yields whole days: a date three days ahead gives
			// 259200000 / 86400000 = 3.
			Long beginL = format.parse(
					format.format(System.currentTimeMillis())).getTime();
			Long endL = format.parse(pEndTime).getTime();
			days = (endL - beginL) / 86400000L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	private void JudgeFrom(Context context, String username, int requestId,
			Intent intent) {

		// Callers without a notice pass null, and only request id 2 reads it.
		JudgeFrom(context, username, requestId, intent, null);
	}

	private void JudgeFrom(Context context, String username, int requestId,
			Intent intent, InflueAdapter.notice notice) {
		// Only type 1 senders get their flags set and the intent rebroadcast; other types leave
		// this method without any effect.
		int type = PalmHealthApplication.getInstance().JudgeMsgFrom(username);
		// 判断信息来自哪里（医疗 还是 咨询）并设置是否未读状态
		if (type == 1) { // 医疗信息进行特殊处理
			switch (requestId) { // 根据不同的请求类型（即跟人的聊天里的哪个功能） 设置未读状态
			case 1:
				PalmHealthApplication.getInstance().getUserById(username)
						.setNewReply(true);
				break;
			case 2:
				User user = PalmHealthApplication.getInstance().getUserById(
						username);
				// The notice is stored and flagged only when the sender is found.
				if (user != null) {
					user.setNotice(notice);
					user.setNewNotice(true);
				}
				break;
			case 3:
				PalmHealthApplication.getInstance().getUserById(username)
						.setNewGuide(true);
				break;
			default:
				break;
			}

			// Sent as an ordered broadcast with no receiver permission, after the flag is set, so
			// receivers already see the updated User.
			context.sendOrderedBroadcast(intent, null);
		}
	}
}
