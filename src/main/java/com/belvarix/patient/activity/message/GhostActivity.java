/*
 * Lists epidemic reports for the user's current position. initData starts LocationUtil, and the
 * location callback posts the fix's longitude and latitude to the server, then stops the locator.
 * onHttpResp appends the reply's "list" entries to ghostList, which backs GhostAdapter. Tapping a
 * row opens GhostDetailActivity with that row's id. The title bar's popup menu opens
 * GhostFeedbackActivity, and the button dials whatever number it displays.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.GhostAdapter;
import com.belvarix.patient.bean.Ghost;
import com.belvarix.patient.bean.PopAction;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.LocationUtil;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 重大疫情页面
 */
public class GhostActivity extends BaseActivity implements IOnHttpResponseLisenter, AdapterView.OnItemClickListener{

	/**
	 * Passed directly to GhostAdapter in initData and only ever appended to by onHttpResp.
	 */
	private List<Ghost> ghostList = new ArrayList<Ghost>();
	private GhostAdapter adapter;
	private ListView list_ghost;
	private Button call;
	private LocationUtil gps;
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_ghost);
		list_ghost = (ListView) findViewById(R.id.list_ghost);
		// The activity itself handles row taps; see onItemClick.
		list_ghost.setOnItemClickListener(this);
		call=(Button) findViewById(R.id.t_tel);
	}
	
	@Override
	protected void initData() {
		// The dialog opens before locating begins, changes its message once a fix arrives, and is
		// dismissed in onHttpResp.
		lodding.show();
		lodding.setMessage("正在获取您的位置信息...");
		gps = new LocationUtil(GhostActivity.this);
		gps
				.setLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						lodding.setMessage("请稍后...");
						JsonObject jsonObj = new JsonObject();
						jsonObj.addProperty("lng", location.getLongitude());
						jsonObj.addProperty("lat", location.getLatitude());
						String reqBody = MessageHelper.getFullMessage(jsonObj);
						HttpManager.getInstance().sendRequest(
								"https://203.0.113.10/phospital/getEpidemicsList", reqBody, API.ID.GETEPIDEMICSLIST, GhostActivity.this);
						// The locator is stopped right after the request is sent, so the locator
						// does not keep running once the coordinates have been used.
						gps.stop();
					}
				});
		// The adapter is built on ghostList itself, which is why onHttpResp can append and then
		// call notifyDataSetChanged.
		adapter=new GhostAdapter(ghostList, this);
		list_ghost.setAdapter(adapter);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. For example, a button reading "12345" produces "tel:12345".
				Intent intent= new Intent("android.intent.action.DIAL",
						Uri.parse("tel:"+((Button)v).getText()));
		           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		           startActivity(intent);
			}
		});
	}
	
	public void initTitleView() {
		setTitleText("疫情播报");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The popup menu has a single action, and its execute opens the feedback screen.
		List<PopAction> popMenuList = new ArrayList<PopAction>();
		PopAction pa = new PopAction("疫情反馈") {
			
			@Override
			public void execute() {
				Intent intent = new Intent();
				intent.setClass(GhostActivity.this, GhostFeedbackActivity.class);
				startActivity(intent);
			}
		};
		popMenuList.add(pa);
		setRightButtonMenu("", 0, popMenuList);
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

	@Deprecated
	public void getGhostHttp(){
		JsonObject jsonObj = new JsonObject();
		String reqBody = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest(
				"https://203.0.113.10/phospital/getEpidemicsList", reqBody, API.ID.GETEPIDEMICSLIST, this);
	}

	
	public void onHttpResp(String resp, int code, String msg, int requestCode) {
		// The dialog is dismissed before the switch, so it closes for every reply whatever its
		// request code or result.
		lodding.dismiss();
		switch (requestCode) {
		case API.ID.GETEPIDEMICSLIST:
			if (code == 0) {
				try {
					JSONObject jsonObj = new JSONObject(resp);
					String jaList = jsonObj.getString("list");
					// Entries are appended to any rows already shown, not swapped in.
					ghostList.addAll(JsonUtil.json2Entity(
							jaList, new TypeToken<List<Ghost>>() {
							}));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错："+e.getMessage());
				}
			} else {
				showToast(msg);
			}
			break;
		default:break;
		}
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is mapped to a Ghost through the adapter, and its id is passed on
		// under the key "id".
		Ghost g = (Ghost) adapter.getItem(position);
		Intent intent = new Intent(this, GhostDetailActivity.class);
		intent.putExtra("id", g.getId());
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The locator is stopped here too, which covers leaving the screen before any fix arrives.
		gps.stop();
	}
}
