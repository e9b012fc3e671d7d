/*
 * Shows a doctor's hiring terms in each row, inflating a new row view on every call and filling it
 * from the first doctorInfo entry held by the Doctor.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.mine.doctorInfo;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class EmployAdapter extends SimpleBaseAdapter {

	public EmployAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new view; the SuppressLint annotation
		// silences the lint warning about this.
		View v = inflater.inflate(R.layout.adapter_employ, null);
		ImageView d_image = (ImageView) v.findViewById(R.id.d_image);
		TextView d_name = (TextView) v.findViewById(R.id.d_name);
		TextView d_job = (TextView) v.findViewById(R.id.d_job);
		TextView d_office = (TextView) v.findViewById(R.id.d_office);
		TextView d_hospital = (TextView) v.findViewById(R.id.d_hospital);

		TextView d_employ = (TextView) v.findViewById(R.id.d_employ);
		TextView d_date = (TextView) v.findViewById(R.id.d_date);

		Doctor doctor = (Doctor) list.get(position);
		// Only element 0 is read, so each Doctor's list must hold at least one entry, otherwise
		// get(0) throws IndexOutOfBoundsException.
		List<doctorInfo> lists = doctor.getList();
		d_image.setBackgroundResource(R.drawable.ic_launcher);
		d_name.setText("医生名：" + lists.get(0).getRealName());
		d_job.setText("职称：" + lists.get(0).getJobTitle());
		d_office.setText("科室：" + lists.get(0).getDepartmentName());
		d_hospital.setText("医院：" + lists.get(0).getHospitalName());
		// The price and term are split over two views meant to read as one phrase: price 200 and
		// term 1 give "聘请费用：200元/" and "1年".
		d_employ.setText("聘请费用：" + lists.get(0).getEngagePrice() + "元/");
		d_date.setText(lists.get(0).getEngageTime() + "年");
		return v;
	}
}
