/*
 * Lets the user edit their profile fields (name, ID number, gender, birthday) and replace their
 * avatar. The form starts from the UserInfo singleton. Picking a photo compresses it,
 * Base64-encodes it and uploads it at once, keeping the returned URL in netHeadPicPath. Tapping
 * save checks the fields in getParam and sends them, including that URL. Only a successful save
 * writes the new values back into UserInfo and closes the screen. Both requests end in onHttpResp,
 * which hides the loading dialog and dispatches on the request id.
 */
package com.belvarix.patient.activity.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldero.csihelper.Path;
import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.FileUtil;
import com.eldero.csihelper.util.ImageUtil;
import com.eldero.csihelper.util.StringUtil;
import com.eldero.csihelper.util.TackPicturesUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 编辑个人信息
 *
 */
public class EditPersonalInfoActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * 文本控件
	 */
	private EditText nameET, pidET;
	
	/**
	 * 按钮控件
	 */
	private Button birthdayBtn, upLoadHeadBtn;
	
	/**
	 * 照片控件
	 */
	private ImageView headIV;
	
	/**
	 * 单选按钮
	 */
	private RadioGroup sexRG;
	
	private RadioButton wB, mB;
	
	/**
	 * 日期选择控件
	 */
	private DatePickerDialog dateDialog;
	
	private TackPicturesUtil picUtil;
	
	/**
	 * Server URL of the avatar; starts as the stored picurl, is replaced after each successful
	 * upload, and is sent on save.
	 */
	private String netHeadPicPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.edit_personal_info);
		init();
	}
	
	private void init(){
		initCtrl();
		initEvent();
		setTitleText("个人信息编辑");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("保存", R.color.transparent, this);
		
		// The picker opens on today's date, not on the stored birthday.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date());
		dateDialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	
		picUtil = new TackPicturesUtil(this);
		UserInfo info = UserInfo.getInstance();
		
		displayImage(100, info.getPicurl(), headIV, R.drawable.head_def);
		nameET.setText(info.getRealName());
		
		// Gender is stored as Chinese text; a value matching neither option leaves both radio
		// buttons unchecked.
		if("男".equals(info.getGender())){
			mB.setChecked(true);
		}else if("女".equals(info.getGender())){
			wB.setChecked(true);
		}
		
		birthdayBtn.setText(info.getBirthday());
		pidET.setText(info.getIdnum());
		
		netHeadPicPath = info.getPicurl();
	}
	
	private void initCtrl(){
		nameET = (EditText)findViewById(R.id.e_p_info_name_edittext);
		pidET = (EditText)findViewById(R.id.e_p_info_pid_edittext);
		birthdayBtn = (Button)findViewById(R.id.e_p_info_birthday_button);
		upLoadHeadBtn = (Button)findViewById(R.id.e_p_info_head_button);
		headIV = (ImageView)findViewById(R.id.e_p_info_head_imageview);
		sexRG = (RadioGroup)findViewById(R.id.e_p_info_sex_radiogroup);
		wB = (RadioButton)findViewById(R.id.e_p_info_gpw_radiobutton);
		mB = (RadioButton)findViewById(R.id.e_p_info_gpm_radiobutton);
	}
	
	private void initEvent(){
		birthdayBtn.setOnClickListener(this);
		upLoadHeadBtn.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void saveTemp(Bundle outState) {}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_left){
			finish();
		}else if(id == R.id.btn_right1){
			// getParam returns null after showing a toast when validation fails, and then no
			// request is sent.
			JsonObject body = getParam();
			if(body != null){
				lodding.show();
				String json = MessageHelper.getFullMessage(body);
				HttpManager.getInstance().sendRequest("https://203.0.113.10/pmydoc/modifyPersonalData", json, API.ID.MODIFY_PERSONAL_INFO, this);
			}
		}else if(id == R.id.e_p_info_birthday_button){
			dateDialog.show();
		}else if(id == R.id.e_p_info_head_button){
			picUtil.showDialog();
		}
	}

	private JsonObject getParam(){
		JsonObject body = null;
		String name = nameET.getText().toString(), pid = pidET.getText().toString(), birthday = birthdayBtn.getText().toString();
		// The checked button id becomes the server code: male gives 1 and female gives 0; with
		// neither checked the id stays -1 and is sent unchanged.
		int sex = sexRG.getCheckedRadioButtonId();
		if(sex == R.id.e_p_info_gpm_radiobutton){
			sex = 1;
		}else if(sex == R.id.e_p_info_gpw_radiobutton){
			sex = 0;
		}
		// The checks run in order and only the first failure is toasted; for example, a valid name
		// with an empty ID number reports only the empty ID.
		if(!StringUtil.isRealName(name)){
			showToast("姓名必须在2~5个字之间，且为中文");
		}else if(StringUtil.isEmpty(pid)){
			showToast("身份证号不能为空");
		}else if(!StringUtil.isIDNumber(pid)){
			showToast("身份证号格式不正确");
		}else if(StringUtil.isEmpty(birthday)){
			showToast("生日不能为空");
		}else{
			body = new JsonObject();
			body.addProperty("realname", name);
			body.addProperty("gender", sex);
			body.addProperty("birthday", birthday);
			body.addProperty("idnum", pid);
			// A null avatar URL is sent as an empty string.
			body.addProperty("picurl", netHeadPicPath == null ? "" : netHeadPicPath);
		}
		return body;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based and nothing is padded, so month index 2 and day 5
		// produce "year-3-5".
		birthdayBtn.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The upload runs only when picUtil returns an image path for this result.
		String headPicUrl = picUtil.getPicture(requestCode, resultCode, data, true);
		if(headPicUrl != null){
			// The file name comes from the current time in milliseconds, so each picked photo
			// writes a separate cache file.
			String newPath = Path.IMAGE_CACHE_PATH + System.currentTimeMillis() +".jpg";
			ImageUtil.getZipImg(headPicUrl, newPath, 500);
			String base64 = FileUtil.file2Base64(newPath);
			if(base64 != null){
				lodding.show();
				JsonObject jsonObj = new JsonObject();
				// The whole image goes in one message, marked part 1 of 1 and typed JPG.
				jsonObj.addProperty("fileNum", 1);
				jsonObj.addProperty("fileCount", 1);
				jsonObj.addProperty("fileType", "JPG");
				jsonObj.addProperty("fileData", base64);
				HttpManager.getInstance().sendRequest("https://203.0.113.10/upload/index", MessageHelper.getFullMessage(jsonObj), API.ID.UPLOAD_FILE, this);
			}
		}
	}
	
	@Override
	public void onHttpResp(String response, int error, String errmsg, int identy) {
		// The loading dialog is dismissed first, for both the save and the upload reply.
		lodding.dismiss();
		super.onHttpResp(response, error, errmsg, identy);
		switch(identy){
		case API.ID.MODIFY_PERSONAL_INFO:
			try{
				if(error == 0){
					showToast("保存成功");
					
					// Repeats getParam's mapping so the local copy matches what was sent.
					int sex = sexRG.getCheckedRadioButtonId();
					
					if(sex == R.id.e_p_info_gpm_radiobutton){
						sex = 1;
					}else if(sex == R.id.e_p_info_gpw_radiobutton){
						sex = 0;
					}
					UserInfo info = UserInfo.getInstance();
					info.setPicurl(netHeadPicPath);
					info.setRealName(nameET.getText().toString());
					// A negative value means no button was checked, so the previous gender is
					// kept.
					info.setGender(sex < 0 ? info.getGender() : StringUtil.getSex(sex));
					info.setBirthday(birthdayBtn.getText().toString());
					info.setIdnum(pidET.getText().toString());
					finish();
				}else{
					showToast(errmsg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		// A successful upload only updates the preview and netHeadPicPath; the profile keeps the
		// old avatar until save succeeds.
		case API.ID.UPLOAD_FILE: // 上传头像
			try{
				if(error == 0){
					JSONObject object = new JSONObject(response);
					// A missing or empty fileUrl is treated as a failed upload even when error is
					// 0.
					if(!StringUtil.isEmpty(object.optString("fileUrl"))){
						netHeadPicPath = object.optString("fileUrl");
						displayImage(100, netHeadPicPath, headIV, R.drawable.head_def);
					}else{
						showToast("上传失败");
					}
				}else {
					showToast("上传失败");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
	
}
