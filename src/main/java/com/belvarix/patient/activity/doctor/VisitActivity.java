/*
 * Shows the user's follow-up visit reminders and lets them delete one with a long press. Each
 * onResume requests the list from the server. onHttpResp then replaces the shared `list` with the
 * response's "list" array, hands it to the adapter and shows or hides the empty view. A confirmed
 * long press removes the entry locally and stops both alarms VisitTime set for its id. The title's
 * right button opens VisitTime to add a visit.
 */
package com.belvarix.patient.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.csihelper.util.JsonUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.VisitAdapter;
import com.belvarix.patient.bean.doctor.AddVisit;
import com.belvarix.patient.broadcast.AlarmCall;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {

	private ListView list_visit;
	private VisitAdapter adapter;
	private TextView visit;
	/**
	 * Backing data handed to the adapter, so a long-press position indexes this list directly.
	 */
	private List<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	protected void initView() {
		addContent(R.layout.activity_visit);
		list_visit = (ListView) findViewById(R.id.list_visit);
		adapter = new VisitAdapter(this);
		list_visit.setAdapter(adapter);
		list_visit.setOnItemLongClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume rather than in initData, so returning from VisitTime after a save
		// reloads the list with the new entry.
		sendRequest(null, "https://203.0.113.29/pfamilydoc/remindReferral", API.ID.VISIT_LIST, this);
	}

	@Override
	protected void initData() {
		initTitleView();
		setTitleText("复诊提示");
		setRightButton1("", R.drawable.add_visit_selecter,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VisitActivity.this, VisitTime.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		super.onHttpResp(str, code, msg, id);
		if (code != 0) {
			showToast(msg);
			return;
		}
		switch (id) {
		case API.ID.VISIT_LIST:
			try {
				JSONArray items = new JSONObject(str).getJSONArray("list");
				// Cleared before refilling so that repeated resumes replace the entries instead of
				// appending duplicates.
				list.clear();
				for (int i = 0; i < items.length(); i++) {
					list.add(items.getJSONObject(i));
				}
				adapter.setResouce(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("出错:" + e.getMessage());
			}
			break;
		}
		// Runs for any response with code 0, including one whose parse failed. The "none" view
		// appears whenever the adapter holds no rows.
		if (adapter.getCount() == 0) {
			findViewById(R.id.none).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.none).setVisibility(View.GONE);
		}
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	public void initTitleView() {
		setLeftButton("", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		dialogUtil.showConfirmDialog("确认", "确认删除吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// remove returns the deleted JSONObject. It is re-serialised and mapped to
						// AddVisit only to read its id for cancelAlarm.
						AddVisit addv = JsonUtil.json2Entity(list.remove(position).toString(), AddVisit.class);
						cancelAlarm(addv);
						adapter.setResouce(list);
						adapter.notifyDataSetChanged();
					}
				}, null);
		return true;

	}
	

 private void cancelAlarm(AddVisit addv) {
		Intent intent = new Intent(this, AlarmCall.class);
		AlarmUtil alarm=new    AlarmUtil(this);
		// VisitTime schedules up to two alarms per visit, told apart only by their data URI:
		// id+"_3" for three days before and the bare id for the day itself. Each must therefore be
		// stopped separately with a matching URI.
		intent.setData(Uri.parse(addv.getId()+"_3"));
		alarm.stop(intent);
		intent.setData(Uri.parse(addv.getId()));
		alarm.stop(intent);
	}

}
