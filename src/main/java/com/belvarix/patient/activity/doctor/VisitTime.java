/*
 * Form for adding a follow-up visit: days until the visit, disease name and hospital name. Save
 * checks the fields in order and stops at the first failure with a toast. Otherwise it posts
 * hospitalName, diseaseName and referralTime, which is today plus the days formatted as
 * yyyy-MM-dd. When the server answers with code 0, its returned "id" keys one or two reminder
 * alarms and the screen closes. The alarms re-read the three EditTexts at response time, so they
 * use whatever the fields hold then.
 */
package com.belvarix.patient.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.doctor.VisitDao;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.AlarmUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class VisitTime extends BaseActivity {
	private EditText ed_a, ed_b, ed_c;
	private VisitDao dao;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_visittime);
		ed_a = (EditText) findViewById(R.id.ed_a);
		ed_b = (EditText) findViewById(R.id.ed_b);
		ed_c = (EditText) findViewById(R.id.ed_c);
		dao=new VisitDao(this);
		

	}

	@Override
	protected void initData() {
		setTitleText("设置复诊时间");
		setRightButton2("保存", android.R.drawable.btn_default,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String days = ed_a.getText().toString();
						String casename = ed_b.getText().toString();
						String hospitalname = ed_c.getText().toString();
						// The day count is checked to be present and at least 1 before the two
						// text fields, so with several problems only the first toast is shown.
						if (TextUtils.isEmpty(days)) {
							showToast("复诊时间不能为空");
						} else if (Integer.parseInt(days) < 1) {
							showToast("复诊时间不能小于1天");
						} else if (TextUtils.isEmpty(casename)) {
							showToast("疾病名称不能为空");
						} else if (TextUtils.isEmpty(hospitalname)) {
							showToast("医院名称不能为空");
						} else {
							JsonObject body = new JsonObject();
							body.addProperty("hospitalName", hospitalname);
							body.addProperty("diseaseName", casename);
							body.addProperty("referralTime",
									caclData(days));
							sendRequest(body, "https://203.0.113.29/pfamilydoc/addRemindReferral",
									API.ID.ADD_VISIT, VisitTime.this);
						}
						
						
					}

					
				});

	}

	@SuppressLint("SimpleDateFormat")
	private String caclData(String days){
		// Adds the days to the current date through Calendar, which rolls over months and years.
		// For example, 5 days from the 28th of a 30-day month gives the 3rd of the next month.
		Calendar rightNow =Calendar.getInstance();
		SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd");
	 rightNow.add(Calendar.DAY_OF_MONTH, Integer.valueOf(days));
		return sim.format(rightNow.getTime());
		
	}
	
	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		if (code != 0) {
			showToast(msg);
			return;
		}
		switch (id) {
		case API.ID.ADD_VISIT:
			// ed_c holds the hospital and ed_b the disease, passed in that order to match
			// setAlarm's hospitalname, casename parameters.
			try {
				// 服务器存下复诊后，按它的id设置提醒，删除时按id取消
				setAlarm(new JSONObject(str).getString("id"), ed_a.getText().toString(),
						ed_c.getText().toString(), ed_b.getText().toString());
				showToast("添加成功");
				// Closing returns to VisitActivity, whose onResume reloads the list.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("出错：" + e.getMessage());
			}
			break;
		}

	}

	/**
	 * The bare id and id+"_3" data URIs here must stay identical to the ones
	 * VisitActivity.cancelAlarm stops.
	 */
	private void setAlarm(String id, String days, String hospitalname, String casename) {
		AlarmUtil	alarm = new AlarmUtil(this);
		int day = Integer.parseInt(days);
		// The early reminder is set only when the visit is more than 3 days away. For days=10 the
		// calls are getTime(7, 8, 0) and getTime(10, 8, 0). For days=3 only the day-of alarm is
		// scheduled.
		if (day > 3) {
			Calendar c = alarm.getTime(day - 3, 8, 0);
			Intent i = new Intent(this, AlarmCall.class);
			i.setAction("com.belvarix.patient.alarmcall");
			i.setData(Uri.parse(id + "_3"));
			i.putExtra("what", 1);
			i.putExtra("data", "复诊提醒：您将在3天后去" + hospitalname + "复诊"
					+ casename + "疾病");
			i.putExtra("userid", UserInfo.getInstance().getUserId());
			alarm.start(i, c.getTimeInMillis());
		}
		Calendar c = alarm.getTime(day, 8, 0);
		Intent i = new Intent(this, AlarmCall.class);
		i.setAction("com.belvarix.patient.alarmcall");
		i.setData(Uri.parse(id));
		i.putExtra("what", 1);
		i.putExtra("data", "复诊提醒：您将在今天去" + hospitalname + "复诊" + casename
				+ "疾病");
		i.putExtra("userid", UserInfo.getInstance().getUserId());
		alarm.start(i, c.getTimeInMillis());
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	public void initTitleView() {
		setLeftButton("", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
