/*
 * Collects a patient's feedback on one medicine and posts it to the server. initData takes the
 * medicine id, trade name and factory from the launching intent's extras and shows the name and
 * factory. The save button's RightButton2Listener reads the effect radio group, the adverse-effect
 * radio button and the free-text remark, builds a JSON body from them and sends it with the
 * ADDFEEDBACK flag. The reply arrives in onHttpResp, which closes the screen on success and
 * otherwise shows the server's message.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

public class Result extends BaseActivity {
	
	private RadioGroup RD;
	
	private EditText ed_more;
	
	private TextView tv1;
	
	private TextView tv2;
	
	private String tradename;
	
	private String factory;

	private String medicineId;

	
	private String remark;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_result);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		RD=(RadioGroup)findViewById(R.id.RD);
		ed_more=(EditText)findViewById(R.id.ed_more);
		ed_more.setText(this.remark);
		setTitleText("用药反馈");
		setRightButton2("保存", 0, new RightButton2Listener());
	}

	@Override
	protected void initData() {
		// This step writes to tv1 and tv2, so initView must already have bound them; with no
		// extras, medicineId stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			this.medicineId=bundle.getString("id");
			this.tradename=bundle.getString("tradename");
			this.factory=bundle.getString("factory");
			this.tv1.setText(this.tradename);
			this.tv2.setText(this.factory);
		}
		
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}

	public class RightButton2Listener implements View.OnClickListener {



		@Override
		public void onClick(View v) {
			// map the checked radio button to its effect level
			int Rdinfo = RD.getCheckedRadioButtonId();
			// Ids r1 to r4 become levels 1 to 4; with nothing checked the id is -1, and -1 is sent
			// as the effect.
			if(Rdinfo ==R.id.r1){
				Rdinfo=1;
			}
			if(Rdinfo ==R.id.r2){
				Rdinfo=2;
			}
			if(Rdinfo ==R.id.r3){
				Rdinfo=3;
			}
			if(Rdinfo ==R.id.r4){
				Rdinfo=4;
			}
			
			JsonObject json = new JsonObject();
			json.addProperty("medicineId", medicineId);
			json.addProperty("effect", Rdinfo);
			int untowardEffect;
			// Only r11 being checked counts as an adverse effect; any other state of that group
			// sends 0.
			if(((RadioButton)findViewById(R.id.r11)).isChecked()){
				untowardEffect=1;
			}else{
				untowardEffect=0;
			}
			Log.e("hl", untowardEffect+"");
			json.addProperty("untowardEffect", untowardEffect);
			remark = ed_more.getText().toString();
			json.addProperty("remark", remark);
			String param = MessageHelper.getFullMessage(json);
			HttpManager.getInstance().sendRequest("https://203.0.113.10/pmydoc/addFeedback", param, API.ID.ADDFEEDBACK, Result.this);
			// The loading indicator is shown once the request is sent, and the reply comes back
			// through this activity's onHttpResp.
			lodding.show();
			
		}
		
	}

	
	@Override
	public void onHttpResp(String json, int code, String message, int flag) {
		super.onHttpResp(json, code, message, flag);
		// Replies with other flags are not handled here.
		if (flag == API.ID.ADDFEEDBACK) {
			if (code == 0) {
				showToast("保存成功！");
				finish();
			} else {
				showToast(message);
			}
		}
	}
	public void initTitleView() {
		setLeftButton("",0,new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

}
