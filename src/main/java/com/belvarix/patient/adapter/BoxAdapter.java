/*
 * Builds one row per BoxInfo in the inherited list. Each row shows the trade name, the factory,
 * the day count and up to five dose times, plus a button that opens the Result screen for that
 * medicine. Every call inflates adapter_box anew and does not reuse convertView.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.mine.Result;
import com.belvarix.patient.bean.mine.BoxInfo;

@SuppressLint("ViewHolder")
public class BoxAdapter extends SimpleBaseAdapter {
	/**
	 * Inside getView the local final boxinfo shadows this constant.
	 */
	protected static final String boxinfo = null;

	public BoxAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_box, null);
		TextView t_name = (TextView) view.findViewById(R.id.title_name);
        TextView days = (TextView) view.findViewById(R.id.days);
        TextView tv_a = (TextView) view.findViewById(R.id.tv_a);
        Button bu = (Button) view.findViewById(R.id.bu);
        // These five slots are filled in order from the comma-split times. Slots that get no time
        // keep the visibility set in the layout.
        TextView[] d = {(TextView) view.findViewById(R.id.date1),(TextView) view.findViewById(R.id.date2),(TextView) view.findViewById(R.id.date3),(TextView) view.findViewById(R.id.date4),(TextView) view.findViewById(R.id.date5)};
		final BoxInfo boxinfo = (BoxInfo) list.get(position);
		t_name.setText(boxinfo.getTradename());
		tv_a.setText(boxinfo.getFactory());
		days.setText("服用" + boxinfo.getDays() + "天");
		// For example, "08:00,12:00" splits into two entries that fill date1 and date2. A sixth or
		// later entry is skipped by the bound check. An empty times string splits into one empty
		// entry, which makes date1 visible but blank.
		String date[]= boxinfo.getTimes().split(",");
		for(int i = 0;i < date.length;i++){
		    if(d.length > i){
		        d[i].setText(date[i]);
                d[i].setVisibility(View.VISIBLE);
		    }
		}
		bu.setText("反馈");
		bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the final boxinfo, so a click always sends this row's
                // medicine id, trade name and factory, even after the list changes.
                Intent intent = new Intent();
                intent.setClass(context,Result.class);
                intent.putExtra("id",boxinfo.getMedicine_id());
                intent.putExtra("tradename",boxinfo.getTradename());
                intent.putExtra("factory",boxinfo.getFactory());
                context.startActivity(intent);
            }
        });
		return view;
	}
}
