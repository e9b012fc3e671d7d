/*
 * Shows MedicalBean entries from the list inherited from SimpleBaseAdapter as search-result cells.
 * Each cell gives the labelled drug name, manufacturer, specification and precautions.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.mine.MedicalBean;

public class MedicalAdapter extends SimpleBaseAdapter {
	/**
	 * Holds only the bean that was bound most recently, because getView overwrites it on every
	 * call.
	 */
	private MedicalBean medcalBean;

	public MedicalAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates searchmedical_cell only when no recycled view is passed in, but the four
		// TextViews are still looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.searchmedical_cell, null);
		}
		TextView name, guige, danwei, tv;
		name = (TextView) convertView.findViewById(R.id.textView1);
		guige = (TextView) convertView.findViewById(R.id.textView2);
		danwei = (TextView) convertView.findViewById(R.id.textView3);
		tv = (TextView) convertView.findViewById(R.id.textView4);
		medcalBean = (MedicalBean) list.get(position);
		name.setText("药品名："+medcalBean.getTradename());
		guige.setText("厂家："+ medcalBean.getFactory());
		// The unit suffix is appended to the raw standard value; for example, a standard of 10
		// gives "规格：10g/袋（盒）".
		danwei.setText("规格："+ medcalBean.getStandard()+"g/袋（盒）");
		tv.setText("注意事项："+medcalBean.getAttention());

		return convertView;
	}

}
