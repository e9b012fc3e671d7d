/*
 * Fills adapter_mycase rows for the list inherited from SimpleBaseAdapter. Every row gets the same
 * fixed title, time, person, hospital and department text, because neither the position nor the
 * list contents are read here.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class MyCaseAdapter extends SimpleBaseAdapter{
	
	public MyCaseAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is ignored.
		View view = inflater.inflate(R.layout.adapter_mycase, null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
		TextView tv_person=(TextView) view.findViewById(R.id.tv_person);
		TextView tv_position=(TextView) view.findViewById(R.id.tv_position);
		TextView doctoroffice=(TextView) view.findViewById(R.id.doctoroffice);
		
		tv_title.setText("就诊时间:2014-12-05");
		tv_time.setText("就诊时间:2014-12-05");
		tv_person.setText("就诊人:张三丰");
		tv_position.setText("南京中南大学湘雅医院");
		doctoroffice.setText("普通外科");
		return view;
	}

}
