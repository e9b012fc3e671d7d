/*
 * Hosts the patient app's four-tab home screen and, once the doctor friend list has loaded, logs
 * into the Easemob chat SDK and routes incoming chat, acknowledgement, offline and command
 * messages. onResume requests the friend list whenever the application-wide doctor list is empty.
 * The reply in onHttpResp stores the doctors, broadcasts FRIEND_LOAD_DONE and then calls
 * initEMChat, which logs in and registers the receivers while isLogin is false. Each message
 * receiver hands the sender to JudgeFrom, which either flags the matching doctor, shows the
 * doctor-tab badge and forwards an ordered broadcast, or re-requests the friend list when the
 * sender is unknown. Health-guide and referral command messages also schedule AlarmCall alarms
 * through AlarmUtil.
 */
package com.belvarix.patient.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.DialogUtil;
import com.eldero.csihelper.util.NotificationUtil;
import com.eldero.csihelper.util.StringUtil;
import com.eldero.csihelper.util.SysUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.doctor.DoctorActivity;
import com.belvarix.patient.activity.message.MessageActivity;
import com.belvarix.patient.activity.mine.MineActivity;
import com.belvarix.patient.activity.subhealth.SubhealthActivity;
import com.belvarix.patient.adapter.InflueAdapter;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.constances.Constance;
import com.belvarix.patient.emchat.entity.FriendBean;
import com.belvarix.patient.emchat.entity.User;
import com.belvarix.patient.util.AlarmUtil;
import com.belvarix.patient.util.MessageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面
 */
public class HomeActivity extends ActivityGroup implements TabHost.OnTabChangeListener
		, IOnHttpResponseLisenter {

	/**
	 * Tab indices follow the order of addTab in initTabhost; index 1 is the doctor tab, which
	 * JudgeFrom and the notification intent both depend on.
	 */
	TabHost tabHost;

	LinearLayout layout1,layout2,layout3,layout4;

	/**
	 * Unread badge on the doctor tab indicator: JudgeFrom shows it when the doctor tab is not
	 * current, and onTabChanged hides it when tab2 is selected.
	 */
	TextView doctore_unread;


	/**
	 * Set true only on the UI thread after a successful chat login, so later friend-list replies
	 * skip logging in again; a failed login leaves it false and the next reply retries.
	 */
	boolean isLogin;

	private ProgressDialog progressDialog;
	/**
	 * Also acts as the flag that initMessage has registered all four receivers; initMessage and
	 * onDestroy both test it.
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		initView();
		// The reply comes back through onHttpResp under API.ID.CHECK_VERSION and only leads to a
		// dialog when it carries a "url" field.
		checkNewVersion();
	}

	/**
	 * 检查新版本
	 */
	private void checkNewVersion() {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("projecType", "1");
		HttpManager.getInstance().sendRequest("https://203.0.113.10/publicTool/versionDetect",
				MessageHelper.getFullMessage(jsonObj),
				API.ID.CHECK_VERSION, this);
	}

	private void initView() {
		// 初始化tabhost
		initTabhost();
	}

	/**
	 * 初始化tabhost
	 */
	public void initTabhost() {
		tabHost = (TabHost) findViewById(R.id.tabhost_approval);
		// Tab contents are Intents that start activities inside this ActivityGroup, and TabHost
		// needs the local activity manager passed to setup before such tabs can be added.
		tabHost.setup(this.getLocalActivityManager());

		tabHost.setOnTabChangedListener(this);

		//消息
		layout1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.message_menu, null);
		TextView textview1 = (TextView) layout1.findViewById(R.id.tab_label);
		textview1.setText(getString(R.string.menu_message));

		// Tags tab1 to tab4 map to indices 0 to 3: message, doctor, mine, subhealth.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(layout1)
				.setContent(new Intent(this, MessageActivity.class)));

		//医生
		layout2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.doctor_menu, null);
		TextView textview2 = (TextView) layout2.findViewById(R.id.tab_label);
		textview2.setText(getString(R.string.menu_doctor));

		// Kept as a field so message receivers can toggle the badge later without looking up the
		// indicator again.
		doctore_unread= (TextView) layout2.findViewById(R.id.doctore_unread);

		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(layout2)
				.setContent(new Intent(this, DoctorActivity.class)));

		//我的
		layout3 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mine_menu, null);
		TextView textview3 = (TextView) layout3.findViewById(R.id.tab_label);
		textview3.setText(getString(R.string.menu_mine));

		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(layout3)
				.setContent(new Intent(this, MineActivity.class)));

		//亚健康
		layout4 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.subhealth_menu, null);
		TextView textview4 = (TextView) layout4.findViewById(R.id.tab_label);
		textview4.setText(getString(R.string.menu_subhealth));

		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(layout4)
				.setContent(new Intent(this, SubhealthActivity.class)));

		//显示当前哪个页面
		int index=getIntent().getIntExtra("column", 0);
		// The "column" extra picks the starting tab and defaults to 0; NotifyCMDMsg puts 1 so that
		// tapping its notification opens the doctor tab.
		tabHost.setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// msgReceiver is non-null only after initMessage registered all four receivers together,
		// so all four are unregistered together; if chat login never started, none were registered
		// and unregistering would throw IllegalArgumentException.
		if (msgReceiver != null) { // 注销登录聊天时注册的接收器
			unregisterReceiver(msgReceiver);
			unregisterReceiver(ackMessageReceiver);
			unregisterReceiver(offlineMessageReceiver);
			unregisterReceiver(cmdMessageReceiver);
		}
	}

	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// Confirming calls finish(); the null listener makes the other button just close the
		// dialog.
		DialogUtil d = new DialogUtil(this);
		d.showConfirmDialog("警告", "确认退出吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
	}

	/**
	 * 选择Tab
	 */
	@Override
	public void onTabChanged(String tabId) {


		// Opening the doctor tab counts as seeing its news, so the badge is hidden whatever
		// JudgeFrom set earlier.
		if("tab2".equals(tabId)){
			doctore_unread.setVisibility(View.GONE);
		}

		tabHost.setCurrentTabByTag(tabId);
	}



	/**
	 * 登录环信
	 */
	private void initEMChat(){
		if(!this.isLogin){
			// Login is asynchronous, so initMessage registers the receivers straight away without
			// waiting for its result; if login later fails, the receivers stay registered and
			// initMessage returns early on the retry.
			LoginEMChat();
			//初始化消息接收
			initMessage();
		}
	}

	/**
	 * 登录环信服务器
	 */
	private void LoginEMChat(){
		try{
			EMChatManager.getInstance().login(
					UserInfo.getInstance().getHxUsername(),
					UserInfo.getInstance().getHxPassword(),
					new EMCallBack() {//回调
						@Override
						public void onSuccess() {
							// The SDK callback may run off the main thread, so the flag update and
							// nickname update are posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isLogin = true;
									EMChatManager.getInstance().updateCurrentUserNick(
											UserInfo.getInstance().getUserName());
									Log.d("hl", "登录聊天服务器成功");
								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HomeActivity.this, "登录聊天服务器失败", Toast.LENGTH_SHORT).show();
									Log.d("hl", "登录聊天服务器失败："+message);
								}
							});
						}
					});
		}catch (Exception e){
			// Only exceptions thrown synchronously by the login call arrive here; asynchronous
			// failures are reported through onError, which leaves isLogin unchanged.
			isLogin = false;
			Log.e("hl", "登录环信失败" +
					"  username--"+UserInfo.getInstance().getHxUsername());
			e.printStackTrace();
		}
	}

	/**
	 * Each sender listed in "fromuser" is routed like a new reply (requestId 1) with a fresh
	 * doctor-message intent. abortBroadcast only has an effect when the broadcast was sent
	 * ordered.
	 */
	private BroadcastReceiver offlineMessageReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] users = intent.getStringArrayExtra("fromuser");
			String[] groups = intent.getStringArrayExtra("fromgroup");
			if (users != null) {
				for(String user:users)
				{
					Intent offlinMsgIntent = new Intent();
					offlinMsgIntent.setAction(Constance.BroadCastAction.ACTION_DOCTOR_MESSAGE);
					JudgeFrom(user, 1, offlinMsgIntent);
					Log.d("hl", "收到离线消息---"+user);
				}
			}
			abortBroadcast();
		}
	};

	/**
	 * Looks the message up by its id to learn the chat type; for group chats the group id from
	 * getTo() replaces the sender as the key handed to JudgeFrom.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				//发消息人的用户账号
				String username = intent.getStringExtra("from");
				//消息id（每条消息都会生成唯一的一个id，目前是SDK生成）
				String msgid = intent.getStringExtra("msgid");
				// If the lookup yields no message, the exception is caught below and
				// abortBroadcast is skipped, so lower-priority receivers still get the broadcast.
				EMMessage message = EMChatManager.getInstance().getMessage(msgid);
				//群聊消息，设置一下接收人
				if(message.getChatType() == EMMessage.ChatType.GroupChat){
					username = message.getTo();
				}

				Log.d("hl", "收到消息---"+username);
				Intent msgintent = new Intent();
				msgintent.setAction(Constance.BroadCastAction.ACTION_DOCTOR_MESSAGE);
				JudgeFrom(username, 1, msgintent);
				//终止广播，不再向下传递
				abortBroadcast();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	//生成cmd消息的接收器。
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msgid = intent.getStringExtra("msgid");
				EMMessage message = intent.getParcelableExtra("message");
				String username = message.getFrom();
				Log.d("hl", "收到cmd消息---"+message);

				//获取消息body
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String aciton = cmdMsgBody.action;//获取自定义action
				//医生通知
				if("com.belvarix.doctor.notice".equals(aciton)){
					String id = message.getStringAttribute("id");
					String title = message.getStringAttribute("title");
					String content = message.getStringAttribute("content");
					String picurl = message.getStringAttribute("picurl");

					Intent noticeMsgIntent = new Intent();
					noticeMsgIntent.setAction(Constance.BroadCastAction.ACTION_DOCTOR_NOTICE);
					// The notice travels to JudgeFrom, which attaches it to the sending doctor's
					// User entry.
					InflueAdapter.notice notice = new InflueAdapter.notice();
					notice.id=id;
					notice.title=title;
					notice.content=content;
					notice.picurl=picurl;
					JudgeFrom(username, 2, noticeMsgIntent, notice);
					// Raised regardless of whether JudgeFrom recognised the sender as a doctor.
					NotifyCMDMsg(context, "你有新公告");
				}
				//康复指导
				else if("com.belvarix.doctor.health".equals(aciton)){
					String id = message.getStringAttribute("id");
					String disease_name = message.getStringAttribute("disease_name");
					String guide_content = message.getStringAttribute("guide_content");
					String start_time = message.getStringAttribute("start_time");
					String referral_time = message.getStringAttribute("referral_time");


					Intent healthMsgIntent = new Intent();
					healthMsgIntent.setAction(Constance.BroadCastAction.ACTION_DOCTOR_HEALTH);
					healthMsgIntent.putExtra("id", id);
					healthMsgIntent.putExtra("disease_name", disease_name);
					healthMsgIntent.putExtra("guide_content", guide_content);
					healthMsgIntent.putExtra("start_time", start_time);
					healthMsgIntent.putExtra("referral_time", referral_time);
					JudgeFrom(username, 3, healthMsgIntent);

					// The current time in milliseconds, as a string, serves as a per-message alarm
					// id; setRegerralAlarm derives id and id+"_1" from it.
					setRegerralAlarm(System.currentTimeMillis()+"",disease_name,guide_content,start_time,referral_time);

					NotifyCMDMsg(context, "你有新康复指导");
				}
				//复诊提醒
				else if("com.belvarix.doctor.referral".equals(aciton)){
					String id = message.getStringAttribute("id");
					String disease_name = message.getStringAttribute("disease_name");
					String attentions = message.getStringAttribute("attentions");
					String referral_time = message.getStringAttribute("referral_time");

					// Argument order is id, target date, disease name, care note, matching
					// setAlarm's parameters.
					setAlarm(System.currentTimeMillis()+"",referral_time,disease_name,attentions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//终止广播，清单中的cmdMessageReceiver不再处理
			abortBroadcast();
		}

		// In the foreground, only the default notification sound plays; otherwise a notification
		// is posted whose intent reopens HomeActivity on column 1, the doctor tab.
		private void NotifyCMDMsg(Context context,String message){
			//处于前台，播放声音
			if(SysUtil.isRunningForeground(HomeActivity.this)){
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			}else{//否则弹出通知
				NotificationUtil notify = NotificationUtil.getInstance(context);

				Intent i = new Intent(context, HomeActivity.class);
				i.putExtra("column", 1);

				notify.setNotify( R.drawable.ico,
						"你有新通知",message, i);
			}

		}
	};

	/**
	 * 收到确认消息
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			// Conversations are keyed by the sender's account, so the ack is matched within that
			// sender's conversation.
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已确认
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {

					// Only the local message object is marked acknowledged; an unknown
					// conversation or message id is silently ignored.
					msg.isAcked = true;
				}
			}
			abortBroadcast();
		}
	};



	/**
	 * 通知医生有新消息
	 */
	private void JudgeFrom(String username,int requestId,Intent intent){
		// Used for reply and health-guide messages, which carry no notice, so requestId 2 is the
		// only case that needs the four-argument form.
		JudgeFrom(username, requestId, intent, null);
	}

	private void JudgeFrom(String username,int requestId,Intent intent, InflueAdapter.notice notice){
		// -1 means the sender is not in the loaded doctor list, which triggers a friend-list
		// refresh without forwarding this message; 1 means a known doctor; any other value is
		// ignored.
		int type = PalmHealthApplication.getInstance().JudgeMsgFrom(username);
		Log.d("hl", "消息类型是--"+type
				+",tabhost状态--"+tabHost.getCurrentTab()
				+"requestId--"+requestId);
		if(type==-1){//从服务器获取所有医生
			getMyDoctorHttp();
		}
		else if(type==1)//从医生过来
		{
			//刷新主界面
			if(tabHost.getCurrentTab()!=1){
				// No badge when the user is already on the doctor tab (index 1).
				doctore_unread.setVisibility(View.VISIBLE);
			}
			//通知界面有新消息
			switch (requestId) {
			case 1:
				//回复消息
				User replyDoctor=PalmHealthApplication.getInstance().getUserById(username);
				replyDoctor.setNewReply(true);
				break;
			case 2:
				//公告
				User noticeDoctor=PalmHealthApplication.getInstance().getUserById(username);
				if(noticeDoctor!=null){
					noticeDoctor.setNotice(notice);
					noticeDoctor.setNewNotice(true);
				}
				break;
			case 3:
				//康复指导
				User guideDoctor=PalmHealthApplication.getInstance().getUserById(username);
				guideDoctor.setNewGuide(true);
				break;
			}

			// The caller sets the action and any extras on this intent; it is forwarded only for
			// known doctors, after the User flags are updated, so listeners see the new state.
			sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * Created once on first use and reused by later calls.
	 */
	private void showLoginProgressDialog(){
		if(progressDialog==null){
			progressDialog = new ProgressDialog(HomeActivity.this);
			progressDialog.setMessage("登陆消息服务器...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	private void closeLoginProgressDialog(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}


	/**
	 * 初始化消息接收广播
	 */
	private void initMessage() {
		// Keeps the receivers and contact listener from being registered twice when initEMChat
		// runs again after a failed login.
		if (msgReceiver != null) { // 已注册过，不再重复注册
			return;
		}
		//注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 on the new, ack and cmd filters places these receivers ahead of
		// lower-priority ones, such as the manifest cmd receiver, which abortBroadcast then cuts
		// off; the offline filter keeps the default priority.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		//注册一个离线消息接收器
		IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);
		//注册一个cmd消息的BroadcastReceiver
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);

		// Adding, accepting or deleting a contact refreshes the doctor list from the server;
		// invitations and refusals do nothing.
		EMContactManager.getInstance().setContactListener(new MyContactListener());

		// Called last, after every receiver and the contact listener are in place.
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with JPushInterface.onResume in onResume.
		JPushInterface.onPause(this);
		System.out.println("极光推送已经调用===============");
	}

	/**
	 * 设置复诊的闹钟提醒
	 * @param id
	 * @param days
	 * @param diseaseName
	 * @param careNote
	 */
	private void setAlarm (String id,String days,String diseaseName,String careNote){
		AlarmUtil alarm = new AlarmUtil(this);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// TimeDiff gives whole days from today's midnight, or -1 if the date does not parse, in
		// which case neither alarm is set. For example, a visit 10 days away gives one alarm for
		// day 7 and one for day 10; 3 days away gives only the day-of alarm.
		int day= TimeDiff(days).intValue();
		if(day>3){
			// Passes day-3 with hour 8 and minute 0 to AlarmUtil, giving the three-days-ahead
			// reminder.
			Calendar alarmTime=alarm.getTime(day-3, 8, 0);
			Intent i=new Intent(this,AlarmCall.class);
			i.setAction("com.belvarix.patient.alarmcall");
			long trigger=alarmTime.getTimeInMillis();
			// The data URI id+"_3" makes this intent differ, under Intent.filterEquals, from the
			// day-of intent that uses the plain id.
			i.setData(Uri.parse(id+"_3"));
			i.putExtra("what", 1);
			i.putExtra("data", "复诊提醒：您将在"+"3天后去复诊"+diseaseName+",注意事项:"+careNote);
			i.putExtra("userid", UserInfo.getInstance().getUserId());
			i.putExtra("trigger", trigger);
			alarm.start(i, trigger);
		}
		if(day>=0){
			Calendar alarmTime=alarm.getTime(day, 8, 0);
			long trigger=alarmTime.getTimeInMillis();

			Intent i=new Intent(this,AlarmCall.class);
			i.setAction("com.belvarix.patient.alarmcall");
			i.setData(Uri.parse(id));
			i.putExtra("what", 1);
			i.putExtra("data", "复诊提醒：您将在今天去复诊"+diseaseName+",注意事项:"+careNote);
			i.putExtra("userid", UserInfo.getInstance().getUserId());
			i.putExtra("trigger", trigger);
			alarm.start(i, trigger);
		}
	}

	/**
	 * 康复闹钟
	 * @param id
	 * @param disease
	 * @param content
	 * @param starttime
	 * @param regerltime
	 */
	private void setRegerralAlarm (String id,String disease,String content,String starttime,String regerltime){
		AlarmUtil alarm = new AlarmUtil(this);

		// parseTime returns the current date when parsing fails, so a malformed start date
		// schedules the reminder for today.
		Calendar startDate = parseTime(starttime);
		// Calendar.MONTH is zero-based and is passed to AlarmUtil unchanged.
		Calendar startAlarmTime=alarm.getTime(startDate.get(Calendar.YEAR)
				, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 8, 0);
		Intent startIntent=new Intent(this,AlarmCall.class);
		startIntent.setAction("com.belvarix.patient.alarmcall");
		startIntent.setData(Uri.parse(id));
		// what=3 marks a health-education reminder and what=1 a referral reminder; the data URIs
		// id and id+"_1" keep the two intents distinct.
		startIntent.putExtra("what", 3);
		startIntent.putExtra("data", "健康教育:"+content);
		startIntent.putExtra("userid", UserInfo.getInstance().getUserId());
		alarm.start(startIntent, startAlarmTime.getTimeInMillis());

		Calendar regerlDate = parseTime(regerltime);
		Calendar referralAlarmTime=alarm.getTime(
				regerlDate.get(Calendar.YEAR),
				regerlDate.get(Calendar.MONTH),
				regerlDate.get(Calendar.DAY_OF_MONTH),
				8, 0);
		Intent referralIntent=new Intent(this,AlarmCall.class);
		referralIntent.setAction("com.belvarix.patient.alarmcall");
		referralIntent.setData(Uri.parse(id + "_1"));
		referralIntent.putExtra("what", 1);
		referralIntent.putExtra("data", "复诊提醒：您将在今天去复诊"+disease);
		referralIntent.putExtra("userid", UserInfo.getInstance().getUserId());
		alarm.start(referralIntent, referralAlarmTime.getTimeInMillis());
	}

	private Calendar parseTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = GregorianCalendar.getInstance();
		try {
			// On a ParseException, the calendar keeps its initial current time, and that is what
			// is returned.
			calendar.setTime(sdf.parse(time));
		} catch (ParseException e) {
			System.out.println(e);
		}

		return calendar;
	}

	/**
	 * 时间相差天数
	 * @param pEndTime  结束时间
	 * @return
	 */
	private Long TimeDiff(String pEndTime){


		Long days = -1L;
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and re-parsing the current time truncates it to today's midnight, so both
			// ends are day-aligned before subtracting.
			Long beginL = format.parse(format.format(System.currentTimeMillis())).getTime();
			Long endL =format.parse(pEndTime).getTime();
			// Integer division by 86,400,000 ms; an end date two days after today gives
			// 172,800,000 / 86,400,000 = 2, and a past date gives a negative result.
			days=(endL-beginL)/(1000*60*60*24);
		}catch(Exception e){
			e.printStackTrace();
		}

		return days;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		System.out.println("这里的极光也已经调用===============");
		// An empty doctor list, whether on first start or not yet loaded, triggers the fetch,
		// whose reply also starts the chat login.
		if(PalmHealthApplication.getInstance().getDoctores().size()==0){
			getMyDoctorHttp();
		}
	}

	/**
	 * 获取好友医生
	 */
	public void getMyDoctorHttp(){

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("userType", 1);

		String param = MessageHelper.getFullMessage(jsonObj);

		// Request id 20 is the literal that onHttpResp switches on for the friend-list reply.
		HttpManager.getInstance().sendRequest("https://203.0.113.10/easemob/getFriends", param
				, 20, this);
	}

	private class MyContactListener implements EMContactListener{

		@Override
		public void onContactAdded(List<String> arg0) {
			//有好友添加到服务器
			getMyDoctorHttp();
		}

		@Override
		public void onContactAgreed(String arg0) {
			//好友请求被同意
			getMyDoctorHttp();
		}

		@Override
		public void onContactDeleted(List<String> arg0) {
			//有好友从服务器删除
			getMyDoctorHttp();
		}

		@Override
		public void onContactInvited(String arg0, String arg1) {
			//收到好友邀请

		}

		@Override
		public void onContactRefused(String arg0) {
			//被拒绝好友请求
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back键时，返回Home键效果，如果没有按下back，则执行父类方法
        boolean fristGoHome = false;
        // moveTaskToBack(false) sends the task to the background only when this activity is the
        // root of its task; returning true consumes the key either way, so Back never finishes
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(fristGoHome);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}

	@Override
	public void onHttpResp(String response, int code, String msg, int requestId) {
		// Replies with a non-zero code are ignored entirely, so a failed friend-list request does
		// not start the chat login.
		if (0 == code) {// 获取成功
			switch (requestId) {
			case 20:
				try {
					// The break jumps out of the switch, but the finally block still runs, so an
					// empty friend list still leads to the chat login.
					if(StringUtil.isEmptyList(response)){
						break;
					}

					Gson g = new Gson();
					List<FriendBean> friends =
							g.fromJson(response, new TypeToken<List<FriendBean>>() {}.getType());
					List<User> doctors = new ArrayList<User>();

					// Only the first FriendBean's user list becomes the doctor list.
					doctors.addAll(friends.get(0).getUserList());
					PalmHealthApplication.getInstance().setDoctores(doctors);

					//广播通知好友加载完成
					sendOrderedBroadcast(new Intent(Constance.BroadCastAction.FRIEND_LOAD_DONE), null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					//登录环信
					initEMChat();
				}
				break;
			case API.ID.CHECK_VERSION:
				try {
					JSONObject json=new JSONObject(response);
					// A reply without "url" means no update is offered; confirming opens the URL
					// with ACTION_VIEW.
					if(json.has("url")){
						final String url=json.getString("url");
						DialogUtil d = new DialogUtil(this);
						d.showConfirmDialog("提示", "有最新的版本可供下载，现在就下载吗？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
										startActivity(intent);
									}
								}, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
