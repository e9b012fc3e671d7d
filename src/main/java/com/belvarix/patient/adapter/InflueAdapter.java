/*
 * Lists notice records for the Influenza screen. Each row is inflated anew from adapter_influenza
 * and shows the notice's title and its createTime passed through StringUtil.showTime. The nested
 * notice class is the Serializable record that the list holds, and getView reads its public String
 * fields directly.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.doctor.Influenza;

import java.io.Serializable;
import java.util.List;

public class InflueAdapter extends BaseAdapter{

	private List<notice> infList;
	private LayoutInflater inflater;
	
	public InflueAdapter(List<notice> infList,Influenza influenza){
		this.infList=infList;
		// The Influenza screen supplies the system LayoutInflater, and this adapter instance keeps
		// its own copy of it.
		inflater = (LayoutInflater) influenza.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return infList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_influenza, null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
		
		tv_title.setText(infList.get(position).title);
		// The raw createTime string goes to StringUtil.showTime, and whatever that returns becomes
		// the date label.
		tv_date.setText(StringUtil.showTime(infList.get(position).createTime));
		
		return view;
	}
	public static class notice implements Serializable {
		/**
		 * Deserializing notice objects that were written with a different serialVersionUID fails,
		 * so changing this value breaks existing serialized data.
		 */
		private static final long serialVersionUID = 1L;
		public String id;
		public String createTime;
		public String title;
		public String content;
		public String hx_username;
		public String picurl;
		public String doctorid;
	}

}
