/*
 * Binds Doctor items to recycled rows from adapter_searchdoctor, filling in the name, job title,
 * department, hospital, specialty, a yearly price and a photo. Views are found once per row and
 * cached in a ViewHolder tag. The photo is loaded through the inherited displayImage method.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.core.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvarix.patient.R;
import com.belvarix.patient.bean.Doctor;

public class SearchDoctorAdapter extends SimpleBaseAdapter {
	private DisplayImageOptions.Builder opt;

	public SearchDoctorAdapter(Context context) {
		super(context);
		// The builder from ImageHelper is given a RoundedBitmapDisplayer with a corner radius of
		// 100 pixels.
		opt = ImageHelper.getInstance().getDisplayBuilder();
		opt.displayer(new RoundedBitmapDisplayer(100));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_searchdoctor, null);
			holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			holder.t_job = (TextView) convertView.findViewById(R.id.t_job);
			holder.t_office = (TextView) convertView.findViewById(R.id.t_office);
			holder.t_hospital = (TextView) convertView.findViewById(R.id.t_hospital);
			holder.t_goodat = (TextView) convertView.findViewById(R.id.t_goodat);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.timer = (TextView) convertView.findViewById(R.id.timer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items in the inherited list must be Doctor objects, or this cast throws
		// ClassCastException.
		Doctor doctor = (Doctor) list.get(position);
		holder.t_name.setText(doctor.getRealName());
		holder.t_job.setText(doctor.getJobTitle());
		System.out.println("这是医生的职称"+doctor.getJobTitle()
				+"==========================");
		holder.t_office.setText(doctor.getDepartmentName());
		holder.t_goodat.setText("擅长：" + doctor.getGoodAt());
		holder.t_hospital.setText(doctor.getHospitalName());
		// The price is shown as the getter's value followed by the per-year unit label, so 300
		// becomes 300元/年.
		holder.timer.setText(doctor.getEngagePrice() + "元/年");
		// This runs on every bind, including for recycled rows, and passes 100, the doctor's
		// picture URL, the target view and the head_def drawable.
		displayImage(100, doctor.getPicurl(), holder.img, R.drawable.head_def);
		return convertView;
	}

	/**
	 * img is private yet is still set from getView, because an enclosing class can reach the
	 * private members of its nested class.
	 */
	public static class ViewHolder {
		public TextView t_name;
		public TextView t_job;
		public TextView t_office;
		public TextView t_hospital;
		public TextView t_goodat;
		private ImageView img;
		public TextView timer;
	}
}
