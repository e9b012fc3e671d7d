/*
 * Shows the signed-in user's profile from the UserInfo instance. onCreate adds the layout, finds
 * the views and sets the title buttons, with this activity as their click listener. onResume
 * refills every field each time the screen returns, so changes made in EditPersonalInfoActivity
 * appear on return. onClick tells the buttons apart by view id.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView headIV;
	private TextView nameTV, sexTV, birthdayTV, pidTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before init, since initControl looks up views inside it.
		addContent(R.layout.personal_info);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = UserInfo.getInstance();
		// Refreshed on every resume rather than once, so a newly changed picture or name shows
		// after editing.
		displayImage(100, userInfo.getPicurl(), headIV, R.drawable.head_def);
		nameTV.setText(userInfo.getRealName());
		sexTV.setText(userInfo.getGender());
		birthdayTV.setText(userInfo.getBirthday());
		pidTV.setText(userInfo.getIdnum());
	}
	
	private void init() {
		initControl();
		initEvent();
		setTitleText("个人信息");
        setLeftButton("", R.drawable.back, this);
        // Both title buttons share this activity as listener; onClick routes them by id.
        setRightButton1("编辑", R.color.transparent, this);
	}
	
	private void initControl() {
		headIV = (ImageView) findViewById(R.id.p_info_head_imageview);
		nameTV = (TextView) findViewById(R.id.p_info_name_textview);
		sexTV = (TextView) findViewById(R.id.p_info_sex_textview);
		birthdayTV = (TextView) findViewById(R.id.p_info_birthday_textview);
		pidTV = (TextView) findViewById(R.id.p_info_pid_textview);
	}
	
	private void initEvent() {
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and do nothing.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.btn_right1:
			startActivity(new Intent(this, EditPersonalInfoActivity.class));
			break;
		}
	}
	
	/**
	 * Left empty because this screen does its setup in onCreate instead.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

}
