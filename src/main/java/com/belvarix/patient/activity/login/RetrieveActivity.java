/*
 * Handles password reset by SMS code. The send button checks the phone and requests a code with
 * type 3. The submit button checks phone, new password and code in turn, then posts the MD5.getMD5
 * form of the new password with the phone and code. Both replies arrive in onHttpResp, which runs
 * the BaseActivity handling first and then branches on API.ID.GET_PHONE or PUSER_FINDPWD. A code
 * reply starts captcha on the send button, and onDestroy cancels it.
 */
package com.belvarix.patient.activity.login;

import android.os.Bundle;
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
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.BaseUtil;
import com.belvarix.patient.util.MessageHelper;

/**找回密码*/
public class RetrieveActivity extends BaseActivity implements View.OnClickListener {
	EditText rePhone;
	EditText rePwd;
	EditText reCode;
	private Button sendBtn,submitBtn;
	Captcha captcha;

	@Override
	protected void initView() {
		addContent(R.layout.login_retrieve);
		setTitleText("找回密码");
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		rePhone = (EditText) findViewById(R.id.rephone);
		rePwd = (EditText) findViewById(R.id.repwd);
		reCode = (EditText) findViewById(R.id.recode);
		submitBtn = (Button) findViewById(R.id.re_send);
		sendBtn = (Button) findViewById(R.id.r_send);
		submitBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_send:
				String phoneNumber = rePhone.getText().toString().trim();
				String pwd = rePwd.getText().toString().trim();
				String code = reCode.getText().toString().trim();
				// The checks run in order: empty phone, phone format, StringUtil.isPwd, then empty
				// code. The first failure toasts and returns, so at most one message shows.
				if (StringUtil.isEmpty(phoneNumber)) {
					showToast("手机号码不能为空");
					return;
				} else if (!StringUtil.isPhone(phoneNumber)) {
					showToast("手机号码格式不对");
					return;
				} else if(!StringUtil.isPwd(pwd)) {
					showToast("新密码不能为空且必须大于6位小于16位");
					return;
				} else if (StringUtil.isEmpty(code)) {
					showToast("验证码不能为空");
					return;
				} else {
					FindPwdHttp(phoneNumber, pwd, code);
				}
				break;

			case R.id.r_send:
				BaseUtil.hideKeyboard(this);
				String phone = rePhone.getText().toString().trim();
				if (StringUtil.isEmpty(phone)) {
					showToast("请先输入手机号.");
					return;
				}
				if (!StringUtil.isPhone(phone)) {
					showToast("手机号码格式不对.");
					return;
				}
				// The code type here is 3, where the registration screen sends 1.
				GetCodeHttp(phone, 3);

				break;

		}
	}

	/**
	 * 获取验证码
	 */
	private void GetCodeHttp(String phone,int codetype) {
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", phone);
		// Unlike the registration screen, this uses the codetype argument.
		jsonObj.addProperty("codeType", codetype);
		jsonObj.addProperty("userType", 2);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.29/getcode/getPhone", param,
				API.ID.GET_PHONE, this);
	}


	private void FindPwdHttp(String phone,String pwd,String code) {
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("newPwd", MD5.getMD5(pwd));
		jsonObj.addProperty("phone", phone);
		jsonObj.addProperty("code", code);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.29/puser/findPwd", param,
				API.ID.PUSER_FINDPWD, this);
	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		// A timeout on the code request gets a retry prompt. Any other non-zero code toasts the
		// server msg.
		if(code == HttpManager.CONNECTION_TIMEOUT && id == API.ID.GET_PHONE){
			showToast("获取超时，请重新获取验证码");
		}else{
			if(code != 0){
				showToast(msg);
			}else{
				switch (id) {
					case API.ID.PUSER_FINDPWD:
						showToast("修改密码成功");
						// Closes the screen only after the server confirms the reset.
						finish();
						break;
					case API.ID.GET_PHONE:
						// Each successful send builds a fresh Captcha over sendBtn and replaces
						// the reference that onDestroy cancels.
						captcha = new Captcha(60000, 1000, sendBtn);
						captcha.start();
						showToast("发送成功,请注意查收。");
						break;
					default:break;
				}
			}
		}
	}

	class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(captcha != null){
			captcha.cancel();
		}
	}
}
