/*
 * Pages through a searchable question-and-answer list and opens a chosen entry in
 * QADetailActivity. Every fetch goes through getList with the current page and newKey. onHttpResp
 * either appends the page or replaces the list, depending on whether newKey still equals oldKey.
 * The ZrcListView footer triggers the next page, and the server's "rows" total decides whether
 * more can load. The right title button opens a chat with the intent's userId and closes this
 * screen.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.views.zrclistview.SimpleFooter;
import com.eldero.csihelper.views.zrclistview.ZrcListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.doctor.QAAdapter;
import com.belvarix.patient.bean.doctor.QA;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QAActivity extends BaseActivity implements View.OnClickListener, ZrcListView.OnItemClickListener {
	private EditText searchET;
	private Button searchBtn;
	private ZrcListView contentLV;
	private QAAdapter adapter;
	private String userId;
	
	/**
	 * Holds the entries accumulated across pages; it is replaced by a new list object when a fresh
	 * search returns.
	 */
	private List<QA> list = new ArrayList<QA>();
	/**
	 * The 1-based page number sent to the server. Load-more bumps it and a search resets it to 1.
	 */
	private int page = 1;
	
	/**
	 * The keyword of the results currently shown. It is compared with newKey to tell a follow-up
	 * page from a fresh search. Both start empty, so the first load appends to the empty list.
	 */
	private String oldKey = "";
	private String newKey = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addContent(R.layout.qa);
		
		init();
	}

	private void init(){
		initCtrl();
		initEvent();
		
		setTitleText("常见问答");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("问医生", 0, this);
		
		SimpleFooter footer = new SimpleFooter(this);  
		footer.setCircleColor(0xff33bbee);  
		contentLV.setFootable(footer);  
		
		adapter = new QAAdapter(this);
		contentLV.setAdapter(adapter);
		
		userId = getIntent().getStringExtra("userId");
		
		lodding.show();
		// Fetches the first page without a keyword, since newKey is still empty.
		getList();
		
		contentLV.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The page is advanced before fetching, so with pageSize 20 the third call asks
				// for page 3 of 20-item pages.
				page++;
				getList();
			}
		});
	}
	
	private void initCtrl(){
		searchET = (EditText)findViewById(R.id.qa_search_edittext);
		searchBtn = (Button)findViewById(R.id.qa_search_button);
		contentLV = (ZrcListView)findViewById(R.id.qa_content_listview);
	}
	
	private void initEvent(){
		searchBtn.setOnClickListener(this);
		contentLV.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		QA qa = (QA)adapter.getItem(position);
		Intent i = new Intent(QAActivity.this, QADetailActivity.class);
		i.putExtra("id", qa.getId());
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right1:
			Intent i = new Intent(this, ChatActivity.class);
			i.putExtra("userId", userId);
            startActivity(i);
            // finish() closes this list, so pressing back from the chat does not return here.
            finish();
			break;
		case R.id.qa_search_button:
			if(TextUtils.isEmpty(searchET.getText().toString())){
				showToast("请输入关键字");
			}else{
				newKey = searchET.getText().toString();
				// Clearing oldKey forces the replace branch even when the same keyword is searched
				// again. newKey is non-empty here, so it can never equal "".
				oldKey = "";// 重新搜索：第一页替换列表
				page = 1;
				lodding.show();
				getList();
			}
			break;
		default:
			break;
		}
	}
	
	private void getList(){
		JsonObject json = new JsonObject();
		json.addProperty("page", page);  
		// This page size is fixed. onHttpResp compares the running list size against the server's
		// "rows" total.
		json.addProperty("pageSize", 20);  
		json.addProperty("keyword", newKey);  
		String msg = MessageHelper.getFullMessage(json);
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10/pfamilydoc/getFaqList", msg, API.ID.QA, this);		
	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		if(code != 0){
			showToast(msg);
		} else {
			switch (id) {
			case API.ID.QA:
				try{
					JSONObject obj = new JSONObject(str);
					
					// Equal keys mean this reply is a further page of the same search, so it is
					// appended.
					if(newKey.equals(oldKey)){
						list.addAll(JsonUtil.json2Entity(obj.getString("list"), new TypeToken<List<QA>>(){}));
						adapter.setResouce(list);
						adapter.notifyDataSetChanged();
					}else{
						oldKey = newKey;
						list = JsonUtil.json2Entity(obj.getString("list"), new TypeToken<List<QA>>(){});
						adapter.setResouce(list);
						// Setting the adapter again makes the view show the replacement list.
						contentLV.setAdapter(adapter);
					}
					
					// Example with rows 45: after page 1 the list holds 20, and after page 2 it
					// holds 40, so the footer keeps loading. Page 3 brings the size to 45, which
					// reaches rows, so loading stops.
					if(list.size() >= obj.getInt("rows")){
						contentLV.stopLoadMore();
					}else{
						contentLV.startLoadMore();
					}
					
					contentLV.setLoadMoreSuccess();
				}catch (Exception e) {
					e.printStackTrace();
					showToast("错误：" + e.getMessage());
				}
				break;
			}
		}
	}

}
