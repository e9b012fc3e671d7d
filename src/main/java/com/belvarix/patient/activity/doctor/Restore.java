/*
 * Shows guidance items for the logged-in patient and for a doctor given in the intent. initView
 * binds resList to the adapter. initData requests the items with the patient id from UserInfo and
 * the intent's doctorId. onHttpResp refills resList from the reply's "list" array and shows or
 * hides the empty view based on the adapter count.
 */
package com.belvarix.patient.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.RestoreAdapter;
import com.belvarix.patient.bean.ResInfo;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 康复指导
 *
 */
public class Restore extends BaseActivity {
	private ListView lv;
	private RestoreAdapter adapter;
	/**
	 * Created once and kept as the adapter's source, so updates clear and refill this list rather
	 * than replacing it.
	 */
	private List<ResInfo> resList = new ArrayList<ResInfo>();

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_zhidao);
		lv=(ListView) findViewById(R.id.list_restore);
		adapter=new RestoreAdapter(this);
		adapter.setResouce(resList);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		lodding.show();
		getRestoreHttp();
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	public void getRestoreHttp(){
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("patientId", UserInfo.getInstance().getUserId());
		jsonObj.addProperty("doctorId", getIntent().getStringExtra("doctorId"));
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/pfamilydoc/guidance",
				param,
				API.ID.GUIDANCE,
				this);
	}
	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		lodding.dismiss();
		switch (id) {
		case API.ID.GUIDANCE:
			// A non-zero code leaves the previous list and the empty view unchanged; only the
			// loading indicator is dismissed.
			if(code == 0){
				try {
					// Cleared before parsing, so a failed parse leaves the list empty and the
					// empty view shown instead of old items.
					resList.clear();
					JSONObject jo = new JSONObject(str);
					String listJsonStr = jo.getString("list");
					List<ResInfo> info = JsonUtil.json2Entity(listJsonStr, new TypeToken<List<ResInfo>>() {
					});
					// Items are added only after the whole array has parsed, so a partial list
					// never appears.
					resList.addAll(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.setResouce(resList);
				adapter.notifyDataSetChanged();
				// An empty list shows the "none" view; any item hides it.
				if(adapter.getCount() ==0){
					findViewById(R.id.none).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.none).setVisibility(View.GONE);
				}
			}
			break;
		}

	}
	
	public void initTitleView(){
		setTitleText("康复指导");
		setLeftButton("", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Restore.this.finish();
			}
		});
	}
}
