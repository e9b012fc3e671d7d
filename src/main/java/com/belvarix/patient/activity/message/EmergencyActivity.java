/*
 * Shows the emergency-handling messages fetched from the server as a list and opens a detail
 * screen for a tapped row. initView binds EmergencyAdapter to the list field, and initData sets up
 * the title bar and sends one request for page 1 with page size 10. onHttpResp parses the reply's
 * "list" field into Message objects, appends them to that same list and refreshes the adapter. A
 * tap passes the row's id to EmergencyInfo.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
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
import com.belvarix.patient.adapter.EmergencyAdapter;
import com.belvarix.patient.bean.Message;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EmergencyActivity extends BaseActivity{
	/**
	 * Handed to the adapter once in initView; onHttpResp only appends to it and never clears it.
	 */
	private List<Message> list=new ArrayList<Message>();
	private EmergencyAdapter adapter;
	private ListView list_emergency;
	@Override
	protected void initView() {
		addContent(R.layout.activity_emergency);
		list_emergency=(ListView) findViewById(R.id.list);
		adapter=new EmergencyAdapter(this);
		list_emergency.setAdapter(adapter);
		adapter.setResouce(list);
		adapter.notifyDataSetChanged();
		list_emergency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is looked up through the adapter and cast to Message.
				Message msg=(Message) adapter.getItem(position);
				Intent in=new Intent(EmergencyActivity.this,EmergencyInfo.class);
				// The key "id" must match the one EmergencyInfo reads with getStringExtra.
				in.putExtra("id",msg.getId() );
				startActivity(in);
			}
		});
	}

	@Override
	protected void initData() {
		initTitleView();
		getInfoHttp();
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

	private void getInfoHttp()
	{
		JsonObject jsObject=new JsonObject();
		// Only the first page of ten is requested, and nothing in this class asks for later pages.
		jsObject.addProperty("page", 1);
		jsObject.addProperty("pagesize", 10);
		String param=MessageHelper.getFullMessage(jsObject);
		
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/emergencyList", param, API.ID.EMERGENCY, this);
		
		lodding.show();
	}
	@Override
	public void onHttpResp(String resp, int code, String msg, int requestCode) {
		super.onHttpResp(resp, code, msg, requestCode);
		switch (requestCode) {
		// Only replies tagged with EMERGENCY are handled here; other request codes fall through
		// the switch.
		case API.ID.EMERGENCY:
			// A code of 0 means success; any other code shows the msg that came with the reply.
			if (code==0) {
				try {
					JSONObject jsonObj=new JSONObject(resp);
					String str_list=jsonObj.getString("list");
					 // addAll appends, so a second successful reply would add its entries after
					 // the existing rows instead of replacing them.
					 list.addAll(JsonUtil.json2Entity(
							 str_list,new TypeToken<List<Message>>(){}));
					 adapter.notifyDataSetChanged();
				} catch (Exception e) {e.printStackTrace();showToast("出错："+e.getMessage());}
			}else {
					showToast(msg);
				}
			break;
		}
	}
	
	public void initTitleView(){
		setTitleText("应急处理");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
}
