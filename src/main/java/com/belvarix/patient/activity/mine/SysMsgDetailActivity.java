/*
 * Shows a single system message whose title and body come from the launching Intent's "title" and
 * "content" extras. onCreate inflates the layout, then init binds the views, sets the screen
 * title, registers this activity as the left button's listener and fills in the text. A click on
 * the left button closes the screen.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

public class SysMsgDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameTV;
	private TextView dateTV;
	private TextView contentTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.sys_msg_detail);
		init();
	}
	
	/**
	 * initControl must run before the extras are applied; otherwise the TextView fields are still
	 * null when setText is called.
	 */
	private void init(){
		initControl();
		initEvent();
		this.setTitleText("系统消息");
		setLeftButton("", R.drawable.back, this);
		
		Intent intent = this.getIntent();
		nameTV.setText(intent.getStringExtra("title"));
		contentTV.setText(intent.getStringExtra("content"));
	}
	
	private void initControl(){
		nameTV = (TextView) this.findViewById(R.id.s_m_detail_name_textview);
		dateTV = (TextView) this.findViewById(R.id.s_m_detail_date_textview);
		contentTV = (TextView) this.findViewById(R.id.s_m_detail_content_textview);
	}
	
	private void initEvent(){
		
	}
	@Override
	public void onClick(View v) {
		// The activity is its own listener, so clicks are routed by view id; only btn_left has an
		// action.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		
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
	
}
