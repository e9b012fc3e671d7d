/*
 * Shows a body mass index result for the sub-health assessment screen. The right-hand menu opens
 * either the assessment type screen or the BMI input screen. The BMI screen, started with request
 * code 110, returns height and weight, which are kept in fields so the next launch is pre-filled.
 * The index is then computed and shown with a weight band.
 */
package com.belvarix.patient.activity.subhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.PopAction;
import com.belvarix.patient.bean.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 亚健康评估
 */
public class SubhealthActivity extends BaseActivity   {

	private TextView t_weight;
	private TextView t_status;
	private TextView t_nice;
	/**
	 * Height in centimetres and weight, both 0 until the first result arrives.
	 */
	private int shengao;
	private int tizhong;
	@Override
	protected void initView() {
		initPopView();
		addContent(R.layout.activity_subhealth);
		t_weight = (TextView) findViewById(R.id.t_weight);
		t_status = (TextView) findViewById(R.id.t_status);
		t_nice = (TextView) findViewById(R.id.t_nice);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}
	public void initPopView() {
		List<PopAction> actions = new ArrayList<PopAction>();
		actions.add(new PopAction("亚健康评估") {

			@Override
			public void execute() {
				startActivity(new Intent(SubhealthActivity.this, SubHealthTypeActivity.class));
				
			}
		});
		actions.add(new PopAction("BMI指数") {

			@Override
			public void execute() {
				Intent intent = new Intent();
				// Passes the last returned values, so the input screen reopens with them.
				intent.putExtra("shengao", shengao);
				intent.putExtra("tizhong", tizhong);
				intent.setClass(SubhealthActivity.this, BMIActivity.class);
				startActivityForResult(intent, 110);
			}
		});
		setRightButtonMenu("", 0, actions);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==110){
				Bundle bundle = data.getExtras();
				tizhong=bundle.getInt("tizhong");
				shengao=bundle.getInt("shengao");
				// Zero values are ignored, which also avoids dividing by a zero height.
				if(tizhong!=0&&shengao!=0){
					float ti = tizhong;
					float shen=shengao;
					// Converts centimetres to metres; for example, 170 and 65 give 65 / 2.89 ≈
					// 22.49.
					shen/=100;
					float result=ti/(shen*shen);
					// Truncates rather than rounds to two decimals, so 22.4913 becomes 22.49.
					result=(int)(result*100)/100f;
					t_weight.setText(result+"");
					// A missing sex extra is treated as male.
					boolean sex = bundle.getBoolean("sex",true);
					String status = getStatus(result,sex);
					t_status.setText(status);
					// Always shows 22, whatever the result.
					t_nice.setText("22");
					findViewById(R.id.t_kg).setVisibility(View.VISIBLE);
					findViewById(R.id.t_m2).setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Male bands split at 20, 25, 30 and 35, with female bands one lower; 22.49 for a man is 适中.
	 */
	private String getStatus(Float result, boolean isMan) {
		String status = "";
		if (result < (isMan ? 20 : 19)) {
			status = "过轻";
		} else if (result <= (isMan ? 25 : 24)) {
			status = "适中";
		} else if (result <= (isMan ? 30 : 29)) {
			status = "过重";
		} else if (result <= (isMan ? 35 : 34)) {
			status = "肥胖";
		} else if (result > (isMan ? 35 : 34)) {
			status = "非常肥胖";
		}
		return status;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Does the same as the "BMI指数" menu action.
		case R.id.testbmi:
			Intent intent = new Intent();
			intent.putExtra("shengao", shengao);
			intent.putExtra("tizhong", tizhong);
			intent.setClass(this, BMIActivity.class);
			startActivityForResult(intent, 110);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the title's weather for the user's city on every resume.
		PalmHealthApplication.getInstance().setWeather(UserInfo.getInstance().getCityName(), t_title);
	}

}
