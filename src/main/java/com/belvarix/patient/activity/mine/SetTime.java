/*
 * Lets the user build a list of up to five daily times in HH:mm form and hand it back to the
 * calling screen. The list listdata is shared by the adapter, the counter text and every dialog
 * callback, so each change is followed by notifyDataSetChanged and a counter update. New times
 * come from a TimePickerDialog and duplicates are dropped; a long click asks for confirmation
 * before removing an entry. Save returns the list as RESULT_OK, while Back closes without a
 * result.
 */
package com.belvarix.patient.activity.mine;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.TimeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetTime extends BaseActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * The 24-hour, zero-padded pattern turns 7:05 PM into "19:05", so equal times always produce
	 * equal strings and the duplicate check can compare them.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private ListView list;
	private TimeAdapter adapter;
	private ImageView addtime;
	private ArrayList<String> timeList;
	private TextView count;
	private ArrayList<String> listdata;
	// 日历类对象
	private Calendar c;
	// 对应的时
	private int hour;
	// 对应的分
	private int minutes;
	private Intent resultIntent;

	@Override
	protected void initView() {
		addContent(R.layout.activity_time);
		// AlarmList builds an ArrayList, so this cast holds; the list starts empty and the counter
		// starts at "0".
		listdata = (ArrayList<String>) AlarmList();

		// 创建Calendar日历类对象
		c = Calendar.getInstance();
		// 设置当前的时间
		c.setTimeInMillis(System.currentTimeMillis());
		// 获取当前时间的小时数
		hour = c.get(Calendar.HOUR_OF_DAY);
		// 获取当前时间的分钟数
		minutes = c.get(Calendar.MINUTE);
		// hour and minutes are read once here, so every picker opens at the time this screen was
		// created, not the time of the tap.
		list = (ListView) findViewById(R.id.lv);

		count = (TextView) findViewById(R.id.textTimeCount);
		count.setText(listdata.size() + "");

		addtime = (ImageView) findViewById(R.id.imageTime);

		adapter = new TimeAdapter(this);
		adapter.setResouce(listdata);
		list.setAdapter(adapter);
		setTitleText("设置服药时间");
		list.setOnItemLongClickListener(this);
		setRightButton2("保存", 0, new RightButton2Listener());
		setLeftButton("", R.drawable.back, new LeftButton());

		// 添加闹钟的点击事件
		addtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The limit is checked before the picker opens. With five entries, a sixth tap
				// only shows the toast.
				if (listdata.size() >= 5) {
					showToast("最多只可设置五个时间段");
					return;
				}

				// 创建一个TimePickerDialog实例，并把它显示出来
				// 解释一哈，Activity是context的子类
				new TimePickerDialog(
						SetTime.this,
						new TimePickerDialog.OnTimeSetListener() {// 绑定监听器
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minutes) {
								// This local Calendar hides the field c. Only the hour and minute
								// it is given reach the HH:mm output, so the zeroed date does not
								// matter.
								Calendar c = Calendar.getInstance();
								// 设置选中的时分
								c.set(0, 0, 0, hourOfDay, minutes);
								/*
								 * 通过getTime()方法获取到选中的时间，然后调用
								 * SimpleDateFormat的 format()方法去转化为 HH:mm 的格式
								 */
								String time = format.format(c.getTime());
								// 判断list中是否包含此时间,如果不包含就加进去
								if (!listdata.contains(time)) {
									// A time already in the list is ignored without any message,
									// and the count stays the same.
									listdata.add(time);
									// 通知Adapter更新
									adapter.notifyDataSetChanged();
									count.setText(listdata.size() + "");
								}
							}
						}, hour, minutes, true).show();
			}
		});
	}

	// 初始化一个list
	public static List<String> AlarmList() {
		// The 5 is only the starting capacity; the five-entry limit is enforced in the add click
		// handler.
		List<String> list = new ArrayList<String>(5);
		return list;
	}

	@Override
	protected void initData() {
		timeList = new ArrayList<String>();

	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	class RightButton2Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Bundle "bundle" carries the list under "timeList", so the caller must read both keys
			// in that order.
			resultIntent = new Intent();
			resultIntent.setClass(SetTime.this, Add.class);
			Bundle b = new Bundle();
			b.putStringArrayList("timeList", listdata);
			resultIntent.putExtra("bundle", b);
			SetTime.this.setResult(Activity.RESULT_OK, resultIntent);
			SetTime.this.finish();
		}
	}

	class LeftButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// No setResult is called here, so the caller receives Android's default
			// RESULT_CANCELED.
			SetTime.this.finish();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// position is final so the confirm callback can use it; passing null as the other listener
		// means cancelling removes nothing.
		dialogUtil.showConfirmDialog("确认", "确认删除吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This removes by index, so position must still match the row that was
						// long-clicked.
						listdata.remove(position);
						adapter.setResouce(listdata);
						adapter.notifyDataSetChanged();
						count.setText(listdata.size() + "");
					}
				}, null);
		// Returning true consumes the long click, so no normal item click follows it.
		return true;
	}
	
	/**
	 * Removes the row given to the constructor after closing the dialog, then refreshes the
	 * adapter and the counter.
	 */
	class DeleteListener implements android.content.DialogInterface.OnClickListener{
		private int position;
		
		public DeleteListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			listdata.remove(position);
			adapter.notifyDataSetChanged();
			count.setText(listdata.size() + "");
		}
	}
}
