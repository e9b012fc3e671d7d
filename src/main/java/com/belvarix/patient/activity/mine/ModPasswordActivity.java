/*
 * Changes the user's password after the user enters the old password, the new one twice and an SMS
 * verification code. The code button requests a code for the stored phone number, and a successful
 * reply starts a countdown on that button. Save runs getParam, which validates the fields and
 * builds the request body, or returns null after showing a toast. onHttpResp sorts replies by
 * request id; a successful change shows an alert whose button logs the user out.
 */
package com.belvarix.patient.activity.mine;

import android.content.DialogInterface;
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
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.BaseUtil;
import com.belvarix.patient.util.MessageHelper;

/**
 * 修改密码
 * 
 * 
 */
public class ModPasswordActivity extends BaseActivity implements View.OnClickListener {
	// 原密码
	private EditText oldPwdET;
	// 新密码
	private EditText newPwdET1;
	// 确认新密码
	private EditText newPwdET2;
	// 验证码
	private EditText codeET;
	// 获取验证码按钮
	private Button getCodeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addContent(R.layout.modpassword);
		init();
	}

	private void init() {
		initCtrl();
		initEvent();

		setTitleText("修改密码");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("保存", 0, this);
	}

	private void initCtrl() {
		oldPwdET = (EditText) findViewById(R.id.modpassword_oldpwd_edittext);
		newPwdET1 = (EditText) findViewById(R.id.modpassword_newpwd1_edittext);
		newPwdET2 = (EditText) findViewById(R.id.modpassword_newpwd2_edittext);
		codeET = (EditText) findViewById(R.id.modpassword_code_edittext);
		getCodeBtn = (Button) findViewById(R.id.modpassword_getcode_button);
	}

	private void initEvent() {
		getCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right1:
			JsonObject body = getParam();
			// getParam returns null when any check fails, so a null body means the user has
			// already been told what is wrong and nothing is sent.
			if (null != body) {
				// 密码修改
				lodding.show();
				HttpManager.getInstance().sendRequest("https://203.0.113.29/user/modifyPwd",
						MessageHelper.getFullMessage(body), API.ID.MOD_PWD, this);
			}
			break;
		case R.id.modpassword_getcode_button: // 获取验证码
			BaseUtil.hideKeyboard(this);
			lodding.show();

			JsonObject jsonObj = new JsonObject();
			// The code goes to the phone stored in UserInfo, not to a number typed on this screen;
			// codeType and userType are sent as given.
			jsonObj.addProperty("phone", UserInfo.getInstance().getPhone());
			jsonObj.addProperty("codeType", "3");
			jsonObj.addProperty("userType", 2);

			String param = MessageHelper.getFullMessage(jsonObj);
			HttpManager.getInstance().sendRequest("https://203.0.113.29/getcode/getPhone", param, API.ID.GET_PHONE, this);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取提交参数
	 * 
	 * @return
	 */
	private JsonObject getParam() {
		JsonObject body = null;
		String oldpwd = oldPwdET.getText().toString();
		String newpwd1 = newPwdET1.getText().toString();
		String newpwd2 = newPwdET2.getText().toString();
		String code = codeET.getText().toString();

		// Checks run in order and stop at the first failure: old password format, new password
		// format, match of both new entries, then a non-empty code.
		if (!StringUtil.isPwd(oldpwd)) {
			showToast("密码错");
		} else if (!StringUtil.isPwd(newpwd1)) {
			showToast("新密码必须大于6位小于16位");
		} else if (!newpwd1.equals(newpwd2)) {
			showToast("两次密码输入不一致");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else {
			// 提交
			body = new JsonObject();
			body.addProperty("phone", UserInfo.getInstance().getPhone());
			// Both passwords are sent as MD5 hashes; newpwd2 equals newpwd1 at this point because
			// the match was checked above.
			body.addProperty("oldpwd", MD5.getMD5(oldpwd));
			body.addProperty("verificationCode", code);
			body.addProperty("password", MD5.getMD5(newpwd2));
		}

		return body;
	}

	@Override
	public void onHttpResp(String result, int code, String message,
			int reqCode) {
		super.onHttpResp(result, code, message, reqCode);

		// A connection timeout on the code request gets its own prompt to request again; any other
		// case, including a timeout on save, goes to the branch below.
		if (code == HttpManager.CONNECTION_TIMEOUT && reqCode == API.ID.GET_PHONE) {
			showToast("获取超时，请重新获取验证码");
		} else {
			if (code != 0) {
				showToast(message);
			} else {
				try {
					switch (reqCode) {
					case API.ID.MOD_PWD: // 修改密码
						// Appends a re-login prompt to the server's message; logout runs only when
						// the user taps the alert button.
						dialogUtil.alert("提示", message + " 请重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PalmHealthApplication.getInstance().logout();
							}
						});
						break;
					case API.ID.GET_PHONE: // 发送验证码
						showToast(message);
						// Captcha gets a 60000 ms total and a 1000 ms interval with getCodeBtn,
						// which gives 60 one-second ticks on that button.
						Captcha captcha = new Captcha(60000L, 1000L, getCodeBtn);
						captcha.start();
						break;
					}
				} catch (Exception e) {
					// Any exception while handling a success reply is printed and shown as a toast
					// with the exception message.
					e.printStackTrace();
					showToast("请求错误" + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void saveTemp(Bundle outState) {}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
}
