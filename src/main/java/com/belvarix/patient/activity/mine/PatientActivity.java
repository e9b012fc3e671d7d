/*
 * Lists the stored visiting patients from NewPatientDao. The list is reloaded in onResume, so
 * entries added or edited in NewAdd appear when the user returns. A tap opens NewAdd with the
 * chosen entry for editing. A long press asks for confirmation, then deletes that entry by id and
 * reloads the list. The add button refuses to open the form once ten entries exist.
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
import com.belvarix.patient.adapter.PatientAdapter;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.dao.mine.NewPatientDao;

import java.util.ArrayList;
import java.util.List;

public class PatientActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	
	private ListView lv;
	/**
	 * Holds the latest queryAll result; the add button's limit check reads its size.
	 */
	private List<AddPatient> list=new ArrayList<AddPatient>();
	private PatientAdapter adapter;
	private NewPatientDao dao;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.actiivty_patient);
		lv=(ListView)findViewById(R.id.lv_patient);
		dao=new NewPatientDao(this);
		adapter=new PatientAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database each time the screen returns to the foreground, so the adapter
		// never shows stale rows.
		list=dao.queryAll();
		adapter.setResouce(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		setRightButton2("新增就诊人", android.R.drawable.btn_default, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// At 10 or more entries it only shows a toast; below that, or if list is null, it
				// opens an empty NewAdd form.
				if(list!=null&&list.size()>=10){
					showToast("最多添加10位就诊人");
				}else{
					Intent intent=new Intent(PatientActivity.this,NewAdd.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	public void initTitleView(){
		setTitleText("就诊人");
		setLeftButton("", 0, new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				PatientActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// position is final so the dialog callback can read it later; passing null as the last
		// argument attaches no handler there.
		dialogUtil.showConfirmDialog("确认", "确认删除吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dao.delete(((AddPatient)adapter.getItem(position)).getId());
				list=dao.queryAll();
				adapter.setResouce(list);
				adapter.notifyDataSetChanged();
			}
		}, null);
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AddPatient ap=(AddPatient)adapter.getItem(position);
		Intent intent=new Intent(this,NewAdd.class);
		// NewAdd.setDefVal4View reads this same "data" key and switches to edit mode when the
		// extra is an AddPatient.
		intent.putExtra("data", ap);
		startActivity(intent);
	}

	
	
}
