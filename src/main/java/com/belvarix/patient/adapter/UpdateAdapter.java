/*
 * Binds each Updatekeshibean in the inherited list to a row of eleven text fields covering
 * department, hospital, province, city, fee and state values. The first time a row is used, its
 * layout is inflated and every field is looked up once into a ViewHodler stored as the row's tag.
 * Recycled rows reuse that holder. In both cases the bean's values are then written into all
 * fields.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Updatekeshibean;

public class UpdateAdapter extends SimpleBaseAdapter {

	public UpdateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.addkeshiadpter, null);
			viewHodler = new ViewHodler();
			viewHodler.keshiname = (TextView) convertView
					.findViewById(R.id.keshiname);
			viewHodler.shengfenname = (TextView) convertView
					.findViewById(R.id.cityname);
			viewHodler.hospitalname = (TextView) convertView
					.findViewById(R.id.addhospitalname);
			viewHodler.jiage = (TextView) convertView
					.findViewById(R.id.deepartmentfree);
			viewHodler.state = (TextView) convertView
					.findViewById(R.id.zhifu);
			viewHodler.keshiid = (TextView) convertView
					.findViewById(R.id.keshiid);
			viewHodler.yiyuanid = (TextView) convertView
					.findViewById(R.id.yiyuanid);
			viewHodler.cityid = (TextView) convertView
					.findViewById(R.id.cityid);
			viewHodler.pid = (TextView) convertView
					.findViewById(R.id.pid);
			viewHodler.cityname = (TextView) convertView
					.findViewById(R.id.pname);
			viewHodler.employ_state=(TextView)convertView.findViewById(R.id.employ_state1);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The bean is read directly from the inherited list rather than through getItem, and the
		// cast throws ClassCastException if the list holds any other type.
		Updatekeshibean bean=(Updatekeshibean) list.get(position);
		viewHodler.keshiname.setText(bean.getDepartmentName());
		viewHodler.shengfenname.setText(bean.getProvinceName());
		viewHodler.hospitalname.setText(bean.getHospitalName());
		viewHodler.jiage.setText(bean.getDepartmentFee());
		viewHodler.state.setText(bean.getState());
		viewHodler.keshiid.setText(bean.getDepartmentId());
		viewHodler.yiyuanid.setText(bean.getHospitalId());
		viewHodler.pid.setText(bean.getProvinceId());
		viewHodler.cityid.setText(bean.getCity_id());
		viewHodler.cityname.setText(bean.getCity_name());
		// The bean's state is written both here and into the state field above, so these two
		// fields always show the same text.
		viewHodler.employ_state.setText(bean.getState());
		return convertView;
	}

	class ViewHodler {
		TextView keshiname;
		TextView shengfenname;
		TextView hospitalname;
		TextView jiage;
		TextView state;
		
		TextView keshiid;
		TextView yiyuanid;
		TextView cityid;
		TextView pid;
		TextView cityname;
		TextView employ_state;
	}
}
