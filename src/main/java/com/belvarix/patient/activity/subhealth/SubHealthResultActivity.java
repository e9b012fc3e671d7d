/*
 * Shows the outcome of a sub-health assessment. It reads a category id and a JSON result string
 * from the launching intent, and writes the result's score and advice text into two views. It also
 * offers two buttons: retest reopens SubHealthSubjectActivity for the same category and closes
 * this screen, and the other button just closes it.
 */
package com.belvarix.patient.activity.subhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

import org.json.JSONObject;

/**
 * 亚健康评估结果
 */
public class SubHealthResultActivity extends BaseActivity {

	private TextView scoreTV, proposeTV;
	private Button retestBtn, otherTestBtn;
	private String id, result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.subhealth_result);

		init();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
	}
	
	/**
	 * The views must be looked up before listeners are attached and before the parsed result is
	 * written into them.
	 */
	private void init() {
		initCtrl();
		initEvent();

		setTitleText("评估结果");
		setLeftButton("", R.drawable.back, this);

		id = getIntent().getStringExtra("id");
		result = getIntent().getStringExtra("result");
		// A null or malformed result, or a missing "score" or "content" key, is caught and
		// printed, and the two views keep whatever text the layout gave them.
		try {
			JSONObject obj = new JSONObject(result);
			
			scoreTV.setText(obj.getString("score") + "分");
			proposeTV.setText(obj.getString("content"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initCtrl() {
		scoreTV = (TextView) findViewById(R.id.s_r_score_textview);
		proposeTV = (TextView) findViewById(R.id.s_r_propose_textview);
		retestBtn = (Button) findViewById(R.id.s_r_retest_button);
		otherTestBtn = (Button) findViewById(R.id.s_r_othertest_button);
	}

	private void initEvent() {
		retestBtn.setOnClickListener(this);
		otherTestBtn.setOnClickListener(this);
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.s_r_retest_button:
			Intent intent = new Intent(this, SubHealthSubjectActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			// Finishing here leaves only the new question screen on top, not a stale result behind
			// it.
			finish();
			break;
		case R.id.s_r_othertest_button:
			finish();
			break;
		default:
			break;
		}
	}

}
