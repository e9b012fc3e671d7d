/*
 * Shows a pickable list of provinces fetched from the server. initView sets the title and layout,
 * and initData binds the adapter to provinceList and sends the request. onHttpResp refills that
 * same list instance so the adapter sees the change. chooseProvince and chooseCityAfter are public
 * so they can be called from outside the activity; each returns the choice with result code 10 and
 * finishes.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.ChooseCityAdapter;
import com.belvarix.patient.bean.Province;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity implements
		IOnHttpResponseLisenter {

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_choosecity);
		list_city = (ListView) findViewById(R.id.list_city);
	}

	@Override
	protected void initData() {
		getIntent().getExtras();
		adapter = new ChooseCityAdapter(provinceList, this);
		list_city.setAdapter(adapter);

		getCityHttp();
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	private ListView list_city;
	private ChooseCityAdapter adapter;
	/**
	 * The adapter holds this same list, so it must be changed in place and never reassigned.
	 */
	private List<Province> provinceList = new ArrayList<Province>();

	public void getCityHttp() {
		JsonObject jsonObj = new JsonObject();
		// The area list request has no parameters; an empty JSON object is wrapped by
		// MessageHelper.
		String param = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10/publicTool/getAreaList", param,
				API.ID.GET_CITY, this);
	}

	@Override
	public void onHttpResp(String responseString, int status,
			String errorMessage, int requestCode) {
		lodding.dismiss();
		switch (requestCode) {
		case API.ID.GET_CITY:
			try {
				if (status == 0) {
					// only an array response carries the area list
					if (!responseString.startsWith("{")) {
						// Clearing happens only on the array path, so an object response leaves
						// the previous list on screen.
						provinceList.clear();
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						List<Province> temp = gson.fromJson(responseString, new TypeToken<ArrayList<Province>>(){}.getType());
						provinceList.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(errorMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse or adapter errors are shown with the exception message instead of
				// crashing.
				showToast("出错：" + e.getMessage());
			}
			break;

		default:
			break;

		}

	}

	public void chooseProvince(String cityName, String cityId) {
		Intent intent = new Intent();
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityId", cityId);
		// Callers must check for result code 10 and read the "cityName" and "cityId" extras.
		setResult(10, intent);
		finish();
	}

	/**
	 * Same as chooseProvince, plus the province name and id under "province" and "provinceId".
	 */
	public void chooseCityAfter(String cityName, String cityId, String province, String provinceId) {
		Intent intent = new Intent();
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityId", cityId);
		intent.putExtra("province", province);
		intent.putExtra("provinceId", provinceId);
		setResult(10, intent);
		finish();
	}

	public void initTitleView() {
		setTitleText("选择地区");
		setLeftButton("", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
