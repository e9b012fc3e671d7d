/*
 * Builds menu-style rows from a list of maps. Each item_listview row shows the map's "engname"
 * text and the drawable whose resource id is stored under "image".
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.patient.R;

import java.util.List;
import java.util.Map;

public class MineAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> list;

	public MineAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
 	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"ViewHolder", "ResourceAsColor"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_listview, null);
		TextView yiyuan = (TextView) view.findViewById(R.id.item_zhangyi);
		ImageView im = (ImageView) view.findViewById(R.id.item_imageview);		
		// The "engname" value must be a CharSequence or null, or this cast throws
		// ClassCastException.
		yiyuan.setText((CharSequence) list.get(position).get("engname"));
		// The "image" value must be a non-null Integer resource id, because a missing key fails
		// when it is unboxed to int.
		im.setImageResource((Integer) list.get(position).get("image"));
		return view;
	}

}
