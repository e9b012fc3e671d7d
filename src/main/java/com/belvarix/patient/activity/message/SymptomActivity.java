/*
 * Lists the symptoms for one body part and opens IllActivity for the one tapped. initData reads
 * the part id, sends a request and binds an ArrayAdapter to the name list; onHttpResp later
 * refills both lists and notifies the adapter. symptomList holds the parsed Symptom objects and
 * symptomStrList only their names in the same order, so one list position indexes both.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Symptom;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivity extends BaseActivity implements IOnHttpResponseLisenter{
	
	private ListView list_symptom;
	/**
	 * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
	 */
	private List<String> symptomStrList= new ArrayList<String>();
	private List<Symptom> symptomList= new ArrayList<Symptom>();
	private ArrayAdapter<String> adapter;
	/**
	 * Used only when the intent has no extras at all; with extras but no partId key, getString
	 * sets it to null.
	 */
	private String partId="-100";
	
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_symptom);
		list_symptom = (ListView) findViewById(R.id.list_symptom);
	}

	@Override
	protected void initData() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			partId=bundle.getString("partId");
		}
		getSymptomHttp();
		adapter = new ArrayAdapter<String>(this, R.layout.adapter_symptom, R.id.info, symptomStrList);
		list_symptom.setAdapter(adapter);
		list_symptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, and it matches symptomList because both lists
				// are rebuilt together in onHttpResp.
				Symptom sympton = symptomList.get(arg2);
				Intent intent=new Intent();
				intent.putExtra("symptomId", sympton.getId());
				intent.setClass(SymptomActivity.this, IllActivity.class);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
	
	public void initTitleView(){
		setTitleText("症状");
		// A zero drawable id is passed, and the listener only finishes the activity.
		setLeftButton("", 0, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	public void getSymptomHttp(){
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("id", partId);
		// Only page 1 with a page size of 100 is requested, and no further page is ever fetched.
		jsonObj.addProperty("page",1);
		jsonObj.addProperty("pageSize",100);
		String param=MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/getSymptom", param,API.ID.GET_SYMPTOM, this);
	}
	
	@Override
	public void onHttpResp(String json, int code, String msg, int requestId) {
		lodding.dismiss();
		if(code!=0){
			showToast(msg);
		}else{
			switch (requestId) {
			case API.ID.GET_SYMPTOM:
				try {
					if(code==0){
						// A body of exactly "{}" is taken as no data and leaves the current lists
						// and rows unchanged.
						if(!json.equals("{}")){
							symptomList.clear();
							symptomList.addAll(JsonUtil.json2Entity(json,new TypeToken<List<Symptom>>() {
							}));
							symptomStrList.clear();
							// Names are copied in the same order as the beans, so row i shows the
							// name of symptomList.get(i).
							for(int i=0;i<symptomList.size();i++){
								symptomStrList.add(symptomList.get(i).getYmptomName());
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						showToast(msg);
					}
				} catch (Exception e) {
					// A body that fails to parse is reported as a toast with the exception
					// message.
					e.printStackTrace();
					showToast("错误："+e.getMessage());
				}
				break;
			}
		}
		
		
	}

}
