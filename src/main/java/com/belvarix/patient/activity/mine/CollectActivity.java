/*
 * Shows the stored Collect records in a list, opens a record's detail screen on tap, and on long
 * press asks for confirmation before deleting it. onCreate adds the layout through addContent,
 * then init binds the ListView, registers the listeners and loads every record from CollectDao
 * into the adapter. The list field and the adapter are reloaded together after each delete.
 */
package com.belvarix.patient.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.mine.CollectAdapter;
import com.belvarix.patient.bean.mine.Collect;
import com.belvarix.patient.dao.mine.CollectDao;

import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private ListView contentLV; 
	
	private CollectAdapter adapter;
	
	private CollectDao dao;
	
	private List<Collect> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.collect);
		init();
	}
	
	/**
	 * initControl must run before initEvent, because the listeners are attached to contentLV,
	 * which is null until it is looked up.
	 */
	private void init(){
		initControl();
		initEvent();
		setTitleText("收藏");
		setLeftButton("", R.drawable.back, this);
		dao = new CollectDao(this);
		adapter = new CollectAdapter(this);
		list = dao.queryAll();
		adapter.setResouce(list);
		contentLV.setAdapter(adapter);
	}
	
	private void initControl(){
		contentLV = (ListView)findViewById(R.id.collect_content_listview);
	}
	
	private void initEvent(){
		contentLV.setOnItemClickListener(this);
		contentLV.setOnItemLongClickListener(this);
	}
	
	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void saveTemp(Bundle outState) {}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_left){
			finish();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		Intent intent = new Intent(this, CollectDetailActivity.class);
		// The record travels as an Intent extra, so Collect must be Serializable or Parcelable for
		// this putExtra call to compile.
		intent.putExtra("collect", (Collect)adapter.getItem(pos));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, final int pos,
			long arg3) {

		// pos is final so the dialog callback can read it, and the item is looked up only when the
		// user confirms.
		dialogUtil.showConfirmDialog("确认", "确认删除吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dao.delete(((Collect)adapter.getItem(pos)).getId());
						// The list is re-read from the DAO rather than edited in place, so the
						// screen matches what is stored.
						list = dao.queryAll();
						adapter.setResouce(list);
						adapter.notifyDataSetChanged();
					}
				}, null);
		// Returning true consumes the long press, so onItemClick does not also fire and open the
		// detail screen.
		return true;
	}


}
