/*
 * Lists chat groups held as Group records. Each row shows the group name with its member count,
 * the doctor with an education label, and the hospital with its department. Count and items come
 * straight from the list given to the constructor, and getView reuses rows through the tagged
 * ViewHolder.
 */
package com.belvarix.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;

import java.io.Serializable;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private List<Group> groupList = null;
	/**
	 * The field is static and shared across instances, and each constructor call replaces it with
	 * an inflater from the latest activity.
	 */
	private static LayoutInflater inflater = null; // 可以针对xml布局文件布局

	public GroupAdapter(List<Group> groupList, Activity activity) {
		super();
		this.groupList = groupList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the Group object itself, so an empty list or an index
		// past its end throws from List.get.
		return this.groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到view，让Listview中的每个Item呈现出来
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_group, null);
			vHolder.tv_g1 = (TextView) convertView.findViewById(R.id.tv_g1);
			vHolder.tv_g2 = (TextView) convertView.findViewById(R.id.tv_g2);
			vHolder.tv_g3 = (TextView) convertView.findViewById(R.id.tv_g3);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		Group group = this.groupList.get(position);
		// userCount is a String and is shown as given. For example, groupName "A" with userCount
		// "12" reads A(12)人.
		vHolder.tv_g1.setText(group.groupName + "(" + group.userCount + ")人");
		// doctorName and eduName are joined with no separator between them.
		vHolder.tv_g2.setText("群医生:" + group.doctorName + group.eduName);
		// A fixed run of spaces separates the hospital and the department on one line.
		vHolder.tv_g3.setText(group.hospitalName + "           " + group.departmentName);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_g1;
		public TextView tv_g2;
		public TextView tv_g3;
	}

	public class Group implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * All fields are public Strings that getView reads directly, with no accessors or null
		 * checks.
		 */
		public String groupId, groupName, userCount, doctorName, doctorId, hx_username, eduName, hospitalName, departmentName;
	}

}
