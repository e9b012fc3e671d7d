/*
 * Shows the in-site messages for the logged-in user's hospital in a list, and opens the detail
 * screen when a message is tapped. initView binds the list and registers the activity as its item
 * listener. initData sends the request through initTestData, then wraps messageList in the
 * adapter. onHttpResp refills messageList in place and notifies the adapter, and onItemClick reads
 * the tapped entry back from that adapter.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.MessageInfoAdapter;
import com.belvarix.patient.bean.Message;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageInfoActivity extends BaseActivity implements IOnHttpResponseLisenter,AdapterView.OnItemClickListener {
	/** 消息列表视图 */
	private ListView list_message;
	/** 消息Adapter */
	private MessageInfoAdapter adapter;
	/**
	 * Never reassigned: responses clear and refill this same instance, which is the one handed to
	 * the adapter constructor in initData.
	 */
	private List<Message>messageList=new ArrayList<Message>();

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_message_info);

		list_message=(ListView) findViewById(R.id.list_message);

		list_message.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Relies on list_message having been bound in initView, since the adapter is attached to
		// it right after the request is sent.
		initTestData();
		adapter=new MessageInfoAdapter(messageList, this);
		list_message.setAdapter(adapter);
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	/**
	 * 获取测试用数据
	 */
	public void initTestData()
	{
		getMessageHttp();
	}

	/**
	 * 设置顶部标题栏
	 */
	public void initTitleView() {
		setTitleText(UserInfo.getInstance().getHospitalName());
		setLeftButton("", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取站内信
	 */
	public void getMessageHttp()
	{
		//hospital_id
		JsonObject jsonObj = new JsonObject();
		// The request body carries only the hospital id of the logged-in user, and MessageHelper
		// turns it into the final parameter string.
		jsonObj.addProperty("hospital_id", UserInfo.getInstance().getHospitalId());
		String param = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance()
		.sendRequest("https://203.0.113.10/phospital/newsList", param, 
				API.ID.GET_MESSAGE, this);

	}

	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		super.onHttpResp(response, code, msg, id);
		switch (id) {
		case API.ID.GET_MESSAGE:
			// On success the old entries are cleared first. If the body cannot be parsed or has no
			// list field, an error toast appears and notifyDataSetChanged leaves the screen empty.
			if(code==0){
				messageList.clear();
				String listJson=null;
				try
				{
					JSONObject json=new JSONObject(response);
					if(json!=null)
					{
						listJson=json.getString("list");
					}
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
					showToast("出错："+exp.getMessage());
				}
				if(listJson!=null)
				{
					messageList.addAll(JsonUtil.json2Entity(listJson.toString(),
							new TypeToken<ArrayList<Message>>() {}));
				}
				adapter.notifyDataSetChanged();
			}else{
				showToast(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the adapter's data, and only the message id is passed on, under the
		// key id.
		Message message=(Message)adapter.getItem(position);
		Intent intent=new Intent(this,MessageDetailActivity.class);
		intent.putExtra("id", message.getId());
		startActivity(intent);

	}
}
