/*
 * Lets the user send free-text epidemic feedback. The right title button rejects blank input,
 * otherwise posting the text as "content". A reply with code 0 shows a thank-you toast and closes
 * the screen, while any other code shows the server's msg and leaves the screen open.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;

/**
 * 疫情反馈
 */
public class GhostFeedbackActivity extends BaseActivity{

	private EditText et;
	@Override
	protected void initView() {
		addContent(R.layout.activity_ghost_feedback);
		setTitleText("疫情反馈");
		// Both title buttons report to this activity's onClick.
		setLeftButton("", 0, this);
		setRightButton1("上报", 0, this);
		et = (EditText) findViewById(R.id.EditText1);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right1:
			// Trimming means whitespace-only input such as "   " counts as empty. Accepted text is
			// still sent untrimmed on the next line.
			if (et.getText().toString().trim().isEmpty()) {
				showToast("请填写反馈内容");
			}else {
				JsonObject jsonObject=new JsonObject();
				jsonObject.addProperty("content", et.getText().toString());
				sendRequest(jsonObject, "https://203.0.113.10/phospital/addFeedback", API.ID.GHOST_FEEDBACK, this);
			}
			break;
		}
	}

	
	public void onHttpResp(String resp, int code, String msg, int requestCode) {
		super.onHttpResp(resp, code, msg, requestCode);
		// On an error reply the screen stays open, so the typed text is kept for another try.
		if (code!=0) {
			showToast(msg);
		}else {
			switch (requestCode) {
			case API.ID.GHOST_FEEDBACK:
				try {
					showToast("感谢您的反馈");
					// The screen closes only after the server accepts the feedback.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:"+e.getMessage());
				}
				break;
			}
		}
	}
}
