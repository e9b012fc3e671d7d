/*
 * Renders Reg registration orders from the inherited list into adapter_orderreg rows using the
 * view-holder pattern. The first inflation caches the row's views in a ViewHolder stored as the
 * view's tag. Later calls with a recycled convertView reuse that holder, so only the text is
 * rebound for each position.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Reg;

public class OrderRegAdapter extends SimpleBaseAdapter{
	public OrderRegAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_orderreg, null);
			holder.t_date=(TextView) convertView.findViewById(R.id.t_date);
			holder.t_price=(TextView) convertView.findViewById(R.id.t_price);
			holder.t_patient=(TextView) convertView.findViewById(R.id.t_patient);
			holder.t_hospital=(TextView) convertView.findViewById(R.id.t_hospital);
			holder.t_doctor=(TextView) convertView.findViewById(R.id.t_doctor);
			holder.relative_box=(RelativeLayout) convertView.findViewById(R.id.relative_box);
			// Every row this method returns carries this tag, which is why the else branch can
			// cast getTag() straight to ViewHolder.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Reg reg=(Reg) list.get(position);
		holder.t_date.setText("就诊时间："+reg.getTimeQuantum());
		// The fee is concatenated after the yen sign; for example, a fee of 15 shows "￥15".
		holder.t_price.setText("￥"+reg.getRegisterFee());
		holder.t_patient.setText("就诊人："+reg.getPatientName());
		holder.t_hospital.setText(reg.getHospitalName());
		// Department, doctor and job title are joined with three spaces between each.
		holder.t_doctor.setText(reg.getDepartmentName()+"   "+reg.getDoctorName()+"   "+reg.getJboTitle());
		return convertView;
	}
	public static class ViewHolder{
		public TextView t_date;
		public TextView t_price;
		public TextView t_patient;
		public TextView t_hospital;
		public TextView t_doctor;
		public RelativeLayout relative_box;
	}
}
