/*
 * Lets the logged-in user change their account phone number. The get-code button asks the server
 * to send a verification code to the phone already stored in UserInfo. The title bar's save button
 * checks the password, new phone and code, then submits them with the old phone. Both requests
 * reply through onHttpResp, told apart by request id. The new number reaches UserInfo only after
 * the change request succeeds.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.Captcha;
import com.eldero.csihelper.util.MD5;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.BaseUtil;
import com.belvarix.patient.util.MessageHelper;

public class ModPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText pwdET, phoneET, codeET;
	private Button getCodeBtn;
	/**
	 * Holds the phone text read by the latest getParam call; onHttpResp copies it into UserInfo
	 * after a successful change.
	 */
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.mod_phone);
		init();
	}
	
	private void init() {
		initCtrl();
		initEvent();
		setTitleText("修改手机号");
        setLeftButton("", R.drawable.back, this);
        // Both title buttons share this listener, and onClick tells them apart by the ids btn_left
        // and btn_right1.
        setRightButton1("保存", 0, this);
	}
	
	private void initCtrl() {
		pwdET = (EditText) findViewById(R.id.modphone_pwd_edittext);
		phoneET = (EditText) findViewById(R.id.modphone_phone_edittext);
		codeET = (EditText) findViewById(R.id.modphone_code_edittext);
		getCodeBtn = (Button) findViewById(R.id.modphone_getcode_button);
	}
	
	private void initEvent() {
		// Only the get-code button is registered here; the title buttons are registered in init.
		getCodeBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		JsonObject jsonObj;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.btn_right1:
			jsonObj = getParam();
			// A null result means validation failed and a toast was already shown, so no request
			// is sent.
			if (jsonObj != null) {
				lodding.show();
				HttpManager http = HttpManager.getInstance();
				String param = MessageHelper.getFullMessage(jsonObj);
				http.sendRequest("https://203.0.113.29/user/modifyPhone", param, API.ID.MOD_PHONE, this);
			}
			break;
			
		case R.id.modphone_getcode_button:
			BaseUtil.hideKeyboard(ModPhoneActivity.this);
			lodding.show();
			jsonObj = new JsonObject();
			// The code is requested for the current stored phone, not for the number typed into
			// phoneET.
			jsonObj.addProperty("phone", UserInfo.getInstance().getPhone());
			jsonObj.addProperty("codeType", "2");
			String param = MessageHelper.getFullMessage(jsonObj);
			HttpManager.getInstance().sendRequest("https://203.0.113.29/getcode/getPhone", param, 
					API.ID.GET_PHONE, ModPhoneActivity.this);
			break;
		}
	}
	
	/**
	 * Checks run in order (password, phone, code), and only the first failure is reported.
	 */
	private JsonObject getParam() {
		JsonObject jsonObj = null;
		String pwd = pwdET.getText().toString();
		phone = phoneET.getText().toString();
		String code = codeET.getText().toString();
		if (!StringUtil.isPwd(pwd)) {
        	showToast("密码错");
        } else if (!StringUtil.isPhone(phone)) {
			showToast("请重新输入手机号");
		} else if (TextUtils.isEmpty(code)) {
        	showToast("请输入验证码");
        } else {
        	jsonObj = new JsonObject();
        	// The password is sent as its MD5 hash, not as typed.
        	jsonObj.addProperty("password", MD5.getMD5(pwd));
        	jsonObj.addProperty("verificationCode", code);
        	jsonObj.addProperty("newPhone", phone);
        	jsonObj.addProperty("oldPhone", UserInfo.getInstance().getPhone());
        }
		return jsonObj;
	}
	
	/**
	 * Views are bound in init, called from onCreate, so these hooks stay empty.
	 */
	@Override
	protected void initView() {
	}
	
	@Override
	protected void initData() {
	}
	
	
	@Override
	public void onHttpResp(String jsonStr, int errCode, String message, int reqId) {
		super.onHttpResp(jsonStr, errCode, message, reqId);
		// Only a timed-out code request gets its own message; a timed-out change request falls
		// through to the generic error toast.
		if (errCode == HttpManager.CONNECTION_TIMEOUT && reqId == API.ID.GET_PHONE) {
			showToast("获取超时，请重新获取验证码");
    	} else if (errCode != 0) {
			showToast(message);
		} else {
			try {
				switch (reqId) {
				case API.ID.GET_PHONE:
					showToast(message);
					// Captcha is started only after a successful code request, so a failed request
					// leaves getCodeBtn untouched by this code.
					new Captcha(60000, 1000, getCodeBtn).start();
					break;

				case API.ID.MOD_PHONE:
					finish();
					showToast(message);
					UserInfo.getInstance().setPhone(phone); //保存新手机号
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("请求错误" + e.getMessage());
			}
		}
	}
	
	@Override
	protected void saveTemp(Bundle bundle) {
	}
	
	@Override
	protected void resumeTemp(Bundle bundle) {
	}
	
}
