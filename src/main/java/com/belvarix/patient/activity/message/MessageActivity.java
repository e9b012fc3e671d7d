/*
 * Main message screen: its buttons send the user to other activities, depending on the hospital,
 * department fee and payment state in the UserInfo singleton. initView builds the right-button
 * popup menu, inflates the layout and looks up the buttons. initData then attaches click listeners
 * to those buttons, so it relies on initView having run first. onResume refreshes the title's
 * weather from the user's city, and the click routing by view id uses jump to start plain explicit
 * intents.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.doctor.Restore;
import com.belvarix.patient.activity.login.ConsiderationActivity;
import com.belvarix.patient.activity.login.KeshiListActivity;
import com.belvarix.patient.bean.PopAction;
import com.belvarix.patient.bean.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
    private Button b1, b2, b3,b4, b5, b6;
    private LinearLayout linear_main, linear_inside;
    private int inside_w, margin=50,inside_h,inside_l;

    @Override
    protected void initView() {
        initPopWindow();
        addContent(R.layout.activity_message_new);
        b1 = (Button) findViewById(R.id.button1);
        b2 = (Button) findViewById(R.id.button2);
        b3 = (Button) findViewById(R.id.button3);
        b4 =(Button) findViewById(R.id.MyBtn01);
    }

    @Override
    protected void initData() {
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With an empty hospital id the user is sent to ConsiderationActivity, with a
                // toast asking them to choose a department first; only otherwise does
                // MessageInfoActivity open.
                if(UserInfo.getInstance().getHospitalId().equals("")){
                    intent.setClass(MessageActivity.this, ConsiderationActivity.class);
                    startActivity(intent);
                    showToast("请先选择科室");
                }else{
                    intent.setClass(MessageActivity.this, MessageInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                Intent intent = new Intent();
                if(UserInfo.getInstance().getHospitalId().equals("")){
                    intent.setClass(MessageActivity.this, ConsiderationActivity.class);
                    startActivity(intent);
                    showToast("请先选择科室");
                }else{
                    // Three outcomes: a department fee of 0 opens SearchDoctorActivity directly; a
                    // nonzero fee with employ state "0" opens KeshiListActivity with an
                    // unpaid-department toast; a nonzero fee with any other state opens
                    // SearchDoctorActivity. For example, fee 20 and state "1" reaches
                    // SearchDoctorActivity.
                    if(UserInfo.getInstance().getDepartmentFee()==0){//判断是不是免费
                        Intent intent2 = new Intent(MessageActivity.this, SearchDoctorActivity.class);
                        startActivity(intent2);
                    }else{//付费
                    	if(UserInfo.getInstance().getEmploy_state().equals("0")){
                    		intent.setClass(MessageActivity.this, KeshiListActivity.class);
                    		showToast("该科室未支付,请先完成支付");
                    	}else{
                    		intent.setClass(MessageActivity.this, SearchDoctorActivity.class);
                    	}
                    	// Both paid branches share this start; the target class is whichever one
                    	// the branch above set on the intent.
                    	startActivity(intent); 
                    }
                }
            }
        });
        
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, Restore.class);
                startActivity(intent);
            }
        });
        
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // This button only shows an under-construction toast and starts nothing.
              showToast("建设中");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the weather shown in t_title follows a city changed
        // on another screen.
        PalmHealthApplication.getInstance().setWeather(UserInfo.getInstance().getCityName(), t_title);
    }

    @Override
    protected void saveTemp(Bundle outState) {
        // 保存临时数据
    }

    @Override
    protected void resumeTemp(Bundle save) {
        // 加载临时数据

    }

    // 初始化popwindow
    public void initPopWindow() {
        List<PopAction> actionList = new ArrayList<PopAction>();
        actionList.add(new PopAction("关注科室") {
            @Override
            public void execute() {
                // 我的关注
                Intent intent = new Intent();
                // The "type" extra of 1 marks this menu entry into ConsiderationActivity; the b1
                // path opens the same activity with no extras.
                intent.putExtra("type", 1);
                intent.setClass(MessageActivity.this, ConsiderationActivity.class);
                startActivity(intent);
            }
        });
        actionList.add(new PopAction("满意度调查") {
            @Override
            public void execute() {
                Intent intent = new Intent(MessageActivity.this, QASurveyActivity.class);
                startActivity(intent);
            }
        });
      
        // Passes both actions to the base class's right-button menu; the empty string and 0 are
        // forwarded as given.
        setRightButtonMenu("", 0, actionList);
    }

	@Override
	public void onClick(View view) {
		// Routes by the clicked view's id: linear_1 to linear_4 start activities, linear_5 and
		// linear_6 only show toasts, and any other id does nothing.
		switch (view.getId()) {
		case R.id.linear_1:
			jump(GhostActivity.class);
			break;
		case R.id.linear_2:
			jump(OrderRegActivity.class);
			break;
		case R.id.linear_3:
			jump(GuideActivity.class);
			break;
		case R.id.linear_4:
			jump(MessageInfoActivity.class);
			break;
		case R.id.linear_5:
			showToast("满意度调查");
			break;
		case R.id.linear_6:
			showToast("搜索医院");
			break;
		}
	}
	
	/**
	 * Builds an explicit intent for the given activity class with no extras and starts it from
	 * this activity.
	 */
	public void jump(Class clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}
}
