/*
 * Shows each Doctor from the inherited data as a row with the doctor's real name and department
 * name. Recycled rows are reused through a ViewHolder kept in the view's tag.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Doctor;

public class FamousDoctorAdapter extends SimpleBaseAdapter {

	public FamousDoctorAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item from SimpleBaseAdapter is cast to Doctor, so every position must hold a Doctor
		// or the cast throws.
		Doctor d = (Doctor) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_famous_doctor, null);
			viewHolder.t_name = (TextView) convertView.findViewById(R.id.a_f_doctor_name_texview);
			viewHolder.department = (TextView) convertView.findViewById(R.id.a_f_doctor_department_texview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text is set on both the new-row and recycled-row paths, so a reused row never keeps the
		// previous doctor's values.
		viewHolder.t_name.setText(d.getRealName());
		viewHolder.department.setText(d.getDepartmentName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView t_name;
		public TextView department;
	}

}
