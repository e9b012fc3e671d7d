/*
 * Shows locally stored notice records and lets the user open one or delete it. init queries
 * SQLiteHelper with the "doo" string extra from the launching intent and gives the resulting list
 * to GonggaoAdapter. A tap passes the tapped GongGao to GonggaoDetailActivity. A confirmed long
 * press deletes that record by id, then re-runs the same query to refresh the list.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.GonggaoAdapter;
import com.belvarix.patient.bean.GongGao;
import com.belvarix.patient.dao.mine.SQLiteHelper;

import java.util.List;

/**
 * 公告
 * 
 * @ClassName: GongGaoActivity
 */
public class GongGaoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView contentLV;
	private GonggaoAdapter adapter;

	private SQLiteHelper helper;
	private List<GongGao> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout has to be added before init, because initControl looks up the list view
		// inside it.
		addContent(R.layout.collect);
		init();
	}

	private void init() {
		// Controls are found before listeners are attached; in the other order contentLV would
		// still be null in initEvent.
		initControl();
		initEvent();

		setTitleText("公告");
		setLeftButton("", R.drawable.back, this);

		helper = new SQLiteHelper(this);
		adapter = new GonggaoAdapter(this);
		list = helper.queryAll(getIntent().getStringExtra("doo"));
		adapter.setResouce(list);
		contentLV.setAdapter(adapter);
	}

	private void initControl() {

		contentLV = (ListView) findViewById(R.id.collect_content_listview);
	}

	private void initEvent() {

		contentLV.setOnItemClickListener(this);
		contentLV.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
		}
	}

	@Override
	protected void initView() {
	
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle outState) {
		
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		dialogUtil.showConfirmDialog("确认", "确认删除吗？",
                (dialog, which) -> {
                    helper.delete(((GongGao)adapter.getItem(position)).getId());
                    // Re-querying with the same extra rebuilds the list from storage instead of
                    // removing the item in memory.
                    list = helper.queryAll(getIntent().getStringExtra("doo"));
                    adapter.setResouce(list);
                    adapter.notifyDataSetChanged();
                }, null);

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GonggaoDetailActivity.class);
		intent.putExtra("gonggao", (GongGao)adapter.getItem(position));
		startActivity(intent);
	}
}
