/*
 * Shows the medicine-box screen with two tab panels: one lists the current user's own medications
 * and the other lists the doctor's medication advice. Every time the screen comes back to the
 * front, onResume starts one request for each list. onHttpResp tells the two responses apart by
 * their request id. It parses each response's "list" field into BoxInfo objects and refills the
 * matching shared list in place. The tab buttons switch which panel is visible and bind a new
 * adapter to the same list, so the data survives tab switches.
 */
package com.belvarix.patient.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.BoxAdapter;
import com.belvarix.patient.adapter.RedAdapter;
import com.belvarix.patient.bean.mine.BoxInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 药箱界面
 * 
 */
public class BoxActivity extends BaseActivity implements AdapterView.OnItemLongClickListener{
	private Button bu_1,bu_2;
	private RelativeLayout relative_are,relative_guide;
	private ListView list_are,list_guide;
	/**
	 * Backs the first tab through BoxAdapter; it is cleared and refilled in place, never replaced,
	 * so adapters built on it stay valid.
	 */
	private List<BoxInfo> areList = new ArrayList<BoxInfo>();
	/**
	 * Backs the second tab through RedAdapter; the GET_DOCMED response and DeleteListener both
	 * change it in place.
	 */
	private List<BoxInfo> guideList = new ArrayList<BoxInfo>();
	/**
	 * First assigned in bu_2's click handler, whereas badapter is created in initView and replaced
	 * in bu_1's handler.
	 */
	private RedAdapter redadapter;
	private BoxAdapter badapter;
	@Override
	protected void initView() {
	    initTitleView();
		setTitleText("药箱");
		addContent(R.layout.activity_box);
		bu_1 = (Button) findViewById(R.id.bu_1);
		bu_2 = (Button) findViewById(R.id.bu_2);
		relative_are = (RelativeLayout) findViewById(R.id.relative_are);
		relative_guide =(RelativeLayout) findViewById(R.id.relative_guide);
		list_are = (ListView) findViewById(R.id.list_are);
		list_guide = (ListView) findViewById(R.id.list_guide);
		badapter = new BoxAdapter(this);
		badapter.setResouce(areList);
		list_are.setAdapter(badapter);
		badapter.notifyDataSetChanged();
		list_are.setOnItemLongClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		lodding.show();
		getUserMedHttp();
		getGuideHttp();
	}

	@Override
	protected void initData() {
		
		// The first tab shows the own-medication panel, hides the other, swaps both buttons'
		// backgrounds and text colours, and binds a fresh BoxAdapter over the existing areList.
		bu_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				relative_are.setVisibility(View.VISIBLE);
				relative_guide.setVisibility(View.GONE);
				bu_1.setBackgroundResource(R.drawable.table1_down);
				bu_2.setBackgroundResource(R.drawable.table3);
				bu_1.setTextColor(getResources().getColor(R.color.table_down));
				bu_2.setTextColor(getResources().getColor(R.color.table));
				badapter = new BoxAdapter(BoxActivity.this);
				badapter.setResouce(areList);
				list_are.setAdapter(badapter);
				badapter.notifyDataSetChanged();
			}
		});
		
		// The second tab mirrors the first and is where a RedAdapter is built over guideList.
		bu_2.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				relative_are.setVisibility(View.GONE);
				relative_guide.setVisibility(View.VISIBLE);
				bu_1.setBackgroundResource(R.drawable.table1);
				bu_2.setBackgroundResource(R.drawable.table3_down);
				bu_1.setTextColor(getResources().getColor(R.color.table));
				bu_2.setTextColor(getResources().getColor(R.color.table_down));
				redadapter = new RedAdapter(BoxActivity.this);
				redadapter.setResouce(guideList);
				list_guide.setAdapter(redadapter);
				redadapter.notifyDataSetChanged();
			}
		});
		setRightButton1("历史记录", android.R.drawable.btn_default,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(BoxActivity.this,History.class);
						startActivity(intent);
					}
				});
		setRightButton2("", R.drawable.add_btn, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(BoxActivity.this,Add.class);
						startActivity(intent);
					}
				});
		right2.setText("添加");// 只有图片的按钮，配上文字
	}


	/**
	 * 获取当前用户的所有用药
	 */
	public void getUserMedHttp() {
		// The request body holds only type 0; MessageHelper wraps it into the full message, and
		// the reply comes back to onHttpResp tagged GET_USERMED.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("type", 0);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager
				.getInstance()
				.sendRequest("https://203.0.113.10/pmydoc/getUserMed",
						param, API.ID.GET_USERMED, this);
		System.out.println("shangxincanshu" + param);
	}
	/**
	 * 获取医生建议
	 */
	public void getGuideHttp() {
		// An empty body is wrapped and sent; the reply is tagged GET_DOCMED.
		JsonObject jsonObj = new JsonObject();
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager
				.getInstance()
				.sendRequest("https://203.0.113.10/pmydoc/getDocMed",
						param, API.ID.GET_DOCMED, this);
		
	}


	@Override
	public void onHttpResp(String response, int error, String errmsg, int identy) {
		super.onHttpResp(response, error, errmsg, identy);
				// Any nonzero error only shows errmsg and skips parsing, so the error == 0 checks
				// inside each case always pass.
				if(error != 0){
				showToast(errmsg);
			}else{
		switch (identy) {
		case API.ID.GET_DOCMED:
			if (error == 0) {
				// The list is cleared before parsing, so a reply that fails to parse leaves the
				// tab empty; the exception is printed and swallowed.
				guideList.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The reply must be a JSON object whose "list" field holds a JSON array of
					// BoxInfo; getString throws if the field is absent, and the catch below
					// handles it.
					String listJsonStr = jsonObject.getString("list");
					List<BoxInfo> info = JsonUtil.json2Entity(listJsonStr,
							new TypeToken<List<BoxInfo>>() {
							});
					guideList.addAll(info);
					redadapter.setResouce(guideList);
					redadapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("canshu" + guideList);
			}
			break;
		case API.ID.GET_USERMED:
			if (error == 0) {
				// Same clear-then-parse order as the advice case; a parse failure leaves areList
				// empty.
				areList.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String listJsonStr = jsonObject.getString("list");
					List<BoxInfo> info = JsonUtil.json2Entity(listJsonStr,
							new TypeToken<List<BoxInfo>>() {
							});
					areList.addAll(info);
					badapter.setResouce(areList);
					badapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("canshu" + areList);
				}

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

		// 初始化标题栏左按钮，点击关闭界面
		public void initTitleView() {
			setLeftButton("", 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	
	/**
	 * Dialog button listener that captures a row index at construction, then dismisses the dialog,
	 * removes that row from guideList and refreshes RedAdapter.
	 */
	class   DeleteListener implements DialogInterface.OnClickListener{

		private int position;
		
		public DeleteListener(int index){
			position=index;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
					guideList.remove(position);
                    redadapter.setResouce(guideList);
					redadapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Returning false means the long press is not consumed, so no action is taken here.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position,
			long arg3) {
		return false;
	}
}
