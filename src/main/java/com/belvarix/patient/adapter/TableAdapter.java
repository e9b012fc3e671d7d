/*
 * Builds table rows whose five text fields always show the same fixed literal values; getView
 * never reads the item at the given position.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class TableAdapter extends SimpleBaseAdapter {

	public TableAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new layout is inflated on every call and convertView is ignored, which is what the
		// ViewHolder lint suppression covers; InflateParams covers passing null as the parent.
		View view = inflater.inflate(R.layout.adapter_table, null);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		TextView tv_days = (TextView) view.findViewById(R.id.tv_days);
		TextView tv_sd = (TextView) view.findViewById(R.id.tv_sd);
		TextView tv_office = (TextView) view.findViewById(R.id.tv_office);
		TextView tv_cast = (TextView) view.findViewById(R.id.tv_cast);
		tv_date.setText("2014-8-14");
		tv_days.setText("周四");
		tv_sd.setText("上午");
		tv_office.setText("普通门诊");
		tv_cast.setText("￥2.00");
		return view;
	}

}
