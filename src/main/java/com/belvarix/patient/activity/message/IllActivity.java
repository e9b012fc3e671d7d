/*
 * Lists the diseases for a symptom id taken from the launch extras and opens the department screen
 * for the tapped disease. getIllHttp sends the id, and onHttpResp fills two parallel lists:
 * illList keeps the parsed entities and illStrList holds their names for the ArrayAdapter, so one
 * row position indexes both.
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
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Ill;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class IllActivity extends BaseActivity implements IOnHttpResponseLisenter{
	private ListView list_ill;
	private List<String> illStrList =new ArrayList<String>();
	private List<Ill> illList =new ArrayList<Ill>();
	private ArrayAdapter<String> adapter;
	
	/**
	 * Sent when there are no extras; if extras exist but lack the key, getString returns null and
	 * that is sent instead.
	 */
	private String symptomId="-100";
	
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_ill);
		list_ill=(ListView) findViewById(R.id.list_ill);
	}

	@Override
	protected void initData() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
		    symptomId= bundle.getString("symptomId");
		}
		getIllHttp();
		// The adapter wraps illStrList itself, so replies must clear and refill this same list
		// object; assigning a new list would leave the adapter showing the old one.
		adapter=new ArrayAdapter<String>(this, R.layout.adapter_ill,R.id.info, illStrList);
		list_ill.setAdapter(adapter);
		list_ill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes illList directly because both lists are filled in the same
				// order.
				Ill ill=illList.get(arg2);
				Intent intent=new Intent();
				intent.putExtra("illId", ill.getId());
				intent.setClass(IllActivity.this, DepartmentActivity.class);
				startActivity(intent);
			}
		});
		
	}
	@Override
	protected void saveTemp(Bundle outState) {
		// 保存临时数据
		
	}
	@Override
	protected void resumeTemp(Bundle save) {
		// 加载临时数据
		
	}
	public void initTitleView(){
		setTitleText("疾病");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void getIllHttp(){
	    JsonObject jsonObj=new JsonObject();
	    jsonObj.addProperty("id", symptomId);
	    String param= MessageHelper.getFullMessage(jsonObj);
	    lodding.show();
	    HttpManager.getInstance().sendRequest("https://203.0.113.10/publicTool/getDiseaseList", param,API.ID.GET_ILL, this);
	}
	
	@Override
	public void onHttpResp(String result,int code,String msg,int id){
		super.onHttpResp(result, code, msg, id);
		// A non-zero code shows the server message and leaves the current rows as they are.
		if(code!=0){
			showToast(msg);
		}else{
			switch (id) {
			case API.ID.GET_ILL:
				try {
					if (code == 0 && !StringUtil.isEmptyList(result)) {
						// Both lists are cleared before refilling so that a repeated reply does
						// not duplicate rows.
						illList.clear();
					    List<Ill> temps=JsonUtil.json2Entity(result, new TypeToken<List<Ill>>(){});
					    illList.addAll(temps);
					    illStrList.clear();
					    for (int i = 0; i < illList.size(); i++) {
					        illStrList.add(illList.get(i).getDiseaseName());
                        }
					    // The adapter already holds illStrList, so this alone redraws the rows.
					    adapter.notifyDataSetChanged();
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		
		
	}
}
