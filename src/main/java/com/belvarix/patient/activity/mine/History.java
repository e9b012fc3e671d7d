/*
 * Lists the logged-in patient's past medicines and lets the user delete one with a long press.
 * initView sets up the list with an adapter that shares the historyList field. initData requests
 * the records, and onHttpResp appends them to the list. A long press asks for confirmation, sends
 * a delete request for that row's id and records its position in delPosition. The DELMEDHISTORY
 * reply then uses that position to remove the row.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.HistoryAdapter;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.mine.BoxInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史用药
 * 
 */

public class History extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	private ListView lv_hostory;
	private HistoryAdapter adapter;
	/**
	 * Shared with the adapter through setResouce; each change is followed by notifyDataSetChanged
	 * so the list redraws.
	 */
	private List<BoxInfo> historyList = new ArrayList<>();
	private String patientId = null;
	/**
	 * Position of the row whose delete request is pending; read when the delete reply arrives.
	 */
	private int delPosition;

	@Override
	protected void initView() {
		setTitleText("历史用药");
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		addContent(R.layout.activity_history);
		lv_hostory = (ListView) findViewById(R.id.list_hostory);
		adapter = new HistoryAdapter(this);
		adapter.setResouce(historyList);
		lv_hostory.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_hostory.setOnItemLongClickListener(this);
	}

	@Override
	protected void initData() {
			patientId = UserInfo.getInstance().getUserId();
			JsonObject jsonObj = new JsonObject();
				jsonObj.addProperty("patientId", patientId);
				// Asks for page 1 with a page size of 10 and type 1; no other page is requested
				// anywhere in this class.
				jsonObj.addProperty("type", 1);
				jsonObj.addProperty("page", 1);
				jsonObj.addProperty("pagesize", 10);
			String param = MessageHelper.getFullMessage(jsonObj);
			HttpManager.getInstance().sendRequest("https://203.0.113.29/pmydoc/getUserMed", param,
					API.ID.GET_USERMED, this);
		
	}

	@Override
	public void onHttpResp(String result, int code, String message, int id) {
		switch (id) {
		case API.ID.GET_USERMED:
			if (code == 0) {
				try {
					JSONObject json = new JSONObject(result);
					String listJsonStr = json.getString("list");
					List<BoxInfo> info = JsonUtil.json2Entity(listJsonStr,
							new TypeToken<List<BoxInfo>>() {
							});
					// Rows are appended rather than replacing the list, so a second successful
					// reply would add its rows after the first ones.
					historyList.addAll(info);
					adapter.setResouce(historyList);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {

					// A missing or malformed "list" field is only printed to the log, and the list
					// stays as it was.
					e.printStackTrace();
				}
			}
			break;
		case API.ID.DELMEDHISTORY:
			// 服务器删除成功后才从列表移除
			if (code == 0) {
				// Removes by the stored index, so the list is changed only after the server
				// confirms the delete; a failure leaves the row and shows the server message.
				historyList.remove(delPosition);
				adapter.setResouce(historyList);
				adapter.notifyDataSetChanged();
			} else {
				showToast(message);
			}
			break;
		}

	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * 返回按钮 点击事件
	 */
	public class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long l) {

		dialogUtil.showConfirmDialog("确认", "确认删除吗？",
                (dialog, which) -> {
                    BoxInfo info = (BoxInfo) adapter.getItem(position);
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("medicineChestId", info.getId());

                    String param = MessageHelper.getFullMessage(jsonObj);
                    HttpManager.getInstance().sendRequest(
                            "https://203.0.113.29/pmydoc/delMedHistory", param,
                            API.ID.DELMEDHISTORY, History.this);
                    // Stored so the DELMEDHISTORY case in onHttpResp knows which row to drop once
                    // the reply comes back.
                    delPosition = position;

                }, null);

		// Returning true consumes the long press, so no normal item click follows it.
		return true;
	}

}
