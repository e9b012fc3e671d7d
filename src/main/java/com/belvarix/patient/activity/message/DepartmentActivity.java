/*
 * Fetches the departments for an illness id taken from the "illId" extra and lists them. Tapping a
 * row opens ChooseDoctorActivity with the Department object under "department", the key that
 * activity reads. The list field stays null until a non-empty response assigns it and hands it to
 * the adapter.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.message.DepartementAdatper;
import com.belvarix.patient.bean.Department;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.List;

public class DepartmentActivity extends BaseActivity {

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_ill);
		list_ill = (ListView) findViewById(R.id.list_ill);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// If the bundle exists but has no "illId", getString returns null and replaces the
			// "-100" default.
			illId = bundle.getString("illId");
		}
		getDepartmentHttp();

		adapter = new DepartementAdatper(this);
		list_ill.setAdapter(adapter);
		list_ill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes departmentList, the same reference given to the adapter in
				// onHttpResp, so rows and entries match.
				Department department = departmentList.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("department", department);
				intent.setClass(DepartmentActivity.this,
						ChooseDoctorActivity.class);
				DepartmentActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	private ListView list_ill;
	private DepartementAdatper adapter;
	private List<Department> departmentList;
	/**
	 * "-100" is sent as the id when the intent carries no extras.
	 */
	private String illId = "-100";

	public void initTitleView() {
		setTitleText("科室");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getDepartmentHttp() {
		JsonObject jsonObj = new JsonObject();
		// The illness id goes in the "id" property of the request body.
		jsonObj.addProperty("id", illId);
		String param = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10//phospital/getDepartment", param, API.ID.GET_DEPARTMENT_BY_SYMPTOM,
				this);
	}

	@Override
	public void onHttpResp(String responseString, int status,
			String errorMessage, int requestCode) {
		lodding.dismiss();
		if (status != 0) {
			showToast(errorMessage);
		} else {
			switch (requestCode) {
			case API.ID.GET_DEPARTMENT_BY_SYMPTOM:
				try {
					if (status == 0) {
						// An empty list response leaves both the field and the adapter unchanged.
						if (!StringUtil.isEmptyList(responseString)) {
							// The list is replaced as a whole, and the new reference is passed to
							// the adapter so both keep sharing it.
							departmentList = JsonUtil.json2Entity(responseString, new TypeToken<List<Department>>() {
							});
							adapter.setResouce(departmentList);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:" + e.getMessage());
				}
				break;
			}
		}
	}
}
