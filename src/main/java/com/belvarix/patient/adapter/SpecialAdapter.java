/*
 * Renders each Department from the inherited list as a row showing its department name.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Department;

public class SpecialAdapter extends SimpleBaseAdapter {

	public SpecialAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Department d = (Department) getItem(position);
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// holder is built once and stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_special, null);
			holder.t_info = (TextView) convertView.findViewById(R.id.t_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.t_info.setText(d.getDepartmentName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView t_info;
	}

}
