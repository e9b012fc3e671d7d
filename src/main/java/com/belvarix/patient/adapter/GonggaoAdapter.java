/*
 * Shows each GongGao entry as a row with its title and date, using the base adapter's getItemView
 * and findViewById helpers.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.GongGao;

public class GonggaoAdapter extends SimpleBaseAdapter {

	public GonggaoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GongGao gonggao = (GongGao) list.get(position);
		convertView = getItemView(convertView, R.layout.gonggao_item);

		// Both views are looked up on every bind through the base adapter helper.
		TextView title = (TextView) findViewById(convertView, R.id.gonggao_title);
		TextView data = (TextView) findViewById(convertView, R.id.gonggao_data);
		
		title.setText(gonggao.getTitle());
		data.setText(gonggao.getDate());

		return convertView;
	}
}
