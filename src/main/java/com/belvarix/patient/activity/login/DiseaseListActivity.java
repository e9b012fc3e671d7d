/*
 * Shows the server's disease list both as a scrolling list and as suggestions in a text box. The
 * picked disease goes back to the caller with result code 0 and the extras diseasename and
 * diseaseid. initData wires both views and sends the single GETDISEASE request. onHttpResp fills
 * illList and the parallel illStrList, whose positions match, so an index in one finds the same
 * disease in the other.
 */
package com.belvarix.patient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Ill;
import com.belvarix.patient.constances.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择关注疾病，结果码0返回diseasename和diseaseid
 */
public class DiseaseListActivity extends BaseActivity {
	private AutoCompleteTextView autodisease;
	private ListView list_disease;
	/**
	 * illList and illStrList are filled together in the same order, and choose relies on this.
	 */
	private List<Ill> illList = new ArrayList<Ill>();
	private List<String> illStrList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initView() {
		addContent(R.layout.diseaselist);
		setTitleText("选择疾病");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		autodisease = (AutoCompleteTextView) findViewById(R.id.autodisease);
		list_disease = (ListView) findViewById(R.id.list_disease);
	}

	@Override
	protected void initData() {
		adapter = new ArrayAdapter<String>(this, R.layout.diseaseinit, R.id.textinit, illStrList);
		list_disease.setAdapter(adapter);
		// The suggestion box gets a separate adapter over the same name list, so filtering the
		// suggestions leaves the main list unchanged.
		autodisease.setAdapter(new ArrayAdapter<String>(this, R.layout.diseaseinit, R.id.textinit, illStrList));
		list_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position equals the index in illList, because the adapter shows
				// illStrList, which is built in illList order.
				choose(illList.get(position));
			}
		});
		autodisease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 输入提示里选中的按名称找到疾病
				choose(illList.get(illStrList.indexOf(parent.getItemAtPosition(position))));
			}
		});
		sendRequest(new JsonObject(), API.URL.GETDISEASE, API.ID.GETDISEASE, this);
	}

	private void choose(Ill ill) {
		Intent intent = new Intent();
		intent.putExtra("diseasename", ill.getDiseaseName());
		intent.putExtra("diseaseid", ill.getId());
		// The caller reads result code 0, and finish returns right after.
		setResult(0, intent);
		finish();
	}

	@Override
	public void onHttpResp(String result, int code, String msg, int id) {
		super.onHttpResp(result, code, msg, id);
		if (code != 0) {
			showToast(msg);
		} else if (id == API.ID.GETDISEASE && !StringUtil.isEmptyList(result)) {
			try {
				// Both lists are cleared before refilling, so a second response replaces the data
				// instead of appending to it.
				illList.clear();
				illList.addAll(JsonUtil.json2Entity(result, new TypeToken<List<Ill>>() {
				}));
				illStrList.clear();
				for (Ill ill : illList) {
					illStrList.add(ill.getDiseaseName());
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Any parse or data error becomes a toast carrying its message, and the screen
				// stays open.
				e.printStackTrace();
				showToast("出错：" + e.getMessage());
			}
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}
