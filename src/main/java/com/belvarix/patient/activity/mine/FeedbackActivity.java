/*
 * Lets the user send feedback through two text fields, one for the title and one for the content.
 * The submit button in the title bar validates both fields and posts them as one JSON request. The
 * reply closes the screen on success. onClick runs checkForm before sending, and onHttpResp
 * matches the reply by the FEEDBACK request id, so the id passed with the request must match the
 * case handled there.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eldero.csihelper.core.net.HttpManager;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

/**
 * 意见反馈
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	// 标题
	private EditText titleET;
	//内容
	private EditText contentET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addContent(R.layout.feedback);
		init();
	}

	private void init() {
		initControl();
		initEvent();

		setTitleText("意见反馈");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("提交", 0, this);
	}

	private void initControl() {
		contentET = (EditText) findViewById(R.id.feedback_content_edittext);
		titleET = (EditText) findViewById(R.id.feedback_title_edittext);
	}

	private void initEvent() {

	}

	@Override
	public void onHttpResp(String result, int code, String message,
						   int reqCode) {
		super.onHttpResp(result, code, message, reqCode);
		// The loading indicator shown before sending is dismissed here for every reply, whatever
		// its request id or result code.
		lodding.dismiss();
		switch (reqCode) {
		case API.ID.FEEDBACK: // 意见反馈
			// A code of 0 means success; any other code shows the server's message and keeps the
			// screen open so the user can edit and resend.
			if (code == 0) {
				showToast("反馈成功！");
				finish();
			} else {
				showToast(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right1:
			// Nothing is sent when checkForm returns false, because it has already shown a toast
			// naming the empty field.
			if(checkForm()){
				lodding.show();
				JsonObject jsonObj = new JsonObject();
				jsonObj.addProperty("title", titleET.getText().toString());
				jsonObj.addProperty("content", contentET.getText().toString());
				
				HttpManager.getInstance().sendRequest("https://203.0.113.29/publicTool/addFeedback", MessageHelper.getFullMessage(jsonObj), API.ID.FEEDBACK, this);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Checks the title first and then the content, so only the first empty field is reported;
	 * returns true only when both hold text. Whitespace-only input counts as filled, since
	 * TextUtils.isEmpty checks length only.
	 */
	private boolean checkForm() {
		boolean checked = false;
		if(TextUtils.isEmpty(titleET.getText().toString())){
			showToast("请输入标题");
		} else if(TextUtils.isEmpty(contentET.getText().toString())){
			showToast("请输入内容");
		}else {
			checked = true;
		}
		return checked;
		
	}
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
}
