/*
 * Shows AddPatient records as adapter_patient rows. Each row gives the name, number, phone, and
 * sex with age, all taken from the item that getItem returns for the position.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.mine.AddPatient;

@SuppressLint("ViewHolder")
public class PatientAdapter extends SimpleBaseAdapter{

	public PatientAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_patient, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
		TextView tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		AddPatient patient=(AddPatient) this.getItem(position);
		tv_name.setText(patient.getName());
		// append keeps any text the layout already sets on tv_number and adds the number after it.
		// The row is inflated fresh on each call, so text never piles up across binds.
		tv_number.append(patient.getNumber());
		tv_tel.append(patient.getPhone());
		// For example, sex "男" with age 30 gives "男   30岁".
		tv_sex.setText(patient.getSex()+"   "+patient.getAge()+"岁");
		return view;
	}

}
