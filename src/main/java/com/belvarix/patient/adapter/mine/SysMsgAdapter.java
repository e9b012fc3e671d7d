/*
 * Renders system-message rows from JSONObject items, showing a title and a referral time in each
 * recycled row.
 */
package com.belvarix.patient.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.adapter.SimpleBaseAdapter;

import org.json.JSONObject;

/**
 * 描述：系统消息列表，转诊建议加最后一条本地欢迎消息
 */
public class SysMsgAdapter extends SimpleBaseAdapter {

	public SysMsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.sys_msg_item);
		TextView title = findViewById(convertView, R.id.s_m_item_title_textview);
		TextView time = findViewById(convertView, R.id.s_m_item_time_textview);
		JSONObject item = (JSONObject) getItem(position);
		// Uses title and falls back to final_title when title is absent, e.g. an item with only
		// final_title "Welcome" shows Welcome.
		title.setText(item.optString("title", item.optString("final_title")));
		// A missing referralTime leaves the time blank rather than throwing.
		time.setText(item.optString("referralTime"));
		return convertView;
	}
}
