/*
 * Lists the sub-health assessment categories. It requests them once at creation and loads the list
 * reply into SubHealthTypeAdapter. Tapping a row opens SubHealthSubjectActivity with that row's
 * category id. This screen stays open underneath, so closing a later screen returns to this list.
 */
package com.belvarix.patient.activity.subhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.subhealth.SubHealthTypeAdapter;
import com.belvarix.patient.bean.subhealth.SubHealthType;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.List;

public class SubHealthTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView contentLV;
	private SubHealthTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.subhealth_type);

		init();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
	}

	private void init() {
		initCtrl();
		initEvent();

		setTitleText("亚健康评估");
		setLeftButton("", R.drawable.back, this);

		adapter = new SubHealthTypeAdapter(this);
		contentLV.setAdapter(adapter);

		// The adapter must be attached before this request, since the reply is written into it.
		lodding.show();
		HttpManager.getInstance().sendRequest("https://203.0.113.10/psubhealth/getQuestionCategory", MessageHelper.getFullMessage(null), API.ID.SUB_HEALTH_TYPE, this);
	}

	private void initCtrl() {
		contentLV = (ListView) findViewById(R.id.s_t_content_listview);
	}

	private void initEvent() {
		contentLV.setOnItemClickListener(this);
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		SubHealthType subHealthType = (SubHealthType) adapter.getItem(pos);
		
		Intent intent = new Intent(this, SubHealthSubjectActivity.class);
		intent.putExtra("id", subHealthType.getCategoryId());
		startActivity(intent);
	}
	
	@Override
	public void onHttpResp(String result, int code, String desc, int id) {
		// lodding is dismissed before any branch, so it is also cleared when the reply carries an
		// error code.
		lodding.dismiss();
		
		super.onHttpResp(result, code, desc, id);

		if (code != 0) {
			showToast(desc);
		} else {
			switch (id) {
			case API.ID.SUB_HEALTH_TYPE:
				try {
					// Only a reply that does not start with "{" is read as the category list. An
					// object reply leaves the adapter unchanged, and so does a parse failure,
					// which shows the exception message instead.
					if (!result.startsWith("{")) {
						List<SubHealthType> list = JsonUtil.json2Entity(result, new TypeToken<List<SubHealthType>>() {
						});

						// notifyDataSetChanged makes the list view redraw its rows from the new
						// data.
						adapter.setResouce(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:" + e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	}

}
