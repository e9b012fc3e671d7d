/*
 * Binds one shared row layout for list entries that are either User or Doctor objects, picking the
 * row section and the data fields by the runtime type of each entry. For a User, a detail section
 * with three status badges and a notice label is shown. For a Doctor, an offer section with an
 * action button is shown. The badge and notice clicks read the doctor at the same position in
 * PalmHealthApplication's getDoctores() list, not the adapter list, so the two lists must hold the
 * same doctors in the same order. Each click handler starts an activity through the stored
 * context.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.activity.doctor.EmployActivity;
import com.belvarix.patient.activity.doctor.Restore;
import com.belvarix.patient.activity.doctor.ShowNoticesActivity;
import com.belvarix.patient.activity.mine.GongGaoActivity;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.emchat.entity.User;

public class DoctorAdapter extends SimpleBaseAdapter {
	public DoctorAdapter(Context context) {
		super(context);
		// Stores the context the click handlers use to build intents and start activities.
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up once, when a row is inflated, and kept in the tag, so recycled rows
		// reuse the same holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_doctor_list_item, null);
			viewHolder.d_image = (ImageView) convertView
					.findViewById(R.id.d_image);
			viewHolder.d_name = (TextView) convertView
					.findViewById(R.id.d_name);
			viewHolder.d_job = (TextView) convertView.findViewById(R.id.d_job);
			viewHolder.d_office = (TextView) convertView
					.findViewById(R.id.d_office);
			viewHolder.d_hospital = (TextView) convertView
					.findViewById(R.id.d_hospital);

			viewHolder.d_homedoctoroffer_rl = (RelativeLayout) convertView.findViewById(R.id.homedoctoroffer);
			viewHolder.d_homedoctordetail_rl = (RelativeLayout) convertView.findViewById(R.id.homedoctordetail);
			viewHolder.d_guide_tv = (TextView) convertView.findViewById(R.id.item_guide);
			viewHolder.d_reply_tv = (TextView) convertView.findViewById(R.id.item_reply);
			viewHolder.d_notice_tv = (TextView) convertView.findViewById(R.id.item_notice);
			viewHolder.d_gonggao = (TextView) convertView.findViewById(R.id.item_notice1);

			viewHolder.d_edu = (TextView) convertView.findViewById(R.id.d_edu);
			viewHolder.d_bu = (Button) convertView.findViewById(R.id.d_bu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An entry that is neither a User nor a Doctor is not bound, so a recycled row keeps
		// whatever the previous entry wrote into it.
		Object object = list.get(position);
		if (object instanceof User) {
			myDoctore( viewHolder,position);
		}else if(object instanceof Doctor){
			showDoctore( position,  viewHolder);
		}
		return convertView;
	}

	private void myDoctore(final ViewHolder viewHolder,final int position) {
		final User doctor = (User) list.get(position);
		// Only one of the two sections is visible at a time; showDoctore sets the opposite pair,
		// so every bind must set both visibilities.
		viewHolder.d_homedoctoroffer_rl.setVisibility(View.GONE);
		viewHolder.d_homedoctordetail_rl.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps each hidden badge's space, so the layout does not shift
		// when a flag changes.
		if(doctor.isNewReply()==true){
			viewHolder.d_reply_tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.d_reply_tv.setVisibility(View.INVISIBLE);
		}
		if(doctor.isNewGuide()==true){
			viewHolder.d_guide_tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.d_guide_tv.setVisibility(View.INVISIBLE);
		}
		// Exactly one of the two notice views is visible: the new-notice badge when the flag is
		// set, otherwise the plain notice label.
		if(doctor.isNewNotice()==true){
			viewHolder.d_notice_tv.setVisibility(View.VISIBLE);
			viewHolder.d_gonggao.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.d_notice_tv.setVisibility(View.INVISIBLE);
			viewHolder.d_gonggao.setVisibility(View.VISIBLE);
		}
		viewHolder.d_homedoctoroffer_rl.setVisibility(View.GONE);
		displayImage(100,doctor.getPicUrl(), viewHolder.d_image,R.drawable.head_def);
		viewHolder.d_name.setText(doctor.getRealName());
		viewHolder.d_job.setText(doctor.getJobTitle());
		viewHolder.d_edu.setText(doctor.getEduName());
		viewHolder.d_office.setText(doctor.getDepartmentName());
		viewHolder.d_hospital.setText(doctor.getHospitalName());
		// One listener serves all three badges and tells them apart by view id; it is rebuilt on
		// each bind so it carries this row's doctor and position.
		onclick onclick=new onclick(doctor,position);
		viewHolder.d_guide_tv.setOnClickListener(onclick);
		viewHolder.d_reply_tv.setOnClickListener(onclick);
		viewHolder.d_notice_tv.setOnClickListener(onclick);
		// Passes the userId of getDoctores().get(position) under the key "doo", not the id of the
		// User bound to this row.
		viewHolder.d_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, GongGaoActivity.class).putExtra("doo", PalmHealthApplication.getInstance().getDoctores().get(position).getUserId()));
			}
		});
	}

	private void showDoctore(final int position, final  ViewHolder viewHolder) {
		viewHolder.d_homedoctoroffer_rl.setVisibility(View.VISIBLE);
		viewHolder.d_homedoctordetail_rl.setVisibility(View.GONE);
		final Doctor doctor = (Doctor) list.get(position);
		// The launcher icon is set as the view background, and displayImage then loads the picture
		// into the same view.
		viewHolder.d_image.setBackgroundResource(R.drawable.ic_launcher);
		viewHolder.d_name.setText(doctor.getRealName());
		viewHolder.d_job.setText(doctor.getJobTitle());
		viewHolder.d_office.setText(doctor.getDepartmentName());
		viewHolder.d_hospital.setText(doctor.getHospitalName());
		displayImage(100,doctor.getPicurl(), viewHolder.d_image,R.drawable.head_def);
		viewHolder.d_bu.setText("聘请");
		viewHolder.d_bu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EmployActivity.class);
				// Putting the whole Doctor into the intent compiles only if Doctor is Serializable
				// or Parcelable.
				intent.putExtra("doctor", doctor);
				intent.putExtra("doctorId", doctor.getId());
				context.startActivity(intent);
			}
		});
		viewHolder.d_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CardActivity.class);
				intent.putExtra("doctorId", doctor.getId());
				context.startActivity(intent);
			}
		});
	}





	/**
	 * Holds the row's child views so that recycled rows skip repeated findViewById calls.
	 */
	public static class ViewHolder {
		public ImageView d_image;
		public TextView d_name;
		public TextView d_edu;// 学历
		public TextView d_hospital;// 医院名称
		public TextView d_office;// 科室
		public TextView d_job;// 职务

		public RelativeLayout d_homedoctoroffer_rl,d_homedoctordetail_rl;//推荐 关注 医生
		public TextView d_guide_tv,d_reply_tv,d_notice_tv,d_gonggao;// 指导建议 医生回复
		public Button d_bu;//聘请按钮
	}
	/**
	 * Click handler for the three badges; it keeps the bound User and its list position.
	 */
	private  class onclick implements View.OnClickListener{
		int position;
		User doctor;
		public onclick(User doctor,int position) {
			this.doctor=doctor;
			this.position=position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.item_guide:
					// Each badge case first clears its own new-flag on the application's doctor
					// entry, so the next bind hides that badge.
					PalmHealthApplication.getInstance().getDoctores().get(position).setNewGuide(false);
					Intent intent = new Intent(context, Restore.class);
					intent.putExtra("doctorId", doctor.getUserId());
					context.startActivity(intent);
					break;
				case R.id.item_reply:
					PalmHealthApplication.getInstance().getDoctores().get(position).setNewReply(false);
					// The bound User travels whole in the intent, so it must be Serializable or
					// Parcelable.
					context.startActivity(new Intent(context, ChatActivity.class).putExtra("user", doctor));
					break;
				case R.id.item_notice:

					PalmHealthApplication.getInstance().getDoctores().get(position).setNewNotice(false);
					Intent intent2 = new Intent(context, ShowNoticesActivity.class);
					InflueAdapter.notice notice =PalmHealthApplication.getInstance().getDoctores().get(position).getNotice();
					// Writes hx_username onto the notice object returned by the application list
					// before it is put into the intent; views with ids not matched by any case do
					// nothing.
					notice.hx_username=PalmHealthApplication.getInstance().getDoctores().get(position).getHx_username();
					intent2.putExtra("notice",notice);
					intent2.putExtra("docid",PalmHealthApplication.getInstance().getDoctores().get(position).getUserId());
					context.startActivity(intent2);
					break;
			}
		}
	}
}
