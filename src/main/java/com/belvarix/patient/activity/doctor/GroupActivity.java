/*
 * Lists the groups returned for the current user and opens the chosen group's detail screen.
 * initView inflates the layout and sends one request. onHttpResp turns the JSON array into
 * GroupAdapter.Group objects, binds them to the list and wires item clicks. Until a successful,
 * non-empty reply arrives, the list has no adapter.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.GroupAdapter;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.List;

/**
 * 患友群
 *
 */
public class GroupActivity extends BaseActivity {
	private ListView list_group;
	private GroupAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	protected void initView() {
		addContent(R.layout.activity_group);
		 list_group = (ListView) findViewById(R.id.list_group);
		initTitleView();
		
		// The request goes out only after list_group has been found, because the response handler
		// binds its adapter to that view.
		getMyGroupHttp();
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
	public void getMyGroupHttp(){
		// The loading indicator stays up until onHttpResp dismisses it, which happens on success
		// and on error.
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("userType", 1);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/easemob/getDoctorGroups",
				param,
				API.ID.GETDOCTORGROUPS,
				this);
	}
	public void initTitleView(){
		setTitleText("病友群");
		setLeftButton("", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupActivity.this.finish();
			}
		});
	}
	@Override
	public void onHttpResp(final String str, int code, final String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		lodding.dismiss();
		// A non-zero code means failure: the server message is shown and the list is left as it
		// was.
		if (code != 0) {
			showToast(msg);
		} else {
			switch (id) {
			case API.ID.GETDOCTORGROUPS:			
				// An empty reply leaves the list without an adapter, so nothing is shown and no
				// click handler is set.
				if (!StringUtil.isEmptyList(str)) {
					Gson gson = new Gson();
					final List<GroupAdapter.Group> groups =gson.fromJson(str, new TypeToken<List<GroupAdapter.Group>>() {
					}.getType());
					adapter=new GroupAdapter(groups,this);
					list_group.setAdapter(adapter);
					list_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long rowId) {
							Intent intent=new Intent(GroupActivity.this,Influenza.class);
							// This reads from the same parsed list the adapter was built from, so
							// position 2 maps to the third group. The Group is passed as a
							// Serializable extra under "Group", the key Influenza reads.
							intent.putExtra("Group", groups.get(position));
							startActivity(intent);
						}
					});
				}
				break;
			}
		}
	}

}
