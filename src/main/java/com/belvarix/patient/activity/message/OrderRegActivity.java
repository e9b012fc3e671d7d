/*
 * Lists the user's appointment registrations in three tabs and opens the matching order screen for
 * a tapped entry. initView binds the tab buttons and list, and initData creates one
 * OrderRegAdapter and sends the status request. onHttpResp parses the reply into list3, copies
 * status 1 and status 2 entries into list1 and list2, and shows list1. Each tab button restyles
 * all three buttons and points the shared adapter at its own list, and onItemClick picks the next
 * screen from the tapped entry's order status.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.OrderRegAdapter;
import com.belvarix.patient.bean.Reg;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderRegActivity extends BaseActivity implements IOnHttpResponseLisenter,AdapterView.OnItemClickListener {
	/** 挂号信息ListView */
	private ListView list_reg;
	/** 按钮控件 */
	private Button b_1;
	/** 按钮控件 */
	private Button b_2;
	/** 按钮控件 */
	private Button b_3;
	private OrderRegAdapter adapter;

	/** 三种数据列表 */
	private List<Reg>list1;
	/**
	 * list1 holds status 1 entries, list2 status 2 entries, and list3 every entry returned. All
	 * three are null until the first successful status response.
	 */
	private List<Reg> list2;
	private List<Reg> list3;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_orderreg);

		b_1=(Button) findViewById(R.id.b_1);
		b_2=(Button) findViewById(R.id.b_2);
		b_3=(Button) findViewById(R.id.b_3);
		list_reg=(ListView) findViewById(R.id.list_reg);

		list_reg.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {

		getOrderReg();

		// One adapter serves all three tabs; the tab handlers and onHttpResp only swap its data
		// with setResouce and notify it.
		adapter=new OrderRegAdapter(this);
		list_reg.setAdapter(adapter);

		//从服务器获取数据
		getOrderReg();

		// Each tab handler sets its own button to the down drawable and colour and the other two
		// to normal, so exactly one tab looks selected after a press.
		b_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				b_1.setBackgroundResource(R.drawable.table1_down);
				b_2.setBackgroundResource(R.drawable.table2);
				b_3.setBackgroundResource(R.drawable.table3);

				b_1.setTextColor(getResources().getColor(R.color.table_down));
				b_2.setTextColor(getResources().getColor(R.color.table));
				b_3.setTextColor(getResources().getColor(R.color.table));
				adapter.setResouce(list1);
				adapter.notifyDataSetChanged();
			}
		});

		b_2.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				b_1.setBackgroundResource(R.drawable.table1);
				b_2.setBackgroundResource(R.drawable.table2_down);
				b_3.setBackgroundResource(R.drawable.table3);

				b_1.setTextColor(getResources().getColor(R.color.table));
				b_2.setTextColor(getResources().getColor(R.color.table_down));
				b_3.setTextColor(getResources().getColor(R.color.table));
				adapter.setResouce(list2);
				adapter.notifyDataSetChanged();
			}
		});

		b_3.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				b_1.setBackgroundResource(R.drawable.table1);
				b_2.setBackgroundResource(R.drawable.table2);
				b_3.setBackgroundResource(R.drawable.table3_down);

				b_1.setTextColor(getResources().getColor(R.color.table));
				b_2.setTextColor(getResources().getColor(R.color.table));
				b_3.setTextColor(getResources().getColor(R.color.table_down));
				adapter.setResouce(list3);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置顶部标题栏
	 */
	public void initTitleView() {
		setTitleText("预约挂号");
		setRightButton2("挂号", 0,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("建设中...");
			}
		});
		setLeftButton("",0,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	public void getOrderReg() {
		// No body fields are added here, unlike the message list request, which sends hospital_id.
		String param = MessageHelper.getFullMessage(null);

		lodding.show();
		HttpManager.getInstance()
		.sendRequest("https://203.0.113.10/phospital/getRegisteStatus", param, 
				API.ID.GET_REGISTESTATUS, this);

	}

	@Deprecated
	private void test() {
		if(list3==null)
			list3 = new ArrayList<Reg>();
		Reg reg = new Reg();
		reg.setTimeQuantum("2014-12-24");
		reg.setRegisterFee(4);
		reg.setPatientName("测试患者一");
		reg.setHospitalName("示例第一医院");
		reg.setDoctorName("测试医生一");
		reg.setOrderStatus(1);
		reg.setDepartmentName("内科");
		reg.setJboTitle("副主任");
		reg.setGender(1);
		reg.setAge(54);
		list3.add(reg);
		
		reg = new Reg();
		reg.setTimeQuantum("2014-12-26");
		reg.setRegisterFee(4);
		reg.setPatientName("测试患者二");
		reg.setHospitalName("示例第二医院");
		reg.setDoctorName("测试医生二");
		reg.setDepartmentName("内科");
		reg.setJboTitle("主任");
		reg.setOrderStatus(1);
		reg.setGender(1);
		reg.setAge(54);
		list3.add(reg);
		
		reg = new Reg();
		reg.setTimeQuantum("2014-12-26");
		reg.setRegisterFee(5);
		reg.setPatientName("测试患者三");
		reg.setHospitalName("示例第二医院");
		reg.setDoctorName("测试医生三");
		reg.setDepartmentName("耳鼻喉科");
		reg.setJboTitle("教授");
		reg.setOrderStatus(2);
		reg.setGender(1);
		reg.setAge(57);
		list3.add(reg);
		
		
		
	}
	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		super.onHttpResp(response, code, msg, id);
		// Any non-zero code only shows the message, whatever the request id, and leaves the lists
		// as they were.
		if(code!=0) {
			showToast(msg);
		}else {
			switch(id) {
			case API.ID.GET_REGISTESTATUS:
				try {
					// list1 and list2 are replaced before parsing. If parsing throws, they are
					// already new empty lists, while the adapter keeps its old data until a tab is
					// pressed.
					list1 = new ArrayList<Reg>();
					list2 = new ArrayList<Reg>();
					list3 = JsonUtil.json2Entity((new JSONObject(response)).getString("list"),
							new TypeToken<List<Reg>>() {
					});
					// 按订单状态分到前两个列表
					for(Reg reg:list3) {
						switch(reg.getOrderStatus()) {
						case 1:
							list1.add(reg);break;
						case 2:
							list2.add(reg);break;
						}
					}

					// The first tab's data is shown after each successful load; the button styling
					// is not touched here.
					adapter.setResouce(list1);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错："+e.getMessage());
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Reg reg = (Reg)adapter.getItem(position);
		Class<?> clazz = OrderPayActivity.class;
		// Status 1 opens OrderInfoActivity and every other status opens OrderPayActivity, both
		// receiving the Reg under the key data. For example, a status 2 entry goes to payment.
		if(reg.getOrderStatus()==1)
			clazz = OrderInfoActivity.class;
		Intent intent = new Intent(this,clazz);
		intent.putExtra("data", reg);
		startActivity(intent);
	}

}
