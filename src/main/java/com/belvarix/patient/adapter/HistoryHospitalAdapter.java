/*
 * Lists Hospital entries, each showing the hospital's name, its level, and a place line built from
 * province, city and address. Rows are inflated once and recycled through a tagged ViewHolder.
 * getView reads the hospital at each position from the list passed to the constructor.
 */
package com.belvarix.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Hospital;

import java.util.List;

public class HistoryHospitalAdapter extends BaseAdapter {
	private List<Hospital> hospitalList = null;
	/**
	 * The field is static, so each construction replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null; // 可以针对xml布局文件布局
	@SuppressWarnings("unused")
	private Activity activity = null;

	public HistoryHospitalAdapter(List<Hospital> hospitalList, Activity activity) {
		super();
		this.hospitalList = hospitalList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.hospitalList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position index as a boxed Integer, not the Hospital at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到view，让Listview中的每个Item呈现出来
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_history_hospital, null);
			viewHolder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			viewHolder.t_level = (TextView) convertView.findViewById(R.id.t_level);
			viewHolder.t_place = (TextView) convertView.findViewById(R.id.t_place);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text is bound on both the new-row and recycled-row paths, so reused rows are fully
		// overwritten.
		Hospital hospital = hospitalList.get(position);
		viewHolder.t_name.setText(hospital.getHospitalName());
		viewHolder.t_level.setText(hospital.getHospitalLevel());
		// Non-null parts are concatenated with no separator, and null parts are skipped. For
		// example, province "P", city null and address "A1" give "PA1"; all three null give an
		// empty line.
		StringBuffer sb = new StringBuffer();
		if (hospital.getProvinceName() != null) {
			sb.append(hospital.getProvinceName());
		}
		if (hospital.getCityName() != null) {
			sb.append(hospital.getCityName());
		}
		if (hospital.getHospitalAddress() != null) {
			sb.append(hospital.getHospitalAddress());
		}
		viewHolder.t_place.setText(sb.toString());
		return convertView;
	}

	// 内部类
	public static class ViewHolder {
		public TextView t_name;
		public TextView t_level;
		public TextView t_place;
	}

}
