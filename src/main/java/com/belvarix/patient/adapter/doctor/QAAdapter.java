/*
 * Shows each QA item as a row with its question text and, after a fixed label, its view count,
 * reusing a ViewHolder kept in the row's tag.
 */
package com.belvarix.patient.adapter.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.adapter.SimpleBaseAdapter;
import com.belvarix.patient.bean.doctor.QA;

public class QAAdapter extends SimpleBaseAdapter {

	public QAAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QA qa = (QA)getItem(position);
		ViewHolder holder;
		// A recycled view is reused only when it carries a tag; a view without one is handled like
		// a missing view, and a new row is inflated.
		if(convertView != null && convertView.getTag()!= null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.qa_item, null);
			holder.titleTV = (TextView)convertView.findViewById(R.id.qa_item_title_textview);
			holder.timeTV = (TextView)convertView.findViewById(R.id.qa_item_time_textview);
			convertView.setTag(holder);
		}
		holder.titleTV.setText(qa.getQuestion());
		holder.timeTV.setText("浏览量："+String.valueOf(qa.getViewTimes()));
		return convertView;
	}
	
	private class ViewHolder{
		TextView titleTV;
		TextView timeTV;
	}
}
