/*
 * Confirmation step of booking a doctor: shows patient, hospital, department and doctor, lets the
 * user switch patient and pick a time slot, then hands a filled Reg to OrderPayActivity. onCreate
 * runs init, which binds views and listeners, fills the doctor fields from the Doctor passed under
 * the key doctor, and prefills the patient from the logged-in user. getPatStrs and getTimes build
 * the arrays the two picker dialogs show. On submit, onClick reads the displayed texts back into
 * reg.
 */
package com.belvarix.patient.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.Reg;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.dao.mine.NewPatientDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OrderConfirmActivity extends BaseActivity {

	private TextView nameTv;
	private TextView sexTv;
	private TextView ageTv;
	private TextView hosTv;
	private TextView depTv;
	private TextView docTv;
	private TextView timeTv;
	private Button subBtn;
	private View nameLayout;
	private View timeLayout;
	
	private Doctor doc;
	private List<AddPatient> patList;
	private String[] patStr;
	private String[] timeStr;
	
	/**
	 * One Reg per screen, filled only on submit; the screen finishes right after handing it on.
	 */
	private Reg reg=new Reg();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.orderconfirm);
		init();
	}
	
	/**
	 * initCtrl must come first because initEvent and setPatInfo use the views it binds. The doctor
	 * extra must be present, otherwise the following getters throw NullPointerException.
	 */
	private void init() {
		initCtrl();
		initEvent();
		setTitleText("就诊人信息");
		setLeftButton("", R.drawable.back,this);

		doc = (Doctor)getIntent().getSerializableExtra("doctor");
		UserInfo user = UserInfo.getInstance();
		setPatInfo(user.getRealName(), user.getGender(), user.getAge());
		// When the name is empty the raw hospital value is shown instead. Submit repeats the same
		// fallback, so the screen and the Reg agree.
		hosTv.setText(TextUtils.isEmpty(doc.getHospitalName())?doc.getHospital():doc.getHospitalName());
		depTv.setText(TextUtils.isEmpty(doc.getDepartmentName())?doc.getDepartment():doc.getDepartmentName());
		docTv.setText(doc.getRealName());
		getPatStrs();
		getTimes();
	}
	
	

	private void initCtrl() {
		nameTv =(TextView) findViewById(R.id.o_c_name_textview);
		sexTv =(TextView) findViewById(R.id.o_c_sex_textview);
		ageTv =(TextView) findViewById(R.id.o_c_age_textview);
		hosTv =(TextView) findViewById(R.id.o_c_hos_textview);
		depTv =(TextView) findViewById(R.id.o_c_dep_textview);
		docTv =(TextView) findViewById(R.id.o_c_doc_textview);
		timeTv =(TextView) findViewById(R.id.o_c_time_textview);
		subBtn =(Button) findViewById(R.id.o_c_submit_button);
		nameLayout =findViewById(R.id.o_c_name_relativelayout);
		timeLayout =findViewById(R.id.o_c_time_relativelayout);
	}

	private void initEvent() {
		subBtn.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	/**
	 * patStr[i] is the name of patList.get(i), so a dialog position maps straight back to the
	 * stored patient. With no stored patients, both are empty.
	 */
	private String[] getPatStrs() {
		NewPatientDao dao = new NewPatientDao(this);
		patList = dao.queryAll();
		patStr = new String[patList.size()];
		for(int i=0;i<patList.size();i++) {
			patStr[i]=patList.get(i).getName();
		}
		return patStr;
	}
	
	@Deprecated
	private String[] getTimes() {
		// Builds twenty slots, one per day starting tomorrow: the calendar advances before each
		// format, so entry 0 is today plus one day and entry 19 is today plus twenty. The fixed
		// seed makes the morning/afternoon labels follow the same pattern every time.
		timeStr = new String[20];
		java.util.Calendar c = java.util.Calendar.getInstance();
		java.text.SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Random random = new Random(100);
		for(int i=0;i<timeStr.length;i++) {
			c.add(java.util.Calendar.DATE, 1);
			timeStr[i]=format.format(c.getTime())+"   "+(Math.abs(random.nextInt())%2==0?"上午":"下午");
		}
		
		return timeStr;
	}
	
	private void setPatInfo(String name,String sex,String age) {
		nameTv.setText(name);
		sexTv.setText(sex);
		ageTv.setText(age);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.o_c_name_relativelayout:
			// An empty stored list only shows a toast, and the patient already displayed stays.
			if(patList.size()==0) {
				showToast("暂无其他就诊人");
				break;
			}else {
				dialogUtil.showListDialog(null, patStr,
						new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the dialog row, and it indexes patList because patStr was built
						// in the same order.
						AddPatient pat = patList.get(which);
						setPatInfo(pat.getName(), pat.getSex(), pat.getAge());
					}
				});
			}
			break;
		case R.id.o_c_time_relativelayout:
			dialogUtil.showListDialog(null, timeStr, 
					new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen text goes into timeTv, which the submit branch checks for
					// emptiness and then copies into reg.
					timeTv.setText(timeStr[which]);
				}
			});
			break;
		case R.id.o_c_submit_button:
			if(TextUtils.isEmpty(timeTv.getText().toString())){
				showToast("请选择挂号时间");
				break;
			}
			
			reg.setHospitalName(TextUtils.isEmpty(doc.getHospitalName())?doc.getHospital():doc.getHospitalName());
			reg.setDepartmentName(TextUtils.isEmpty(doc.getDepartmentName())?doc.getDepartment():doc.getDepartmentName());
			reg.setDoctorName(doc.getRealName());
			reg.setJboTitle(doc.getJobTitle());
			reg.setPatientName(nameTv.getText().toString());
			// Gender comes from the displayed text: exactly 男 becomes 1, and anything else,
			// including empty, becomes 0.
			reg.setGender("男".equals(sexTv.getText().toString())?1:0);
			// A result of -1 from caseInt is stored as age 0 rather than -1.
			int age = StringUtil.caseInt(ageTv.getText().toString());
			reg.setAge(age!=-1?age:0);
			reg.setTimeQuantum(timeTv.getText().toString());
			// The fee is fixed at 6 regardless of doctor or slot.
			reg.setRegisterFee(6);
			
			Intent intent = new Intent(this,OrderPayActivity.class);
			// Passed under the key data, the same key OrderRegActivity uses when opening
			// OrderPayActivity. finish() then ends this screen, so going back skips it.
			intent.putExtra("data",reg);
			startActivity(intent);
			finish();
			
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
	protected void saveTemp(Bundle bundle) {


	}

	@Override
	protected void resumeTemp(Bundle bundle) {


	}

}
