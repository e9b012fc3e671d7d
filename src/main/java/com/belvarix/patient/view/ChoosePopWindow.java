/*
 * Builds a focusable popup menu 130 dp wide from a list of PopAction items. Each action's name
 * becomes one row. Tapping a row dismisses the popup, then runs the action at the same position,
 * so the names and the actions share their indices.
 */
package com.belvarix.patient.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldero.csihelper.util.ConvertUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.bean.PopAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：标题栏右侧的下拉菜单
 */
public class ChoosePopWindow extends PopupWindow {

	public ChoosePopWindow(Activity activity, final List<PopAction> actionList) {
		// The 130 dp width is converted to pixels for the device. The height wraps the list, and
		// true makes the popup focusable.
		super(View.inflate(activity, R.layout.pop_choose, null), ConvertUtil.dip2px(activity, 130),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		List<String> names = new ArrayList<String>();
		for (PopAction action : actionList) {
			names.add(action.getName());
		}
		ListView listview = (ListView) getContentView().findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before execute, so the popup is already gone even if the action
				// throws.
				dismiss();
				actionList.get(position).execute();
			}
		});
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
