/*
 * Binds ResInfo items to recycled rows from adapter_restore, each showing a title, a caption built
 * from the doctor's name, a time, and guide content collapsed to three lines. After layout, a
 * pre-draw check decides whether the content needs the expand label. A click on that label
 * switches between full and three-line text. The save button stores the item through CollectDao
 * unless its id is already stored.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.ResInfo;
import com.belvarix.patient.bean.mine.Collect;
import com.belvarix.patient.dao.mine.CollectDao;

public class RestoreAdapter extends SimpleBaseAdapter {

	/**
	 * Caches the row's views in the row tag, so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView guide_title_tv;
		public TextView guide_tv_title_tv;
		public TextView guide_tv_more;
		public TextView guide_content_tv;
		public TextView guide_time_tv;
		public Button guide_save_btn;
	}

	public RestoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_restore,
					null);
			holder.guide_title_tv = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.guide_time_tv = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.guide_content_tv = (TextView) convertView
					.findViewById(R.id.tv);
			holder.guide_tv_title_tv = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.guide_tv_more = (TextView) convertView
					.findViewById(R.id.tv_more);
			holder.guide_save_btn = (Button) convertView
					.findViewById(R.id.guide_save);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ResInfo info = (ResInfo) list.get(position);
		holder.guide_tv_title_tv.setText(info
				.getTitle());
		holder.guide_content_tv.setText(info
				.getDoctorName() + "在为您进行康复指导");
		holder.guide_time_tv.setText(info.getGuideTime());
		holder.guide_title_tv.setText(info
				.getGuideContent());

		final TextView tv = holder.guide_title_tv;
		final TextView more_tv = holder.guide_tv_more;
		// 复用的行回到收缩状态
		tv.setMaxLines(3);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		more_tv.setText("查看全部");
		final ViewTreeObserver viewTreeObserver = tv
				.getViewTreeObserver();

		// 内容达到三行时才显示“查看全部”
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removing the listener on its first call makes the check run once per
						// binding, after the new text has been laid out; left attached, it would
						// run before every frame of the list.
						tv.getViewTreeObserver().removeOnPreDrawListener(this);
						// Content of two lines hides the label, and three or more lines shows it.
						if (tv.getLineCount() >= 3) {
							more_tv.setVisibility(View.VISIBLE);
						} else {
							more_tv.setVisibility(View.GONE);
						}
						return true;
					}

				});
		more_tv.setOnClickListener(new View.OnClickListener() {

			// Each binding creates a new listener, so flag starts true and the first click always
			// expands, matching the collapsed state set above for recycled rows.
			Boolean flag = true;

			@Override
			public void onClick(View v) {

				if (flag) {
					flag = false;
					// setSingleLine(false) lifts the line limit, so the whole content shows
					// without an ellipsis.
					tv.setEllipsize(null);
					tv.setSingleLine(flag);
					more_tv.setText("收缩全部");
				} else {
					flag = true;
					// Collapsing fixes the text at exactly three lines and restores the trailing
					// ellipsis.
					tv.setLines(3);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					more_tv.setText("查看全部");
				}
			}
		});

		holder.guide_save_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CollectDao dao = new CollectDao(context);
						// Checking the item id first keeps a guide from being stored twice; a
						// second save only shows the already-exists toast.
						if (dao.isExist(info.getId())) {
							Toast.makeText(context, "该条记录已经存在",
									Toast.LENGTH_LONG).show();
						} else {
							dao.insert(new Collect(info.getId(),
									info.getDoctorName()
											+ "在为您进行康复指导",
									info.getGuideContent(), 1));
							Toast.makeText(context, "收藏成功",
									Toast.LENGTH_LONG).show();
						}
					}

				});
		return convertView;
	}

}
