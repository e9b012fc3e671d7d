/*
 * Lets the user follow a department by choosing, in order, an area, a hospital in that area and a
 * department of that hospital, then sending the department to the server. The area comes back from
 * ChooseCityActivity through onActivityResult. Hospitals and departments are fetched with
 * sendRequest and answered in onHttpResp, which opens a list dialog for each. The fields cityName,
 * hospitalId and departmentId form a chain: each click checks that the step before it is set, and
 * choosing an earlier step clears the later ones, so a department from an old hospital is never
 * sent. A successful follow caches the returned user and closes the screen.
 */
package com.belvarix.patient.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.message.ChooseCityActivity;
import com.belvarix.patient.bean.Department;
import com.belvarix.patient.bean.Hospital;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;

import java.util.List;

/**
 * 描述：关注科室，依次选择地区、医院、科室
 */
public class ConsiderationActivity extends BaseActivity {
	private TextView city, hospitalname, departmentname;
	/**
	 * Null means not chosen yet; onClick gates each step on the value before it.
	 */
	private String cityName, hospitalId, departmentId;

	@Override
	protected void initView() {
		addContent(R.layout.text);
		setTitleText("关注科室");
		setLeftButton("", 0, this);
		city = (TextView) findViewById(R.id.city);
		hospitalname = (TextView) findViewById(R.id.hospitalname);
		departmentname = (TextView) findViewById(R.id.departmentname);
		city.setOnClickListener(this);
		hospitalname.setOnClickListener(this);
		departmentname.setOnClickListener(this);
		findViewById(R.id.re_sure).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// One body object is built per click, but only the branches that send a request fill it.
		JsonObject body = new JsonObject();
		switch (v.getId()) {
		case R.id.city:
			// onActivityResult checks only the result code, not this request code 0.
			startActivityForResult(new Intent(this, ChooseCityActivity.class), 0);
			break;
		case R.id.hospitalname:
			if (cityName == null) {
				showToast("请先选择地区");
			} else {
				body.addProperty("keyWords", cityName);
				// The area name is sent as the search keyword, so hospitals are matched by that
				// text.
				sendRequest(body, API.URL.GET_HOSPITALLIST, API.ID.SEARCH_HOSPITAL, this);
			}
			break;
		case R.id.departmentname:
			if (hospitalId == null) {
				showToast("请先选择医院");
			} else {
				body.addProperty("hospitalId", hospitalId);
				sendRequest(body, API.URL.GET_DEPARTMENTLIST, API.ID.GET_DEPARTMENTLIST, this);
			}
			break;
		case R.id.re_sure:
			if (departmentId == null) {
				showToast("请选择科室");
			} else {
				body.addProperty("departmentId", departmentId);
				// Id 1 has no named constant, so case 1 in onHttpResp must stay in step with it.
				sendRequest(body, API.URL.ADDMYDEPARTMENT, 1, this);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 with data updates the area. A new area resets the hospital and
		// department, because both belong to the old area.
		if (resultCode == 10 && data != null) {
			cityName = data.getStringExtra("cityName");
			city.setText(cityName);
			hospitalId = null;
			hospitalname.setText("");
			departmentId = null;
			departmentname.setText("");
		}
	}

	@Override
	public void onHttpResp(String result, int code, String msg, int id) {
		super.onHttpResp(result, code, msg, id);
		// A nonzero code shows the server message and stops, whatever the request id.
		if (code != 0) {
			showToast(msg);
			return;
		}
		switch (id) {
		case API.ID.SEARCH_HOSPITAL:
			final List<Hospital> hospitals = JsonUtil.json2Entity(result, new TypeToken<List<Hospital>>() {
					});
			// An empty list shows a message instead of an empty dialog.
			if (hospitals.size() == 0) {
				showToast("该地区暂无医院");
				return;
			}
			String[] hNames = new String[hospitals.size()];
			for (int i = 0; i < hNames.length; i++) {
				hNames[i] = hospitals.get(i).getHospitalName();
			}
			// The dialog index which matches a position in hospitals, because hNames was filled in
			// list order. Picking a hospital clears the department chosen for the previous one.
			dialogUtil.showListDialog("选择医院", hNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hospitalId = hospitals.get(which).getHospitalId();
					hospitalname.setText(hospitals.get(which).getHospitalName());
					departmentId = null;
					departmentname.setText("");
				}
			});
			break;
		case API.ID.GET_DEPARTMENTLIST:
			final List<Department> departments = JsonUtil.json2Entity(result, new TypeToken<List<Department>>() {
					});
			if (departments.size() == 0) {
				showToast("该医院暂无科室");
				return;
			}
			String[] dNames = new String[departments.size()];
			for (int i = 0; i < dNames.length; i++) {
				dNames[i] = departments.get(i).getDepartmentName();
			}
			// As with hospitals, which indexes departments directly, because dNames follows the
			// list order.
			dialogUtil.showListDialog("选择科室", dNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					departmentId = departments.get(which).getDepartmentId();
					departmentname.setText(departments.get(which).getDepartmentName());
				}
			});
			break;
		case 1:
			// 服务器返回更新后的用户，没有当前科室时关注的科室即为当前科室
			JsonUtil.json2Entity(result, UserInfo.class).saveInfoCach();
			// Shown only after the returned user has been cached, and the screen then closes.
			showToast("关注成功");
			finish();
			break;
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}
