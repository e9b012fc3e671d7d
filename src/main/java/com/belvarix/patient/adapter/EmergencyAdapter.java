/*
 * Renders each Message in the inherited list as an adapter_emergency row that shows only its
 * title.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Message;

/**
 * These suppress the lint warnings about inflating without a parent and about not reusing
 * convertView, since getView does both.
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class EmergencyAdapter extends SimpleBaseAdapter{


	public EmergencyAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, whether or not a recycled convertView was passed
		// in.
		View v = inflater.inflate(R.layout.adapter_emergency, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		Message message = (Message) list.get(position);
		tv_title.setText(message.getTitle());
		return v;
	}
}
