/*
 * Binds a list of BoxInfo items to rows built from adapter_guide, showing the generic name,
 * instruction, attention and doctor name. Tapping a row's remind view opens the Add screen with
 * that row's item details.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.mine.Add;
import com.belvarix.patient.bean.mine.BoxInfo;

public class RedAdapter extends SimpleBaseAdapter {

	public RedAdapter(Context context) {
		super(context);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row gets its own views and its own listener
		// for the item at this position.
		View view = inflater.inflate(R.layout.adapter_guide, null);
		TextView y_name = (TextView) view.findViewById(R.id.y_name);
		TextView remind = (TextView) view.findViewById(R.id.remindr);
		TextView instruction = (TextView) view.findViewById(R.id.instruction);
		TextView notice = (TextView) view.findViewById(R.id.notice);
		TextView doctorName = (TextView) view.findViewById(R.id.doctorName);
		// Items in the inherited list must be BoxInfo, or this cast throws ClassCastException;
		// info is final so the click listener can capture it.
		final BoxInfo info=(BoxInfo) list.get(position);
		y_name.setText(info.getGenericname());
		remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("tradename",info.getTradename());
				bundle.putString("attention", info.getAttention());
				bundle.putString("medicineId", info.getMedicineId());
				bundle.putString("times", info.getTimes());
				Intent intent=new Intent();
				intent.setClass(context,Add.class);
				// The four strings travel inside one nested Bundle under the key "bundle", so a
				// reader of this intent must fetch that bundle first rather than read them as
				// top-level extras.
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
		});
		instruction.setText(info.getInstruction());
		notice.setText("注意事项:"+info.getAttention());
		doctorName.setText("指导医生:"+info.getDoctorName());
		return view;
	}

}
