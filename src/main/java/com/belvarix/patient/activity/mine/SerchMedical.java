/*
 * Searches medicines by keyword in pages of 20 and returns the chosen one to the calling screen.
 * The search button starts a new search at page 1, and the list's load-more callback asks for the
 * next page of the same keyword. Both replies land in onHttpResp, which tells them apart by
 * comparing newKey with oldKey. Tapping a row packs that medicine's fields into a bundle and
 * finishes with RESULT_OK, while the back button finishes with RESULT_CANCELED.
 */
package com.belvarix.patient.activity.mine;

import android.app.Activity;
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
import com.belvarix.patient.adapter.MedicalAdapter;
import com.belvarix.patient.bean.mine.MedicalBean;
import com.belvarix.patient.bean.mine.MedicalBeanList;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SerchMedical extends BaseActivity {

	private ZrcListView medicalList;

	private Button search;

	private MedicalAdapter adapter;

	private MedicalBeanList medicalBeanList;

	private EditText textsearch;

	private MedicalBean medicalBean;

	/**
	 * Backing rows for the adapter and for item clicks; it is replaced on a new search and
	 * appended to for each further page.
	 */
	private List<MedicalBean> list=new ArrayList<>();
	
	/**
	 * page is the last page requested; oldKey is the keyword whose results list already holds, and
	 * newKey is the keyword of the request in flight.
	 */
	private int page=1;
	private String oldKey="";
	private String newKey="";

	@Override
	protected void initView() {
		addContent(R.layout.activity_serchmedical);
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		search=(Button)findViewById(R.id.b_search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key=textsearch.getText().toString().trim();
				// An empty or blank keyword sends nothing.
				if(TextUtils.isEmpty(key)){
					showToast("请输入关键字");
				}else{
					newKey=key;
					oldKey="";// 重新搜索：第一页替换列表
					page=1;
					JsonObject json=new JsonObject();
					json.addProperty("keyword", key);
					json.addProperty("page", page);
					json.addProperty("pageSize", 20);
					String param = MessageHelper.getFullMessage(json);
					HttpManager.getInstance().sendRequest("https://203.0.113.10/dPlamDoctor/searchMedicine", param, API.ID.SEARCHMEDICAL, SerchMedical.this);
					lodding.show();
				}
			}
		});

		medicalList = (ZrcListView) findViewById(R.id.listView1);
		textsearch=(EditText)findViewById(R.id.editText1);
		medicalList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// position indexes list, which is the same list handed to the adapter, so rows and
				// beans line up.
				medicalBean = list.get(position);
				Bundle b = new Bundle();
				b.putString("id", medicalBean.getId());
				b.putString("medicalname", medicalBean.getTradename());
				b.putString("guige", medicalBean.getStandard());
				b.putString("danwei", medicalBean.getUnit());
				b.putString("tips", medicalBean.getAttention());
				Intent intent = new Intent();
				intent.setClass(SerchMedical.this, Add.class);
				// The fields travel as one bundle under medicalinfo, which the caller reads from
				// the result intent.
				intent.putExtra("medicalinfo", b);
				SerchMedical.this.setResult(Activity.RESULT_OK, intent);
				SerchMedical.this.finish();
			}

		});

		setTitleText("搜索药品");
		
		SimpleFooter footer=new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		medicalList.setFootable(footer);
		medicalList.startLoadMore();
		medicalList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// newKey is unchanged here, so the reply matches oldKey and is appended rather
				// than replacing the list.
				page++;
				JsonObject json=new JsonObject();
				json.addProperty("keyword", newKey);
				json.addProperty("page", page);
				json.addProperty("pageSize", 20);
				String param = MessageHelper.getFullMessage(json);
				HttpManager.getInstance().sendRequest("https://203.0.113.10/dPlamDoctor/searchMedicine", param, API.ID.SEARCHMEDICAL, SerchMedical.this);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new MedicalAdapter(this);
		medicalList.setAdapter(adapter);
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	class LeftButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SerchMedical.this, Add.class);
			SerchMedical.this.setResult(Activity.RESULT_CANCELED, intent);
			SerchMedical.this.finish();
		}

	}

	@Override
	public void onHttpResp(String json, int code, String message, int flag) {
		super.onHttpResp(json, code, message, flag);
		if (flag == API.ID.SEARCHMEDICAL) {
			if (code == 0) {
				try {
					JSONObject object = new JSONObject(json);
					// next page of the same search: append it; a new search: replace the list
					if(newKey.equals(oldKey)){
						list.addAll(JsonUtil.json2Entity(object.getString("list"), new TypeToken<List<MedicalBean>>() {}));
						adapter.setResouce(list);
						adapter.notifyDataSetChanged();
					}else{
						// Recording the key makes later pages of this search append; setting the
						// adapter again redraws the list with the new rows.
						oldKey=newKey;
						list= JsonUtil.json2Entity(object.getString("list"), new TypeToken<List<MedicalBean>>() {});
						adapter.setResouce(list);
						medicalList.setAdapter(adapter);
					}
					
					// rows is the server's total match count. With 45 matches, list holds 20 after
					// page 1, so load-more stays on; it reaches 45 after page 3, which turns it
					// off.
					if(list.size()>=object.getInt("rows")){
						medicalList.stopLoadMore();
					}else{
						medicalList.startLoadMore();
					}
					medicalList.setLoadMoreSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(message);
			}
		}
	}

}
