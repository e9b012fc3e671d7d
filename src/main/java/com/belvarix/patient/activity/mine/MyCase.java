/*
 * Shows a two-tab screen of case records and hospital history. initView inflates the layout and
 * finds the views. initData fills caseList and hospitalList, binds each list to its adapter, and
 * wires the tab buttons and row taps, so it relies on initView having already run. The two tabs
 * share one container pair: showing one hides the other.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.HosAdapter;
import com.belvarix.patient.adapter.MyCaseAdapter;
import com.belvarix.patient.bean.BoxMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCase extends BaseActivity {
	private  static final String tag=null;
	private MyCaseAdapter adapter;
	private HosAdapter hadapter;
	/**
	 * Backs list_case through MyCaseAdapter, while hospitalList backs list_history through
	 * HosAdapter; both are filled only in initData.
	 */
	private List<BoxMessage> caseList =new ArrayList<BoxMessage>();
	private List<BoxMessage> hospitalList=new ArrayList<BoxMessage>();

	private ListView list_case;;
	private ListView list_history;
	private Button bu_1, bu_2;
	/**
	 * Panels holding the case list and the history list; the tab handlers keep exactly one of them
	 * VISIBLE and the other GONE.
	 */
	private RelativeLayout relative_case, relative_history;

	@Override
	protected void initView() {
		// The content layout must be added before any findViewById call below, or those lookups
		// would find nothing to return.
		addContent(R.layout.activity_mycase);
		initTitleView();

		bu_1 = (Button) findViewById(R.id.bu_1);
		bu_2 = (Button) findViewById(R.id.bu_2);
		relative_case = (RelativeLayout) findViewById(R.id.relative_case);
		relative_history = (RelativeLayout) findViewById(R.id.relative_history);
		list_case=(ListView)findViewById(R.id.list_case);
		list_history=(ListView)findViewById(R.id.list_history);
	}

	@Override
	protected void initData() {
	  // Builds two entries per list, each stamped with the current time and fixed text, so each
	  // ListView shows two rows.
	  for(int i=0;i<2;i++){
		  BoxMessage mess=new BoxMessage();
		  mess.setDate(new Date());
		  mess.setPerson("就珍人：张三丰");
		  mess.setPosition("中南大学湘雅医院");
		  mess.setDoctor("普通外科  华佗医生");
		  caseList.add(mess);
	  }
	   for(int i=0;i<2;i++){
		   BoxMessage mess=new BoxMessage();
		   mess.setDate(new Date());
		   mess.setPerson("就珍人：张三丰");
		   mess.setPosition("中南大学湘雅医院");
		   mess.setDoctor("普通外科：华佗医生");
		   hospitalList.add(mess);
	   }
		Log.i(tag, caseList.toString());
		// MyCaseAdapter receives its data through setResouce after construction, whereas
		// HosAdapter takes hospitalList in its constructor.
		adapter=new MyCaseAdapter(this);
		adapter.setResouce(caseList);
		list_case.setAdapter(adapter);
		hadapter=new HosAdapter(hospitalList, this);
		list_history.setAdapter(hadapter);

		// The case tab shows the case panel and swaps the two buttons' backgrounds and text
		// colours, so the pressed look follows the selected tab; the bu_2 handler mirrors this.
		bu_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relative_case.setVisibility(View.VISIBLE);
				relative_history.setVisibility(View.GONE);
				bu_1.setBackgroundResource(R.drawable.table1_down);
				bu_2.setBackgroundResource(R.drawable.table3);
				bu_1.setTextColor(getResources().getColor(R.color.table_down));
				bu_2.setTextColor(getResources().getColor(R.color.table));
			}
		});
		bu_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relative_case.setVisibility(View.GONE);
				relative_history.setVisibility(View.VISIBLE);
				bu_1.setBackgroundResource(R.drawable.table1);
				bu_2.setBackgroundResource(R.drawable.table3_down);
				bu_1.setTextColor(getResources().getColor(R.color.table));
				bu_2.setTextColor(getResources().getColor(R.color.table_down));

			}
		});
		list_case.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			//病历表详情
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// No extra is attached, so the detail screen opens the same way whichever row was
				// tapped.
				Intent intent=new Intent(MyCase.this,MyCaseDetail.class);
				startActivity(intent);

			}});
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	public void initTitleView() {
		setTitleText("我的病例");
		// Empty text and 0 as the resource argument; a tap only finishes this screen.
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCase.this.finish();
			}
		});
	}
}
