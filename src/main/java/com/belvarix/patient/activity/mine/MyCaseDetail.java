/*
 * Shows the case-record detail screen: it sets the title and a back button that finishes the
 * activity, then adds the detail layout, and reads no extras and loads no data.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;

public class MyCaseDetail extends BaseActivity {

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.actiivty_casedetail);
		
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
	
	public void initTitleView(){
		setTitleText("病历表");
		setLeftButton("", 0, new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				MyCaseDetail.this.finish();
			}
		});		
	}

}
