/*
 * Shows medicine history entries (BoxInfo) as rows with the trade name and the factory. Each row
 * has a "重新服用" action that opens the Add activity with that medicine's details.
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

@SuppressLint({ "InflateParams", "ViewHolder" })
public class HistoryAdapter extends SimpleBaseAdapter {

	public HistoryAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.adapter_history, null);
		TextView tv1 = (TextView) view.findViewById(R.id.hs_1);
		TextView tv2 = (TextView) view.findViewById(R.id.hs_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_add);
		// info is final so that the click listener created below can capture this row's entry.
		final BoxInfo info = (BoxInfo) list.get(position);
		tv1.setText(info.getTradename());
		tv2.setText(info.getFactory());
		tv3.setText("重新服用");
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three values go into a Bundle that is attached under the extra key "bundle",
				// not as top-level extras.
				Bundle bundle = new Bundle();
				bundle.putString("tradename", info.getTradename());
				bundle.putString("attention", info.getAttention());
				bundle.putString("medicineId", info.getMedicine_id());
				Intent intent = new Intent();
				intent.setClass(context, Add.class);
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
