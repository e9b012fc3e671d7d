/*
 * Shows a list of Ghost entries, one row per entry, each with its info text and a date cut to a
 * fixed length. The adapter keeps the list reference it is given and reuses inflated rows through
 * a ViewHolder stored in each row's tag.
 */
package com.belvarix.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Ghost;

import java.util.List;

public class GhostAdapter extends BaseAdapter {
	private List<Ghost> ghostList = null;
	private LayoutInflater inflater = null; // 可以针对xml布局文件布局

	public GhostAdapter(List<Ghost> ghostList, Activity activity) {
		super();
		this.ghostList = ghostList;
		// The inflater comes from the activity's system service and is kept for every getView
		// call.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.ghostList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ghostList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as item ids, so ids are not stable when the list changes.
		return position;
	}

	// 得到view，让Listview中的每个Item呈现出来
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_ghost, null);
			viewHolder.t_info = (TextView) convertView.findViewById(R.id.t_info);
			viewHolder.t_date = (TextView) convertView.findViewById(R.id.t_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Ghost ghost = this.ghostList.get(position);
		viewHolder.t_info.setText(ghost.getInfo());
		// A date of at least 10 characters is cut to its first 10, for example a 19-character
		// timestamp; a null, empty or 9-character date shows empty text.
		viewHolder.t_date.setText(!TextUtils.isEmpty(ghost.getDate()) && ghost.getDate().length() >= 10 ? ghost.getDate().substring(0, 10) : "");
		return convertView;
	}

	// 内部类
	public static class ViewHolder {
		public TextView t_info;
		public TextView t_date;
	}

}
