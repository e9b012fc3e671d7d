/*
 * Supplies rows of the adapter_choosecity layout for a list of WorkTime entries. getCount caps the
 * row count at minShow unless showAll was passed as true. getView inflates each row once, keeps
 * its six TextViews in a ViewHolder stored as the view's tag, and takes them back from that tag
 * when the list hands in a recycled row.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.message.ChooseCityActivity;
import com.belvarix.patient.bean.WorkTime;

import java.util.List;

//重载BaseAdapter并没有真正的适配数据,只是设置了界面
public class DoctorRegAdapter extends BaseAdapter {
	private List<WorkTime> workTimeList = null;
	/**
	 * The field is static, so every instance shares it, and each new adapter replaces it with an
	 * inflater from the activity it was given.
	 */
	private static LayoutInflater inflater = null; // 可以针对xml布局文件布局
	private ChooseCityActivity activity = null;
	/**
	 * This is the row limit used when showAll is false.
	 */
	private int minShow = 3;
	private boolean showAll = false;

	public DoctorRegAdapter(List<WorkTime> workTimeList, ChooseCityActivity activity, boolean showAll) {
		super();
		this.showAll = showAll;
		this.workTimeList = workTimeList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// For example, with showAll false, a list of 5 entries gives 3 rows and a list of 2 gives
		// 2. With showAll true, every entry is counted.
		if (showAll) {
			return this.workTimeList.size();
		} else {
			if (workTimeList.size() <= minShow) {
				return this.workTimeList.size();
			} else {
				return minShow;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// This returns the position as a boxed Integer, so callers get the index and not the
		// WorkTime at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到view，让Listview中的每个Item呈现出来
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_choosecity, null);
			viewHolder.t_date = (TextView) convertView.findViewById(R.id.t_date);
			viewHolder.t_week = (TextView) convertView.findViewById(R.id.t_week);
			viewHolder.t_time = (TextView) convertView.findViewById(R.id.t_time);
			viewHolder.t_type = (TextView) convertView.findViewById(R.id.t_type);
			viewHolder.t_money = (TextView) convertView.findViewById(R.id.t_money);
			viewHolder.t_reg = (TextView) convertView.findViewById(R.id.t_reg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	// 内部类
	public static class ViewHolder {
		public TextView t_date, t_week, t_time, t_type, t_money, t_reg;
	}

}
