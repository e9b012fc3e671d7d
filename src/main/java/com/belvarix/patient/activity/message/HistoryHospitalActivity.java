/*
 * Shows the user's history of followed hospitals. initData requests the list and binds
 * HistoryHospitalAdapter to historyList, and onHttpResp replaces that list's contents with the
 * parsed reply and refreshes the adapter.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.HistoryHospitalAdapter;
import com.belvarix.patient.bean.Hospital;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史关注医院
 * 
 */
public class HistoryHospitalActivity extends BaseActivity implements
		IOnHttpResponseLisenter {

	/**
	 * This same list object is passed to the adapter and is refilled in place, then
	 * notifyDataSetChanged redraws the rows.
	 */
	private List<Hospital> historyList = new ArrayList<Hospital>();
	private ListView list_history;
	private HistoryHospitalAdapter adapter;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_history_hospital);
		list_history = (ListView) findViewById(R.id.list_history);

	}

	@Override
	protected void initData() {
		// The request is sent before the adapter is built; onHttpResp is where the adapter gets
		// refreshed.
		getHistoryHttp();
		adapter = new HistoryHospitalAdapter(historyList, this);
		list_history.setAdapter(adapter);
	}

	/**
	 * 历史关注列表
	 */
	public void getHistoryHttp() {
		JsonObject jsonObj = new JsonObject();
		String str = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		// The body is an empty JSON object wrapped by MessageHelper; API.ID.GET_HISTORY_HOSPITAL
		// routes the reply back to onHttpResp.
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.29/phospital/historicalConList", str,
				API.ID.GET_HISTORY_HOSPITAL, this);
	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		lodding.dismiss();
		switch (id) {
		case API.ID.GET_HISTORY_HOSPITAL:
			// A non-zero code leaves the current list as it is.
			if (code == 0) {
				try {
					historyList.clear();
					historyList.addAll(JsonUtil.json2Entity(
							str, new TypeToken<List<Hospital>>() {
							}));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// If parsing fails the list stays cleared and the adapter is not notified; the
					// error is only printed.
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void initTitleView() {
		setTitleText("历史关注医院");
		setLeftButton("", 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
