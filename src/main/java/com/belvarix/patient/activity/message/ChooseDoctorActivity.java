/*
 * Lists the doctors of the department passed as the "department" extra and offers a keyword
 * search. Both requests use the same endpoint and request code and differ only by the keyWords
 * property, so one response handler serves both. The handler refills doctorList, passes it to the
 * adapter and updates the header count. Tapping a row opens CardActivity with the doctor's id and
 * object.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.adapter.ChooseDoctorAdapter;
import com.belvarix.patient.bean.Department;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseDoctorActivity extends BaseActivity implements
		IOnHttpResponseLisenter {

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_choose_doctor);
		list_doctor = (ListView) findViewById(R.id.list_doctor);
		department_name = (TextView) findViewById(R.id.department_name);
		e_search = (EditText) findViewById(R.id.e_search);
		b_search = (ImageView) findViewById(R.id.b_search);
	}

	@Override
	protected void initData() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// The department must be read here, before getDoctorHttp, because the request uses
				// department.getId().
				department = (Department) bundle.getSerializable("department");
				department_name.setText(department.getDepartmentName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getDoctorHttp();
		adapter = new ChooseDoctorAdapter(this);
		list_doctor.setAdapter(adapter);
		list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes doctorList, the same list passed to the adapter via
				// setResouce, so rows and entries line up.
				Doctor doctor = doctorList.get(arg2);
				Intent intent = new Intent();
				intent.setClass(ChooseDoctorActivity.this, CardActivity.class);
				intent.putExtra("doctorId", doctor.getId());
				intent.putExtra("doctor", doctor);
				ChooseDoctorActivity.this.startActivity(intent);
			}
		});
		
		b_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWord = e_search.getText().toString();
				// An empty keyword shows a toast and sends nothing; the text is not trimmed, so a
				// keyword of only spaces is still searched.
				if(keyWord !=null&&keyWord.length()>0){
					searchDoctorHttp();
				}else{
					showToast("请输入关键字");
				}
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	private TextView department_name;
	private EditText e_search;
	private ImageView b_search;
	private ListView list_doctor;
	private ChooseDoctorAdapter adapter;
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	private Department department;
	private String keyWord;

	public void initTitleView() {
		setTitleText("搜索医生");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getDoctorHttp() {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("departmentId", department.getId());
		String param = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10/phospital/findDoctors", param,
				API.ID.FIND_DOCTOR, this);
	}
	
	public void searchDoctorHttp() {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("departmentId", department.getId());
		// keyWords is the only difference from getDoctorHttp; its response goes through the same
		// FIND_DOCTOR branch.
		jsonObj.addProperty("keyWords", keyWord);
		String param = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10/phospital/findDoctors", param,
				API.ID.FIND_DOCTOR, this);
	}

	@Override
	public void onHttpResp(String responseString, int status,
			String errorMessage, int requestCode) {
		super.onHttpResp(responseString, status, errorMessage, requestCode);
		// A nonzero status is toasted here, before the request code is checked.
		if (status != 0) {
			showToast(errorMessage);
		} else {
			switch (requestCode) {
			case API.ID.FIND_DOCTOR:
				try {
					if (status == 0) {
						// The response is an object whose "list" value holds the doctor array,
						// parsed through JsonUtil with a TypeToken.
						JSONObject retObj = new JSONObject(responseString);
						String result = retObj.getString("list");
						doctorList.clear();
						doctorList.addAll(JsonUtil.json2Entity(result.toString(), new TypeToken<List<Doctor>>() {
						}));
						adapter.setResouce(doctorList);
						adapter.notifyDataSetChanged();
						// The header shows the department name with the result count, e.g.
						// "Name(3)" for three doctors.
						department_name.setText(department.getDepartmentName()
								+ "(" + doctorList.size() + ")");
					}
				} catch (Exception e) {
					// The toast sits in its own try so that a failure while reporting is only
					// logged.
					try {
						e.printStackTrace();
						showToast("出错："+e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	}

}
