/*
 * Shows one group's details and its notices. initView reads the Group passed under "Group", fills
 * the title and two header lines from it, then requests the notices with the group's doctorId and
 * groupId. onHttpResp binds the parsed notices and, on a click, hands one notice plus group data
 * to ShowNoticesActivity. Without a Group extra, the screen closes before any request is made.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.GroupAdapter;
import com.belvarix.patient.adapter.InflueAdapter;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.List;

public class Influenza extends BaseActivity {
	private ListView lv_inf;
	TextView tv_inf1,tv_inf2;
	/**
	 * Set once in initView from the intent; both the notice request and the click handler read it.
	 */
	GroupAdapter.Group group;
	
	private InflueAdapter adapter;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_influenza);
		lv_inf=(ListView) findViewById(R.id.lv_inf);
		 tv_inf1=(TextView) findViewById(R.id.tv_inf1);
		 tv_inf2=(TextView) findViewById(R.id.tv_inf2);
		 group=(GroupAdapter.Group) getIntent().getSerializableExtra("Group");
		 // This check must come before the header and request code, because all of that code
		 // dereferences group.
		 if(group==null){
			 finish();
			 return;
		 }
		 // The title is the group name, then the member count in parentheses, then a trailing
		 // label. For example, userCount 12 yields the name followed by "(12)" and the label.
		 setTitleText(group.groupName+"("+group.userCount+")人");
		 tv_inf1.setText("群医生:"+group.doctorName+group.eduName);
		 tv_inf2.setText(group.hospitalName+"      "+group.departmentName);
		 getMyGroupNotice();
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
	
	
	public void getMyGroupNotice(){
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("doctorId", group.doctorId);
		jsonObj.addProperty("groupId", group.groupId);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/easemob/getGroupNotice",
				param,
				API.ID.GETGROUPNOTICE,
				this);
	}
	public void initTitleView(){
		setLeftButton("", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Influenza.this.finish();
			}
		});
	}
	@Override
	public void onHttpResp(final String str, int code, final String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		lodding.dismiss();
		// A non-zero code shows the server message and leaves the notice list empty.
		if (code != 0) {
			showToast(msg);
		} else {
			switch (id) {
			case API.ID.GETGROUPNOTICE:
				Gson gson=new Gson();
				// An empty reply sets no adapter and no click handler, so the list stays blank.
				if (!StringUtil.isEmptyList(str)) {
					
					final List<InflueAdapter.notice> notices =gson.fromJson(str, new TypeToken<List<InflueAdapter.notice>>() {}.getType());
					adapter=new InflueAdapter(notices,this);
					lv_inf.setAdapter(adapter);
				
					lv_inf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long rowId) {
							Intent intent=new Intent(Influenza.this,ShowNoticesActivity.class);
							InflueAdapter.notice notice=notices.get(position);
							// Copies the group's hx_username onto the clicked notice before it is
							// serialized, so the next screen gets it without the whole Group. The
							// change also stays on the list's own object.
							notice.hx_username=group.hx_username;
							intent.putExtra("notice", notice);
							// The doctor id travels as a separate "docid" extra beside the notice.
							intent.putExtra("docid", group.doctorId);
							startActivity(intent);
						}
					});
				}
				break;
			}
		}
	}


	
}
