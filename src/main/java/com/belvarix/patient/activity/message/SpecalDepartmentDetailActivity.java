/*
 * Shows one department's detail: on creation it fetches the record for the department id passed in
 * the launching intent, then fills in the name, up to three pictures and the introduction from the
 * response. The request goes out from init with this activity as the listener. onHttpResp, keyed
 * by API.ID.SPECAL_DEPARTMENT_DETAIL, writes the fields into views that initCtrl must have looked
 * up first.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import org.json.JSONObject;

public class SpecalDepartmentDetailActivity extends BaseActivity{

	private TextView nameTV,contentTV;
	
	private ImageView p1IV,p2IV,p3IV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.special_department_detail);
		// init runs initCtrl before sending the request, so the view fields are set by the time
		// onHttpResp writes into them.
		init();
	}
	
	private void init(){
		initCtrl();
		initEvent();
		setTitleText("特色科室");
		setLeftButton("", R.drawable.back, this);
		
		Intent intent=getIntent();
		// No check is made here, so a missing extra yields null and that null goes into the
		// request as the departmentId.
		String deptId = intent.getStringExtra("id");
		// The loading dialog stays up until onHttpResp dismisses it, which it does first on every
		// response, error or not.
		lodding.show();
		JsonObject obj=new JsonObject();
		obj.addProperty("departmentId", deptId);
		String param=MessageHelper.getFullMessage(obj);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/getDepartmentInfo",param, API.ID.SPECAL_DEPARTMENT_DETAIL, this);
	}
	
	private void initCtrl(){
		nameTV=(TextView) findViewById(R.id.s_d_detail_name_textview);
		contentTV=(TextView) findViewById(R.id.s_d_detail_content_textview);
		
		p1IV=(ImageView) findViewById(R.id.s_d_detail_p1_imageview);
		p2IV=(ImageView) findViewById(R.id.s_d_detail_p2_imageview);
		p3IV=(ImageView) findViewById(R.id.s_d_detail_p3_imageview);
	}
	
	private void initEvent(){

	
	}
	

	@Override
	public void onHttpResp(String json, int e_status, String err, int id) {
		lodding.dismiss();
		super.onHttpResp(json, e_status, err, id);
		if (e_status!=0) {
			showToast(err);
		}else {
			switch (id) {
			case API.ID.SPECAL_DEPARTMENT_DETAIL:
				try {
					JSONObject jsonObject=new JSONObject(json);
			
					nameTV.setText(jsonObject.getString("departmentName"));
					
					String intropic1 = jsonObject.getString("intropic1");
					String intropic2 = jsonObject.getString("intropic2");
					String intropic3 = jsonObject.getString("intropic3");
					// Each picture is loaded and made visible only when its URL is non-empty, so a
					// department with two pictures leaves the third view in its layout state.
					if(!TextUtils.isEmpty(intropic1)){
						displayImage(10, jsonObject.getString("intropic1"), p1IV,R.drawable.img_bg );
						p1IV.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(intropic2)){
						displayImage(10, jsonObject.getString("intropic2"), p2IV,R.drawable.img_bg );
						p2IV.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(intropic3)){
						displayImage(10, jsonObject.getString("intropic3"), p3IV, R.drawable.img_bg);
						p3IV.setVisibility(View.VISIBLE);
					}
					
					
					contentTV.setText(jsonObject.getString("introduction"));
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:"+e.getMessage());
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * These BaseActivity hooks are left empty; the setup for this screen runs from onCreate
	 * through init.
	 */
	@Override
	protected void initView() {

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

}
