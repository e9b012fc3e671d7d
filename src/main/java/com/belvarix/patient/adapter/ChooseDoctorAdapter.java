/*
 * Renders the doctors in the inherited list so the user can pick one. Each row shows the name, job
 * title, department, hospital, specialty and education, and loads the doctor's picture. Rows are
 * recycled through convertView, and a ViewHolder stored as the view's tag means the findViewById
 * lookups run only once per inflated row.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.Doctor;

/**
 * 选择接诊医生adapter
 */
public class ChooseDoctorAdapter extends SimpleBaseAdapter {

    public ChooseDoctorAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated and its seven views are cached in a
        // fresh holder. Otherwise the holder is read back from the tag, which holds only because
        // every recycled view was built in this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_choose_doctor,
                    null);
            holder.t_name = (TextView) convertView
                    .findViewById(R.id.t_name);
            holder.t_job = (TextView) convertView
                    .findViewById(R.id.t_job);
            holder.t_office = (TextView) convertView
                    .findViewById(R.id.t_office);
            holder.t_hospital = (TextView) convertView
                    .findViewById(R.id.t_hospital);
            holder.t_goodat = (TextView) convertView
                    .findViewById(R.id.t_goodat);
            holder.t_degree = (TextView) convertView
                    .findViewById(R.id.t_degree);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, recycled rows included, so no value from the
        // previously shown doctor stays on screen.
        Doctor doctor = (Doctor) list.get(position);
        holder.t_name.setText(doctor.getRealName());
        holder.t_job.setText(doctor.getJobTitle());
        holder.t_office.setText(doctor.getDepartmentName());
        holder.t_goodat.setText(doctor.getGoodAt());
        holder.t_hospital.setText(doctor.getHospitalName());
        holder.t_degree.setText(doctor.getEduName());
        // This passes 100, the picture URL, the target view and the default drawable to the
        // inherited displayImage.
        displayImage(100, doctor.getPicurl(), holder.img, R.drawable.head_def);
        return convertView;
    }

    /**
     * One instance is attached to each inflated row as its tag.
     */
    public static class ViewHolder {
        public TextView t_name;
        public TextView t_job;
        public TextView t_office;
        public TextView t_hospital;
        public TextView t_degree;
        public TextView t_goodat;
        public ImageView img;
    }

}
