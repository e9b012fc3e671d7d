/*
 * Shows one line of text for each map in addList by putting its "info" entry into tv_add of a
 * freshly inflated adapter_newadd row. The NewAdd screen passed to the constructor is used only to
 * obtain the LayoutInflater.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.mine.NewAdd;

import java.util.List;
import java.util.Map;

 public class NewAddAdapter extends BaseAdapter{

	private List<Map<String, Object>> addList;
	private LayoutInflater inflater;

	 public NewAddAdapter(List<Map<String, Object>> addList, NewAdd newAdd) {
		this.addList = addList;
		inflater = (LayoutInflater) newAdd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	@Override
	public int getCount() {
		// The adapter holds the caller's own list reference, so items added to it appear once
		// notifyDataSetChanged is called.
		return addList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_newadd, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_add);
		// The "info" value must be a CharSequence or null, or the cast throws ClassCastException.
		tv.setText((CharSequence) addList.get(position).get("info"));
		return view;
	}

}
