/*
 * Lists ChooseHospital entries for the registration hospital picker, one text row per entry
 * showing the hospital name. Rows are recycled via convertView and a ViewHolder tag. getItem and
 * getItemId both return the position, so a click handler receives an index into hospitalList
 * rather than the entry itself.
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
import com.belvarix.patient.bean.login.ChooseHospital;

import java.util.List;

/**
 * 注册选择医院adapter
 */
public class ChooseHospitalAdapter extends BaseAdapter {
    public static class ViewHolder {
        public TextView t_choosehospital;
    }

    /**
     * This field is static and shared across instances; each construction replaces it with the
     * given activity's inflater.
     */
    private static LayoutInflater inflater = null;
    private List<ChooseHospital> hospitalList;
    private Activity activity;

    public ChooseHospitalAdapter(List<ChooseHospital> hospitalList, Activity activity) {
        super();
        this.hospitalList = hospitalList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return hospitalList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The else branch assumes any recycled view carries the ViewHolder tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.login_choose_hospital_list, null);
            holder.t_choosehospital = (TextView) convertView.findViewById(R.id.t_choosehospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Because getCount returns hospitalList.size(), the list will only ask for positions in
        // range.
        final ChooseHospital hospital = hospitalList.get(position);

        holder.t_choosehospital.setText(hospital.getHospitalName());


        return convertView;
    }

}
