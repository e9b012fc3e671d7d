/*
 * Shows one question-and-answer entry and lets the user save it locally. init reads the entry id
 * from the intent and requests its details. onHttpResp parses the reply into qa and fills the
 * title, view-count and answer views. The favourite button saves a Collect built from qa through
 * CollectDao, so it only works once that reply has been parsed.
 */
package com.belvarix.patient.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.doctor.QA;
import com.belvarix.patient.bean.mine.Collect;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.dao.mine.CollectDao;
import com.belvarix.patient.util.MessageHelper;

public class QADetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTV;
	private TextView timeTV;
	private TextView contentTV;
	
	/**
	 * Stays null until a successful detail reply arrives; the favourite handler relies on this.
	 */
	private QA qa;
	private CollectDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addContent(R.layout.qa_detail);
		
		init();
	}
	
	private void init(){
		initCtrl();
		
		setTitleText("问答详情");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("收藏", 0, this);
		
		dao = new CollectDao(QADetailActivity.this);
		// The id is read as a String under "id", the key QAActivity uses.
		String id = getIntent().getStringExtra("id");
		
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		String msg = MessageHelper.getFullMessage(json);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/pfamilydoc/getFaqInfo", msg, API.ID.QA_DETAIL, this);
		
		// The loading indicator is dismissed at the top of onHttpResp, whatever the outcome.
		lodding.show();
	}
	
	private void initCtrl(){
		titleTV = (TextView)findViewById(R.id.qa_detail_title_textview);
		timeTV = (TextView)findViewById(R.id.qa_detail_time_textview);
		contentTV = (TextView)findViewById(R.id.qa_detail_content_textview);
	}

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

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		// Dismissed before the code check, so an error reply does not leave the indicator showing.
		lodding.dismiss();
		super.onHttpResp(str, code, msg, id);
		if(code != 0){
			showToast(msg);
		} else {
			switch (id) {
			case API.ID.QA_DETAIL:
				try{
					// A parse failure leaves qa as it was and reports the exception message.
					qa = JsonUtil.json2Entity(str, QA.class);
					titleTV.setText(qa.getQuestion());
					timeTV.setText("浏览量：" + qa.getViewTimes());
					contentTV.setText(qa.getAnswer());
				}catch (Exception e) {
					e.printStackTrace();
					showToast("错误：" + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right1:
			// Tapping before the detail reply arrives, or after it failed, reports failure instead
			// of saving.
			if(qa == null){
				showToast("收藏失败");
			}else{
				Collect collect = new Collect();
				collect.setId(qa.getId());
				collect.setContent(qa.getAnswer());
				collect.setTitle(qa.getQuestion());
				collect.setType(1);
				
				// Duplicates are checked by entry id, so saving the same entry twice only shows a
				// notice.
				if(dao.isExist(qa.getId())){
					showToast("收藏已经存在");
				}else{
					// A result above zero from insert counts as saved; zero or below reports
					// failure.
					if(dao.insert(collect) > 0){
						showToast("收藏成功");
					}else{
						showToast("收藏失败");
					}
				}
				
			}
			break;

		default:
			break;
		}
	}
	
}
