/*
 * Lists each Department from the inherited list as a row with its department name and hospital
 * name.
 */
package com.belvarix.patient.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.adapter.SimpleBaseAdapter;
import com.belvarix.patient.bean.Department;

public class DepartementAdatper extends SimpleBaseAdapter {

	public DepartementAdatper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row creation and the id lookups go through helpers inherited from SimpleBaseAdapter, so
		// this class keeps no holder of its own.
		View view = getItemView(convertView, R.layout.adapter_ill);
		TextView title = (TextView) findViewById(view, R.id.info);
		TextView hospitalName = (TextView) findViewById(view, R.id.hospitalName);
		Department d = (Department) list.get(position);
		title.setText(d.getDepartmentName());
		hospitalName.setText(d.getHospitalName());
		return view;
	}
}
