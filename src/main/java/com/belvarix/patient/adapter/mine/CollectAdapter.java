/*
 * Shows favorites as rows with a title and a date, taking Collect items from the base adapter's
 * list and reusing recycled row views.
 */
package com.belvarix.patient.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.adapter.SimpleBaseAdapter;
import com.belvarix.patient.bean.mine.Collect;

/**
 * 描述：收藏列表
 */
public class CollectAdapter extends SimpleBaseAdapter {

	public CollectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.collect_item);
		TextView title = findViewById(convertView, R.id.collect_item_title_textview);
		TextView date = findViewById(convertView, R.id.collect_item_date_textview);
		// Items must be Collect; the date string is shown as stored, without formatting.
		Collect collect = (Collect) list.get(position);
		title.setText(collect.getTitle());
		date.setText(collect.getDate());
		return convertView;
	}
}
