/*
 * Adapts a list of Message objects to rows that show only each title, reusing recycled row views
 * through the base adapter.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Message;

import java.util.List;

/**
 * 描述：站内信列表
 */
public class MessageInfoAdapter extends SimpleBaseAdapter {

	public MessageInfoAdapter(List<Message> list, Context context) {
		super(context);
		// The list passed here becomes the adapter's data; getView casts each item to Message.
		setResouce(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.adapter_message_info);
		TextView tv_title = findViewById(convertView, R.id.tv_title);
		Message message = (Message) list.get(position);
		tv_title.setText(message.getTitle());
		return convertView;
	}
}
