/*
 * Lets the user add a new visiting patient or edit an existing one. setDefVal4View reads the
 * "data" extra; when it holds an AddPatient, it fills the form and keeps that object in ap. The
 * Save button runs checkParam, which validates the fields and copies them into ap. Only when it
 * passes does save2Db run, choosing update or insert through NewPatientDao by ap's id, and closing
 * the screen on success.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.dao.mine.NewPatientDao;

import java.io.Serializable;

/**
 * 新增或编辑就诊人信息,如姓名,手机号码,身份证号
 */
public class NewAdd extends BaseActivity {

	private EditText ed_name, ed_number, ed_phone,ed_age;
	private RadioGroup sexRG;
	private RadioButton rd_man, rd_women;
	/**
	 * Null for a new entry until checkParam creates it; holds the passed-in record when editing,
	 * so later saves keep its id.
	 */
	private AddPatient ap;
	private NewPatientDao dao;

	@Override
	protected void initView() {
		addContent(R.layout.activity_patient1);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_number = (EditText) findViewById(R.id.ed_number);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		rd_man = (RadioButton) findViewById(R.id.rd_man);
		rd_women = (RadioButton) findViewById(R.id.rd_women);
		sexRG = (RadioGroup) findViewById(R.id.sexRG);
		ed_age=(EditText)findViewById(R.id.ed_age);
		dao=new NewPatientDao(this);
	}

	@Override
	protected void initData() {
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		setRightButton2("保存", android.R.drawable.btn_default_small, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkParam()) {
					save2Db();
				}
			}
		});
		// Needs the views found in initView, since it writes into the edit texts and radio
		// buttons.
		setDefVal4View();
	}

	
	
	/**
	 * Checks run in a fixed order and only the first failing one shows a toast; ap is written only
	 * when every check passes. Example: an empty age shows the age prompt and returns false
	 * without checking the ID number or phone.
	 */
	public boolean checkParam(){
		boolean isOK=false;
		String strName=ed_name.getText().toString();
		String strNumber=ed_number.getText().toString();
		String strPhone=ed_phone.getText().toString();
		String strAge=ed_age.getText().toString();
		int strSex=sexRG.getCheckedRadioButtonId();
		String sex=null;
		// If neither radio button is checked, sex stays null; it is not validated and is saved as
		// null.
		if(strSex==R.id.rd_man){
			sex="男";
		}else if(strSex==R.id.rd_women){
			sex="女";
		}
		if(!StringUtil.isRealName(strName)){
			showToast("姓名长度应该为2~5个字,且为中文");
		}else if(TextUtils.isEmpty(strAge)){
			showToast("请填写年龄");
		}else if(!StringUtil.isAge(Integer.parseInt(strAge))){
			showToast("年龄必须在0~120之间");
		}else if(!StringUtil.isIDNumber(strNumber)){
			showToast("身份证号不合法");
		}else if(!StringUtil.isPhone(strPhone)){
			showToast("电话不合法");
		}else{
			// Reusing the existing ap keeps the id of a record opened for editing, so save2Db
			// takes the update branch.
			if(ap==null){
				ap=new AddPatient();
			}
			ap.setAge(strAge);
			ap.setName(strName);
			ap.setNumber(strNumber);
			ap.setPhone(strPhone);
			ap.setSex(sex);
			isOK=true;
		}
		return isOK;
	}
	
	private void save2Db(){
		boolean isSucc=true;
		// A result of zero or less from update or insert counts as failure.
		if(dao.isExist(ap.getId())){
			if(dao.update(ap)<=0){
				isSucc=false;
			}
		}else{
			if(dao.insert(ap)<=0){
				isSucc=false;
			}
		}
		if(isSucc){
			showToast("保存成功");
			// The screen closes only on success; on failure the form stays open with the entered
			// values.
			finish();
		}else{
			showToast("保存失败");
		}
	}
	
	private void setDefVal4View(){
		Serializable o=getIntent().getSerializableExtra("data");
		if(o!=null&&o instanceof AddPatient){
			setTitleText("编辑就诊人");
			ap=(AddPatient)o;
			ed_name.setText(ap.getName());
			ed_number.setText(ap.getNumber());
			ed_phone.setText(ap.getPhone());
			if("男".equals(ap.getSex())){
				rd_man.setChecked(true);
			}else if("女".equals(ap.getSex())){
				rd_women.setChecked(true);
			}
			// Age is kept as a string, matching setAge(strAge) in checkParam.
			ed_age.setText(ap.getAge());
		}else{
			setTitleText("新增就诊人");
		}
	}
	
	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}
	
	/**
	 * Closes the form without saving.
	 */
	public class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			NewAdd.this.finish();
		}
	}
}
