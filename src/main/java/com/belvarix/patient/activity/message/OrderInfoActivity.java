/*
 * Screen for one appointment record: initView sets the title bar and content layout, initData
 * reads the "id" intent extra, and onHttpResp parses a successful reply for request id 7 into a
 * RegInfo.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.view.View;

import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.message.RegInfo;

public class OrderInfoActivity extends BaseActivity {
	private String id;
	
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_orderinfo);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		
		JsonObject body = new JsonObject();
		body.addProperty("id", id);
	}
	
	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		super.onHttpResp(response, code, msg, id);
		
		// Any nonzero code counts as a failure, and only the server message is shown as a toast.
		if(code!=0) {
			showToast(msg);
		}else {
			// The int parameter id shadows the String field id, so here it means the request id.
			switch(id) {
			case 7:
				try {
					RegInfo info = 
							JsonUtil.json2Entity(response, RegInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse is reported to the user with the exception
					// message appended.
					showToast("出错："+e.getMessage());
				}
				break;
			default:
				break;
			}
		}
		
	}

	private void fillingViews(RegInfo info) {
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {


	}

	@Override
	protected void resumeTemp(Bundle bundle) {


	}
	
	/**
	 * 设置顶部标题栏
	 */
	public void initTitleView() {
		setTitleText("预约信息");
		setLeftButton("",0,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
