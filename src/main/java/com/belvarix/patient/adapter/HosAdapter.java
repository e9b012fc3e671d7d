/*
 * Supplies list rows for the MyCase screen from BoxMessage items. getCount sizes the list from
 * hospitalList, and getView fills a freshly inflated adapter_hos row with the item's date, person,
 * position and doctor.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.mine.MyCase;
import com.belvarix.patient.bean.BoxMessage;

import java.util.List;

public class HosAdapter extends BaseAdapter{
	
	private List<BoxMessage> hospitalList;
	/**
	 * This field is static, so every HosAdapter shares one inflater, and each construction
	 * replaces it with one taken from the latest MyCase.
	 */
	private static LayoutInflater inflater = null;
	
	public HosAdapter(List<BoxMessage> hospitalList,MyCase myCase){
		this.hospitalList=hospitalList;
		inflater = (LayoutInflater)myCase.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return hospitalList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so getView reads each row straight from hospitalList
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a new row on each call and ignores convertView, so a row never carries text
		// left over from an earlier item.
		View view = inflater.inflate(R.layout.adapter_hos, null);
		TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
		TextView tv_person=(TextView) view.findViewById(R.id.tv_person);
		TextView tv_position=(TextView) view.findViewById(R.id.tv_position);
		TextView doctorName=(TextView) view.findViewById(R.id.doctorName);
		
		// toString() is called on getDate(), so every item must have a non-null date.
		tv_time.setText(hospitalList.get(position).getDate().toString());
		tv_person.setText(hospitalList.get(position).getPerson());
		tv_position.setText(hospitalList.get(position).getPosition());
		doctorName.setText(hospitalList.get(position).getDoctor());
		return view;
	}

}
