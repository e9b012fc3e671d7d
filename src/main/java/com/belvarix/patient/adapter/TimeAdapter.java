/*
 * Shows one text row per item, reading the medication time strings stored in the base adapter's
 * list.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;

/**
 * 描述：服药时间列表
 */
public class TimeAdapter extends SimpleBaseAdapter {

	public TimeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.adapter_time);
		TextView time = findViewById(convertView, R.id.timerr);
		// Items must be Strings; any other type fails this cast.
		time.setText((String) list.get(position));
		return convertView;
	}
}
