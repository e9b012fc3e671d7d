/*
 * Builds the personal-center menu, a list of nine icon-and-label rows where the tapped position
 * picks the screen to open. initView creates the list view and an adapter over an empty list.
 * initData then fills that list and installs the click handler, so it depends on the fields
 * initView sets. onResume refreshes the weather shown in the title for the user's city. onHttpResp
 * handles a request code 70 response by opening an SMS composer with a download URL read from the
 * JSON.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.login.KeshiListActivity;
import com.belvarix.patient.adapter.MineAdapter;
import com.belvarix.patient.bean.login.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineActivity extends BaseActivity {
	private MineAdapter adapter;
	/**
	 * Each row is a map with the keys "image" (a drawable id) and "engname" (a label string), as
	 * filled in initData.
	 */
	private List<Map<String, Object>> list;
	private Resources res;
	private ListView lv;

	@Override
	protected void initView() {
		addContent(R.layout.listview);
		list = new ArrayList<>();
		res = getResources();
		lv = (ListView) findViewById(R.id.base_listview);
		adapter = new MineAdapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// Rows are added in a fixed order, and the click switch below identifies rows only by
		// position, so inserting or reordering an entry here shifts every case after it.
		Map<String, Object> map = new HashMap<>();
		map.put("image", R.drawable.addkeshi);
		map.put("engname", res.getString(R.string.keshi));
		list.add(map);

		Map<String, Object> map1 = new HashMap<>();
		map1.put("image", R.drawable.main_a);
		map1.put("engname", res.getString(R.string.yaoxiang));
		list.add(map1);

		Map<String, Object> map2 = new HashMap<>();
		map2.put("image", R.drawable.main_b);
		map2.put("engname", res.getString(R.string.bingli));
		list.add(map2);

		Map<String, Object> map3 = new HashMap<>();
		map3.put("image", R.drawable.main_c);
		map3.put("engname", res.getString(R.string.jiuzhenren));
		list.add(map3);

		Map<String, Object> map4 = new HashMap<>();
		map4.put("image", R.drawable.main_d);
		map4.put("engname", res.getString(R.string.shouchang));
		list.add(map4);

		Map<String, Object> map5 = new HashMap<>();
		map5.put("image", R.drawable.main_e);
		map5.put("engname", res.getString(R.string.xinxi));
		list.add(map5);

		Map<String, Object> map6 = new HashMap<>();
		map6.put("image", R.drawable.main_f);
		map6.put("engname", res.getString(R.string.xiaoxi));
		list.add(map6);

		Map<String, Object> map7 = new HashMap<>();
		map7.put("image", R.drawable.main_g);
		map7.put("engname", res.getString(R.string.setting));
		list.add(map7);

		Map<String, Object> map8 = new HashMap<>();
		map8.put("image", R.drawable.main_h);
		map8.put("engname", res.getString(R.string.yaoqing));
		list.add(map8);

		// The nine maps were added after the adapter was created, so it is told to redraw.
		adapter.notifyDataSetChanged();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent();

				// Position 0 is the first map added above; positions 0, 1 and 3 reuse the empty
				// intent by setting its target class.
				switch (position) {
					case 0: // 我的科室
						intent.setClass(MineActivity.this, KeshiListActivity.class);
						startActivity(intent);
						break;
					case 1: // 药箱
						intent.setClass(MineActivity.this, BoxActivity.class);
						startActivity(intent);
						break;
					case 2: // 病历
						// Position 2 opens nothing and only shows a toast.
						showToast("建设中");
						break;
					case 3: // 就诊人
						intent.setClass(MineActivity.this, PatientActivity.class);
						startActivity(intent);
						break;
					case 4: // 收藏
						startActivity(new Intent(MineActivity.this,
								CollectActivity.class));
						break;
					case 5: // 个人信息
						startActivity(new Intent(MineActivity.this,
								PersonalInfoActivity.class));
						break;
					case 6: // 消息
						startActivity(new Intent(MineActivity.this,
								SysMsgActivity.class));
						break;
					case 7: // 设置
						startActivity(new Intent(MineActivity.this,
								SysSettingActivity.class));
						break;
					case 8: // 邀请
						// SENDTO with an "smsto:" URI that carries no number opens the SMS
						// composer with no recipient, and sms_body pre-fills the text.
						Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
						localIntent.putExtra("sms_body", "HI，推荐使用掌医病友端！下载地址：http://www.app-download.example/move.html");
						startActivity(localIntent);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so a city changed on another screen appears in the title on
		// return.
		PalmHealthApplication.getInstance().setWeather(
				UserInfo.getInstance().getCityName(), t_title);
	}


	@Override
	public void onHttpResp(String result, int code, String message,
						   int reqCode) {
		super.onHttpResp(result, code, message, reqCode);
		// Any nonzero code is treated as failure and its message is shown, whatever the request
		// was.
		if (code != 0) {
			showToast(message);
		} else {
			switch (reqCode) {
				case 70: // 获取软件下载地址;
					try {
						// Expects a JSON object with a "url" string; a parse error or a missing
						// key goes to the catch and is shown as a toast.
						JSONObject json = new JSONObject(result);
						Intent localIntent = new Intent(
								"android.intent.action.SENDTO", Uri.parse("smsto:"));
						localIntent
								.putExtra("sms_body", "HI，推荐使用掌医病友端！下载地址： "
										+ json.getString("url"));
						startActivity(localIntent);
						break;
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

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	public void back(View v) {
		finish();
	}
}
