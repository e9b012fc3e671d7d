/*
 * Lets the user complete a personal profile with name, gender, birthday, ID number and followed
 * disease, then submits it to the server. On success it copies the same form values into the
 * UserInfo singleton and closes. onCreate builds the form and prefills it from UserInfo, and
 * onClick routes taps to back, save, the date picker or the disease picker activity. getParam
 * validates the form and builds the JSON body, returning null after a toast when a check fails.
 * The chosen disease id and name live in two fields, set by onActivityResult or by the list dialog
 * that showDiaglog builds from a request-code-62 response.
 */
package com.belvarix.patient.activity.login;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpPersonalInfoActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private EditText pidET;
	private RadioGroup sexRG;
	private RadioButton wB, mB;
	private Button birthdayBtn;
	private DatePickerDialog dateDialog;
	private EditText nameET;
	private Button careSickTV;
	
	/**
	 * careDiseare holds the chosen disease id and careDiseareName its display name; both start
	 * empty, and getParam treats an empty value as no disease chosen.
	 */
	String careDiseare = "";
	String careDiseareName = "";

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.up_personal_info);

		init();
		Log.d("xxx", "onCreate");
	}

	private void init() {
		initCtrl();
		initEvent();
		setTitleText("完善信息");
		// The activity listens for both title buttons, and onClick tells them apart by the ids
		// btn_left and btn_right1.
		setLeftButton("", R.drawable.back, this);
		setRightButton1("保存", R.color.transparent, this);

		// The date dialog opens on today's date; Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date());
		dateDialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private void initCtrl() {
		pidET = (EditText) findViewById(R.id.e_p_info_pid_edittext);
		birthdayBtn = (Button) findViewById(R.id.e_p_info_birthday_button);
		sexRG = (RadioGroup) findViewById(R.id.e_p_info_sex_radiogroup);
		wB = (RadioButton) findViewById(R.id.e_p_info_gpw_radiobutton);
		mB = (RadioButton) findViewById(R.id.e_p_info_gpm_radiobutton);
		careSickTV = (Button) findViewById(R.id.e_p_info_caresick_edittext);
		nameET = (EditText) findViewById(R.id.e_p_info_name_edittext);
		
		if (UserInfo.getInstance() != null) {
			nameET.setText(UserInfo.getInstance().getRealName());
			birthdayBtn.setText(UserInfo.getInstance().getBirthday());
			pidET.setText(UserInfo.getInstance().getIdnum());
			// Gender is stored as text and matched against the radio button labels; if it matches
			// neither, both buttons keep their layout state.
			if (wB.getText().toString().equals(UserInfo.getInstance().getGender())) {
				wB.setChecked(true);
				mB.setChecked(false);
			} else if (mB.getText().toString().equals(UserInfo.getInstance().getGender())) {
				wB.setChecked(false);
				mB.setChecked(true);
			}
		}
	}

	private void initEvent() {
		birthdayBtn.setOnClickListener(this);
		careSickTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right1:
			// A null body means validation failed and a toast was already shown, so no request is
			// sent.
			JsonObject body = getParam();
			if (body != null) {
				String json = MessageHelper.getFullMessage(body);
				// The loading indicator shown here is dismissed at the top of onHttpResp.
				lodding.show();
				HttpManager.getInstance().sendRequest(
						"https://203.0.113.10/puser/perfectInfo",
						json, API.ID.PERFECTINFO, this);
			}
			break;
		case R.id.e_p_info_birthday_button:
			dateDialog.show();
			break;
		case R.id.e_p_info_caresick_edittext:
			Intent intent = new Intent(this, DiseaseListActivity.class);
			// The picker's reply comes back through onActivityResult, which switches on the result
			// code and not on this request code 0.
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	private JsonObject getParam() {
		JsonObject body = null;

		String pid = pidET.getText().toString().trim();
		String birthday = birthdayBtn.getText().toString().trim();
		String name = nameET.getText().toString().trim();
		// The checked button id becomes 1 for the m button and 0 for the w button; if nothing is
		// checked, the -1 from getCheckedRadioButtonId stays as it is.
		int sex = sexRG.getCheckedRadioButtonId();
		if (sex == R.id.e_p_info_gpm_radiobutton) {
			sex = 1;
		} else if (sex == R.id.e_p_info_gpw_radiobutton) {
			sex = 0;
		}
		
		// Checks run in order: name, birthday, disease, empty ID, ID format. Only the first
		// failure is toasted, and the body is built only when all of them pass.
		if (!StringUtil.isRealName(name)) {
			showToast("姓名必须在2~5个字之间，且为中文");
		} else if (TextUtils.isEmpty(birthday)) {
			showToast("请选择出生年月");
		} else if (TextUtils.isEmpty(careDiseare) || TextUtils.isEmpty(careDiseareName)) {
			showToast("请选择关注疾病");
		} else {
			if (StringUtil.isEmpty(pid)) {
				showToast("请输入身份证号");
			} else if (!StringUtil.isIDNumber(pid)) {
				showToast("身份证号格式不正确");
			} else {
				body = new JsonObject();
				body.addProperty("gender", sex);
				body.addProperty("birthday", birthday);
				body.addProperty("idNum", pid);
				// Only the disease id is sent; the name is kept locally for UserInfo.
				body.addProperty("diseaseId", careDiseare);
				body.addProperty("realName", name);
			}
		}
		return body;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, hence +1; year 1990, monthOfYear 0, day 5 gives "1990-1-5",
		// with no zero padding.
		birthdayBtn.setText(String.valueOf(year) + "-" + (monthOfYear + 1)
				+ "-" + dayOfMonth);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 with data carries the picker's "diseasename" and "diseaseid" extras.
		switch (resultCode) {
		case 0:
			if (data != null) {
				careDiseareName = data.getStringExtra("diseasename").toString();
				careDiseare = data.getStringExtra("diseaseid").toString();
				careSickTV.setText(careDiseareName);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpResp(String responseString, int status,
			String errorMessage, int requestCode) {
		// Dismissed before anything else, so error and exception paths also clear the indicator.
		lodding.dismiss();
		super.onHttpResp(responseString, status, errorMessage, requestCode);
		switch (requestCode) {

		case API.ID.PERFECTINFO:
			try {
				if (status == 0) {
					showToast("保存成功");
					// Gender is recomputed from the current radio state with the same mapping
					// getParam used.
					int sex = sexRG.getCheckedRadioButtonId();
					if (sex == R.id.e_p_info_gpm_radiobutton) {
						sex = 1;
					} else if (sex == R.id.e_p_info_gpw_radiobutton) {
						sex = 0;
					}
					UserInfo user = UserInfo.getInstance();
					// UserInfo is filled from the form widgets, not from the response body.
					user.setGender(StringUtil.getSex(sex));
					user.setRealName(nameET.getText().toString().trim());
					user.setBirthday(birthdayBtn.getText().toString());
					user.setDiseaseId(careDiseare);
					user.setDiseaseName(careDiseareName);
					user.setIdnum(pidET.getText().toString());
					finish();
				} else {
					showToast(errorMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Request code 62 carries a disease list, which showDiaglog offers as a pick list.
		case 62:
			try {
				if (status == 0) {
					showDiaglog(responseString);
				} else {
					showToast("获取疾病列表失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

	}

	/**
	 * Gson target for the disease list; the field names id and diseaseName must match the JSON
	 * keys.
	 */
	class Disease{
		public String id;
		public String diseaseName;
	}
	
	private void showDiaglog(String json){
		Gson gson = new Gson();
		List<Disease> dislist = gson.fromJson(json, new TypeToken<List<Disease>>() {
		}.getType());
		
		// Two parallel arrays share list positions, so the tapped index picks the matching name
		// and id.
		if (dislist.size() != 0) {
			
			final String[] disname = new String[dislist.size()];
			final String[] disID = new String[dislist.size()];
			int i = 0;
			for (Disease disease : dislist) {
				disname[i] = disease.diseaseName;
				disID[i] = disease.id;
				i++;
			}
			
			dialogUtil.showListDialog("请选择", disname, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					careDiseare = disID[which];
					careDiseareName = disname[which];
					careSickTV.setText(careDiseareName);
					dialog.dismiss();
				}
			});
		
		}else{
			showToast("暂无疾病列表");
		}
	
	
	}
	
}
