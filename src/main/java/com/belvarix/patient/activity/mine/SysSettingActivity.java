/*
 * Shows the settings screen and routes each button tap either to another screen or to a server
 * call. onCreate adds the layout and then wires the buttons in init, so every lookup happens after
 * the content exists. The version check and logout both show the loading dialog and send a request
 * with this activity as the callback. They finish in onHttpResp, which picks the follow-up by
 * request id.
 */
package com.belvarix.patient.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.DialogUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import org.json.JSONObject;

/**
 * 系统设置
 */
public class SysSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Each button is looked up once in initControl and routed to onClick through initEvent, so a
	 * new button needs both steps plus a case in the switch.
	 */
	private Button changephoneBtn;
	private Button changepwdBtn;
	private Button feedbackBtn;
	private Button versionBtn;
	private Button disclaimerBtn;
	private Button aboutBtn;
	private Button unloginBtn;
	private Button outBtn;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before init, because initControl finds the buttons with
		// findViewById and would get null otherwise.
		addContent(R.layout.syssetting);
		this.init();
	}

	private void init() {
		initControl();
		initEvent();
		setTitleText("设置");
		// Passing this sends the title's back button to onClick, where the btn_left case finishes
		// the activity.
		setLeftButton("", R.drawable.back, this);
	}

	private void initControl() {
		changephoneBtn = (Button) findViewById(R.id.syssetting_changephone_button);
		changepwdBtn = (Button) findViewById(R.id.syssetting_changepwd_button);
		feedbackBtn = (Button) findViewById(R.id.syssetting_feedback_button);
		versionBtn = (Button) findViewById(R.id.syssetting_version_button);
		disclaimerBtn = (Button) findViewById(R.id.syssetting_disclaimer_button);
		aboutBtn = (Button) findViewById(R.id.syssetting_about_button);
		unloginBtn = (Button) findViewById(R.id.syssetting_unlogin_button);
		outBtn = (Button) findViewById(R.id.syssetting_out_button);
	}

	private void initEvent() {
		changephoneBtn.setOnClickListener(this);
		changepwdBtn.setOnClickListener(this);
		changepwdBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		versionBtn.setOnClickListener(this);
		disclaimerBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		unloginBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.syssetting_changephone_button:
			startActivity(new Intent(this, ModPhoneActivity.class));
			break;
		case R.id.syssetting_changepwd_button:
			startActivity(new Intent(this, ModPasswordActivity.class));
			break;
		case R.id.syssetting_feedback_button:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.syssetting_version_button:
			checkNewVersion();
			break;
		case R.id.syssetting_disclaimer_button:

			startActivity(new Intent(this, DisclaimerActivity.class));
			break;
		case R.id.syssetting_about_button:

			startActivity(new Intent(this, AboutActivity.class));
			break;
		// Logout shows the loading dialog and sends a request with a null body; the local session
		// is cleared only when onHttpResp gets code 0 for LOGOUT.
		case R.id.syssetting_unlogin_button:// 注销
			lodding.show();
			HttpManager.getInstance().sendRequest("https://203.0.113.10/user/logout",
					MessageHelper.getFullMessage(null), API.ID.LOGOUT, this);
			break;
		case R.id.syssetting_out_button:// 退出
			// Exit does not finish this activity here; it only sends this broadcast and leaves the
			// shutdown to whatever receiver listens for the action.
			Intent intent = new Intent("com.belvarix.patient.logout");
			sendBroadcast(intent);

			break;
		}
	}

	private void checkNewVersion() {
		// The loading dialog shown here is dismissed in onHttpResp, which is the only place the
		// reply is handled.
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("projecType", "1");
		HttpManager.getInstance().sendRequest("https://203.0.113.10/publicTool/versionDetect",
				MessageHelper.getFullMessage(jsonObj), API.ID.CHECK_VERSION, this);
	}

	@Override
	public void onHttpResp(String resp, int code, String msg, int id) {
		// Dismissing first means the dialog closes on both success and failure. Code 0 is success,
		// and any other code shows the server's msg.
		lodding.dismiss();
		super.onHttpResp(resp, code, msg, id);
		if (code == 0) {

			try {
				switch (id) {
				case API.ID.CHECK_VERSION:
					checkVersion(resp);
					break;
				case API.ID.LOGOUT:
					// 注销
					PalmHealthApplication.getInstance().logout();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("出错：" + e.getMessage());
			}
		} else {
			showToast(msg);
		}
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	private void checkVersion(String body) throws Exception {

		JSONObject json = new JSONObject(body);
		// Only the presence of the url key decides. A reply with url triggers the download dialog,
		// and any reply without it counts as already up to date.
		if (!json.has("url")) {
			showToast("当前版本已经是最新");
		} else {
			final String url = json.getString("url");
			// Confirming opens the url with ACTION_VIEW so another app handles the download; no
			// action is attached to the negative choice.
			new DialogUtil(this).showConfirmDialog("提示", "有最新的版本可供下载，现在就下载吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									"android.intent.action.VIEW", Uri
											.parse(url));
							startActivity(intent);
						}
					}, null);
		}

	}
}
