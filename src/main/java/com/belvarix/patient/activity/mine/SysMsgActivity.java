/*
 * Lists the user's referral records from the server followed by a fixed welcome message, and opens
 * a detail screen for the tapped row. init, called from onCreate after the layout is added, binds
 * the list view, wires clicks, attaches the adapter and requests the records. onHttpResp appends
 * the welcome item built by finalItem to the returned array before handing it to the adapter.
 * onItemClick relies on that order: the last row is the welcome message and every earlier row is a
 * referral record.
 */
package com.belvarix.patient.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.mine.SysMsgAdapter;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView contentLV;
	private SysMsgAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.sys_msg);
		init();
	}
	
	private void init(){
		// initControl must run first, since initEvent and setAdapter use contentLV.
		initControl();
		initEvent();
		this.setTitleText("系统消息");
		setLeftButton("", R.drawable.back, this);
		
		adapter = new SysMsgAdapter(this);
		contentLV.setAdapter(adapter);
		
		lodding.show();
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/referralList", MessageHelper.getFullMessage(null), API.ID.REFERRAL_RECORDS, this);
	}
	
	private void initControl(){
		contentLV = (ListView) this.findViewById(R.id.sys_msg_content_listview);
	}
	
	private void initEvent(){
		contentLV.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the last item is the local welcome message
		if(position==adapter.getCount()-1){
			JSONObject finalItem = (JSONObject) adapter.getItem(position);
			Intent intent = new Intent(this,SysMsgDetailActivity.class);
			intent.putExtra("title", finalItem.optString("final_title"));
			intent.putExtra("content", finalItem.optString("final_content"));
			this.startActivity(intent);
		}else{
			Intent intent = new Intent(this, TransferTreatmenDetails.class);
			try {
				// A record without an id only logs the error; the detail screen still opens,
				// without transferId.
				intent.putExtra("transferId", ((JSONObject)adapter.getItem(position)).getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("action", "out");
			this.startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dialogUtil.showConfirmDialog("确认", "确认删除吗？", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}, null);
		// Returning true consumes the long press, so a click does not follow it.
		return true;
	}

	@Override
	public void onHttpResp(String json, int code, String message, int flag) {
		super.onHttpResp(json, code, message, flag);
		// The code is checked before the flag, so a failure for any request shows the server's
		// message.
		if(code==0){
			switch (flag) {
			case API.ID.REFERRAL_RECORDS:
				try{
					JSONObject resultjson = new JSONObject(json);
					JSONArray array = resultjson.getJSONArray("list");
					
					JSONObject finalItem = finalItem();
					// Appending after the server rows keeps the welcome item at
					// adapter.getCount()-1, where onItemClick looks for it.
					array.put(finalItem);
					
					adapter.setResouce(array);
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
					// A missing list key or bad JSON ends here, and the adapter keeps its previous
					// content.
					showToast("出错："+e.getMessage());
				}
				break;
			default:
				break;
			}
		}else{
			showToast(message);
		}
	}
	
	@Deprecated
	private JSONObject finalItem() throws Exception{
		JSONObject finalItem = new JSONObject();
		finalItem.put("final_title", "欢迎注册掌医手机客户端");
		finalItem.put("final_content", "尊敬的用户，欢迎使用掌医手机客户端，掌医客户端，有你更精彩！");
		return finalItem;
	}
}
