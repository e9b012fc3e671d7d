/*
 * Builds the case-detail screen. initView adds the case-detail layout to the base activity's
 * content area, sets the title and left button, and gives the send button a click handler.
 * initData and the two state hooks do nothing.
 */
package com.belvarix.patient.activity.doctor;

import android.os.Bundle;
import android.view.View;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

/**
 * 描述：病例详情
 */
public class DetailActivity extends BaseActivity {

	@Override
	protected void initView() {
		addContent(R.layout.activity_case_detail);
		setTitleText("病例详情");
		setLeftButton("", 0, this);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("建设中");
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}
