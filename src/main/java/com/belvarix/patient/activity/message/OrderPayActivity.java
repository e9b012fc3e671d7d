/*
 * Shows a registration order for payment: initView inflates the layout and finds the text views
 * and the pay button, then initData reads the serialized Reg passed under the "data" extra and
 * fills those views. initData depends on the views found in initView. Tapping the pay button shows
 * a toast.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Reg;

public class OrderPayActivity extends BaseActivity {
	private Reg reg;
	private TextView hosTv;
	private TextView docTv;
	private TextView patTv;
	private TextView timeTv;
	private TextView priceTv;
	Button payBtn;
	
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_orderpay);
		
		// The layout has to be added before these lookups, or findViewById cannot find these
		// views.
		hosTv = (TextView)findViewById(R.id.or_hospital_textview);
		docTv=(TextView)findViewById(R.id.or_doctor_textview);
		patTv=(TextView)findViewById(R.id.or_name_textview);
		timeTv=(TextView)findViewById(R.id.or_time_textview);
		priceTv=(TextView)findViewById(R.id.or_price_textview);
		payBtn = (Button)findViewById(R.id.or_pay_button);
		// The activity itself is the listener, and onClick dispatches on the view id.
		payBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		reg = (Reg)getIntent().getSerializableExtra("data");
		if(reg==null) {
			showToast("获取详情失败");
			// Without a Reg there is nothing to fill in, so the screen closes after the toast.
			finish();
		}else {
			hosTv.setText(reg.getHospitalName());
			// Department, doctor and job title are joined with three spaces; the patient line
			// joins name, the sex text from StringUtil.getSex and age in the same way.
			docTv.setText(reg.getDepartmentName()+"   "+reg.getDoctorName()+
					"   "+reg.getJboTitle());
			patTv.setText(reg.getPatientName()+
					"   "+StringUtil.getSex(reg.getGender())+"   "+
					reg.getAge()+"岁");
			timeTv.setText(reg.getTimeQuantum());
			priceTv.setText(String.valueOf(reg.getRegisterFee()));
		}


	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.or_pay_button:
			showToast("建设中");
			break;
		}
	}
	
	
	

	@Override
	protected void saveTemp(Bundle bundle) {


	}

	@Override
	protected void resumeTemp(Bundle bundle) {


	}
	
	/**
	 * 设置顶部标题栏
	 */
	public void initTitleView() {
		setTitleText("订单支付");
		setLeftButton("",0,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
