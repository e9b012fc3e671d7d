/*
 * Shows each sub-health assessment category as a single text row holding its category name,
 * reusing recycled rows through the base adapter.
 */
package com.belvarix.patient.adapter.subhealth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.adapter.SimpleBaseAdapter;
import com.belvarix.patient.bean.subhealth.SubHealthType;

/**
 * 描述：亚健康评估类别列表
 */
public class SubHealthTypeAdapter extends SimpleBaseAdapter {

	public SubHealthTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.subhealth_type_itme);
		TextView name = findViewById(convertView, R.id.s_t_item_txt_textview);
		// Items must be SubHealthType; the category name is the only field shown.
		SubHealthType type = (SubHealthType) list.get(position);
		name.setText(type.getCategoryName());
		return convertView;
	}
}
