/*
 * Fills each row of adapter_visit from one JSON object, showing its "content" and "createTime"
 * values.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class VisitAdapter extends SimpleBaseAdapter {

	public VisitAdapter(Context context) {
		super(context);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_hospitalname,sendtime_tv;
		View view;

		// Expects the JSONArray source. A list source holding anything other than JSONObject fails
		// this cast outside the try.
		JSONObject visit = (JSONObject) getItem(position);
		view = getItemView(convertView, R.layout.adapter_visit);
		
		try {
			tv_hospitalname = (TextView) findViewById(view, R.id.tv_hospitalname);
			// optString gives "" for a missing key. A null visit throws, and the row is returned
			// with its old text.
			tv_hospitalname.setText(visit.optString("content"));
			sendtime_tv = (TextView) findViewById(view, R.id.tv_sendtime);
			sendtime_tv.setText(visit.optString("createTime"));

		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
