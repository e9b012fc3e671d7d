/*
 * Lists Hospital search results with name, level and a follow control, reusing rows through a
 * tagged ViewHolder. Only hospitals that are not yet followed get the listener from
 * setOnClickEvent. The hospital id is stored as the follow view's tag, so one shared listener can
 * tell which hospital was tapped.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Hospital;

public class SearchHospitalAdapter extends SimpleBaseAdapter {
	/**
	 * This stays null until setOnClickEvent is called, and only rows bound after that call get the
	 * new listener.
	 */
	private View.OnClickListener event;

	public SearchHospitalAdapter(Context context) {
		super(context);
	}

	public void setOnClickEvent(View.OnClickListener event) {
		this.event = event;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_search_hospital,
					null);
			holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			holder.t_level = (TextView) convertView.findViewById(R.id.t_level);
			holder.t_attention = (TextView) convertView
					.findViewById(R.id.t_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Hospital hospital = (Hospital) getItem(position);
		holder.t_name.setText(hospital.getHospitalName());
		holder.t_level.setText(hospital.getHospitalLevel());

		// A getIsCon() value of 1 marks a followed hospital; any other value shows the follow
		// action.
		if (hospital.getIsCon() == 1) {
			holder.t_attention.setClickable(false);
			holder.t_attention.setText("已关注");
		} else {
			// setOnClickListener also makes the view clickable again, which restores a recycled
			// row that an earlier followed hospital had made unclickable.
			holder.t_attention.setOnClickListener(event); // 只给关注设置监听事件
			holder.t_attention.setTag(hospital.getHospitalId()); // 为关注设置一个hospitalId标签
			holder.t_attention.setText("关注");
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView t_name;
		public TextView t_level;
		public TextView t_attention;
	}
}
