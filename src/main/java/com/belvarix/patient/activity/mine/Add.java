/*
 * Form for adding a medicine with its daily dose times and number of days; on save it posts the
 * record and then schedules local reminder alarms. The medicine and the times come back from
 * SerchMedical (request 300) and SetTime (request 100) through onActivityResult, or are prefilled
 * from a "bundle" extra in initData. MedicalId and timeResult carry those choices to the save
 * listener and to setAlarm. setAlarm runs only after the server accepts the record, and each dose
 * time becomes one alarm per day, handed to AlarmUtil with an AlarmCall intent.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.AlarmUtil;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Add extends BaseActivity {
	
	private ImageView buttonSetTime;
	/**
	 * Dose times as "HH:mm" strings, read by setAlarm; it is filled only by a SetTime result or by
	 * the prefill in initData.
	 */
	private List<String> timeResult;
	private TextView texttime;
	private String days,times,MedicalId,attention;
	private AutoCompleteTextView autotv;
	private TextView medicalname;
	private EditText ed_days;
	/**
	 * Scratch buffer for joining the picked times into one shown string.
	 */
	private String temp = "";
	private TextView tv_attention;
    private String tradename;
	@Override
	protected void initView() {
		addContent(R.layout.activity_add);
		buttonSetTime = (ImageView) findViewById(R.id.imagegetmore);
		texttime = (TextView) findViewById(R.id.tv_time);
		ed_days = (EditText) findViewById(R.id.ed_days);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		// These reads see the fields as first laid out; the save listener reads them again at
		// click time.
		days =ed_days.getText().toString();
		medicalname = (TextView) findViewById(R.id.View);
		times = texttime.getText().toString();
		buttonSetTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Add.this, SetTime.class);
				// Request code 100 is matched in onActivityResult to read back the picked time
				// list.
				startActivityForResult(intent,100);
				
			}
		});
		setTitleText("新增药品");
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		setRightButton2("保存", 0, new RightButton2Listener());
	}
	
	public void linonclick(View view){
		// Request code 300 returns the chosen medicine's name, id and tips.
		Intent intent = new Intent(this,SerchMedical.class);
		startActivityForResult(intent, 300);	
	}
	
	public void onclicktime(View view){
		Intent intent = new Intent(this,SetTime.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			MedicalId = bundle.getString("medicineId");
			tradename =bundle.getString("tradename");
			attention =bundle.getString("attention");
			// Prefill for an existing entry: a comma-joined string such as "08:00,20:00" becomes
			// ["08:00","20:00"] in timeResult and is shown unchanged.
			String times=bundle.getString("times");
			if(!TextUtils.isEmpty(times)){
				timeResult = Arrays.asList(times.split(","));
				texttime.setText(times);
			}
			medicalname.setText(tradename);
			tv_attention.setText(attention);
		}
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}
	
	public class RightButton2Listener implements View.OnClickListener{
		
		@Override
		public void onClick(View arg0) {
			
			String Medicalname = medicalname.getText().toString();
			times = texttime.getText().toString();
			days = ed_days.getText().toString();
			// Checks run in order and stop at the first empty field; only the name, times and days
			// are required, and the attention text may be empty.
			if(StringUtil.isEmpty(Medicalname)){
				showToast("请选择药品之后再保存");
				return;
			}else if(StringUtil.isEmpty(times)){
				showToast("请输入日服时间");
				return;
			}else if(StringUtil.isEmpty(days)){
				showToast("请输入服用天数");
				return;
			}
			JsonObject body=new JsonObject();
			body.addProperty("medicineId", MedicalId);
			// days and times are sent as the raw strings typed or joined, for example "7" and
			// "08:00,20:00".
			body.addProperty("days", days);
			body.addProperty("times", times);
			body.addProperty("untowardEffect", tv_attention.getText().toString());
			
			String param=MessageHelper.getFullMessage(body);
			HttpManager.getInstance().sendRequest("https://203.0.113.10/pmydoc/addMed", param, API.ID.GET_ADDMED, Add.this);
			
			lodding.show();
			
		}
	}
	
	public class LeftButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Add.this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the form untouched.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 300:
				if(data!=null){
					Bundle bundle = data.getBundleExtra("medicalinfo");
					if(bundle!=null){
						medicalname.setText((String)bundle.get("medicalname"));
						MedicalId = bundle.getString("id");
						tv_attention.setText((String)bundle.get("tips"));
					}
				}
				break;
             case 100:
	                     if(data!=null){
		                     // Reset so that a second pick replaces the shown times instead of
		                     // appending to them.
		                     temp = "";
		                     // The cast requires the "timeList" value to be an ArrayList of
		                     // String.
		                     timeResult=(ArrayList<String>) data.getBundleExtra("bundle").get("timeList");
	                     // Joins with commas and no trailing comma: ["08:00","12:00","18:00"]
	                     // gives "08:00,12:00,18:00".
	                     for(int i=0;i<timeResult.size();i++){
		                   if(i == timeResult.size()-1){
			                    temp +=timeResult.get(i);
		                    }else{
		                      	temp =temp+timeResult.get(i)+",";
		                     }
	                     } 
	                      texttime.setText(temp);
                      }
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onHttpResp(String json, int code, String msg, int requestId) {
		super.onHttpResp(json, code, msg, requestId);
		if(requestId==API.ID.GET_ADDMED){
			if(code==0){
				// Alarms are scheduled only once the server reports success (code 0); on failure
				// msg is shown and the form stays open.
				setAlarm();
				showToast("保存成功");
				finish();
			}else{
				showToast(msg);
			}
		}
	}
	
	//设置本地闹钟
	private void setAlarm(){
		// For d days and n dose times this schedules d × n alarms, one for each day index j from 0
		// and each hour and minute in timeResult. For example, days "3" with times 08:00 and 20:00
		// gives six alarms.
		AlarmUtil alarm=new AlarmUtil(this);
		try {
			// A non-numeric day count throws here and is reported by the catch. The record is
			// already saved by then, so only the alarms are missing.
			int day=Integer.parseInt(days);
			// 24小时制
			for(int j=0;j<day;j++){
				for(int i=0;i<timeResult.size();i++){
					// Each entry must have a colon between hour and minute; a malformed one throws
					// and stops the remaining alarms, while the ones already started stay set.
					String[] time=timeResult.get(i).split(":");
					int hour=Integer.parseInt(time[0]);
					int min=Integer.parseInt(time[1]);
					//从第一天开始算
					Calendar c=alarm.getTime(j, hour, min);
					Intent intent=new Intent(this,AlarmCall.class);
			        intent.setAction("com.belvarix.patient.alarmcall");
			        // A random UUID as the data URI makes each intent distinct under Intent
			        // equality, which the extras alone do not, so otherwise identical reminders
			        // stay separate.
			        intent.setData(Uri.parse(UUID.randomUUID().toString()));
			        intent.putExtra("what", 2);
			        intent.putExtra("data", "服药提醒：您该服用"+medicalname.getText()+"了");
			        intent.putExtra("userid", UserInfo.getInstance().getUserId());
					alarm.start(intent, c.getTimeInMillis());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("设置闹铃出错："+e.getMessage());
		}
		
	}

}
