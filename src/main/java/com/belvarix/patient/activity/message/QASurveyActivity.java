/*
 * Shows a satisfaction survey for the hospital stored in UserInfo and posts the chosen answers
 * back. init requests the question list, and onHttpResp turns a JSON array reply into QASurvey
 * items. drawSubjects then adds one MySubject view per question to layout and sizes score to
 * match. On submit, submitSubject reads each child's selected Option into score by position. The
 * array is serialized and sent only when every question has an answer, and a successful submit
 * reply closes the screen.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.message.QASurvey;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;
import com.belvarix.patient.view.subject.MySubject;
import com.belvarix.patient.view.subject.Option;

import java.util.List;

public class QASurveyActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleTV;
	private LinearLayout layout;
	/**
	 * Chosen option per question, index-aligned with the children of layout. It is created by
	 * drawSubjects, so submitting before any questions arrive stops at the empty-layout check in
	 * submitSubject.
	 */
	private Option[] score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.qa_survey);
		init();
	}
	
	private void init(){
		initCtrl();
		initEvent();
		
		setTitleText("满意度调查");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("提交", 0, this);
		titleTV.setText(UserInfo.getInstance().getHospitalName());
		
		// The spinner stays up until onHttpResp dismisses it, which it does first for every reply,
		// success or error.
		lodding.show();
		
		JsonObject requestData = new JsonObject();
		requestData.addProperty("hospitalId", UserInfo.getInstance().getHospitalId());
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/historicalVotes", MessageHelper.getFullMessage(requestData), API.ID.QA_SURVEY_LIST, this);
	}
	
	private void initCtrl(){
		titleTV = (TextView)findViewById(R.id.qa_s_title_textview);
		layout = (LinearLayout)findViewById(R.id.qa_s_content_linearlayout);
	}
	
	private void initEvent(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right1:
			if(submitSubject()){
				lodding.show();
				// The score array is serialized to a JSON string and nested as the string value of
				// answerData, not as a JSON array.
				String answerData = JsonUtil.entity2Json(score);
				JsonObject requestData = new JsonObject();
				requestData.addProperty("hospitalId", UserInfo.getInstance().getHospitalId());
				requestData.addProperty("answerData", answerData);
				
				HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/historicalVoteAnswer", 
						MessageHelper.getFullMessage(requestData), API.ID.QA_SURVEY_SUBMIT, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {	
	}

	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		lodding.dismiss();
		super.onHttpResp(response, code, msg, id);
		
		// A non-zero code means the request failed: the server's message is shown and nothing is
		// drawn or closed.
		if(code != 0){
			showToast(msg);
		}else{
			try {
				switch (id) {
				case API.ID.QA_SURVEY_LIST:
					// Only an array body is treated as the question list. A reply that starts with
					// an object brace is skipped and leaves layout empty.
					if(!response.startsWith("{")){
						TypeToken<List<QASurvey>> typeToken = new TypeToken<List<QASurvey>>(){};
						List<QASurvey> results = JsonUtil.json2Entity(response, typeToken);
						drawSubjects(results);
					}
					break;
					
				case API.ID.QA_SURVEY_SUBMIT:
					showToast("感谢您的参与");
					finish();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("出错："+e.getMessage());
			}
		}
	}
	
	private void drawSubjects(List<QASurvey> list){
		score = new Option[list.size()];
		for(int i=0; i<list.size(); i++){
			QASurvey s = list.get(i);
			MySubject sub = new MySubject(this);
			// Questions are numbered from 1, so the third item's title starts with 3 followed by
			// its rubric title.
			sub.setTitle((i+1)+"）"+s.getRubricTitle());
			
			// There are four fixed slots, one per possible answer, and an empty answer text leaves
			// its slot null. For example, a two-answer question fills slots 0 and 1 and passes
			// nulls in 2 and 3 to setOpts.
			Option[] opt = new Option[4];
			if(!TextUtils.isEmpty(s.getAnswer1()))opt[0] = new Option(s.getId(), s.getAnswer1(), s.getScore1());
	        if(!TextUtils.isEmpty(s.getAnswer2()))opt[1] = new Option(s.getId(), s.getAnswer2(), s.getScore2());
	        if(!TextUtils.isEmpty(s.getAnswer3()))opt[2] = new Option(s.getId(), s.getAnswer3(), s.getScore3());
	        if(!TextUtils.isEmpty(s.getAnswer4()))opt[3] = new Option(s.getId(), s.getAnswer4(), s.getScore4());
	        sub.setOpts(opt);
	        
	        layout.addView(sub.draw());
		}
	}
	
	/**
	 * Returns true only when layout has at least one child and each child reports a selected
	 * Option. It stops at the first unanswered question. With three questions and the second
	 * unanswered, score[0] is set, the toast names question 2, and score[2] keeps its previous
	 * value.
	 */
	private boolean submitSubject(){
		boolean re = false;
		if(layout.getChildCount() == 0) 	return re;
		for(int i=0; i<layout.getChildCount(); i++){
			MySubject s = (MySubject) layout.getChildAt(i);
			score[i] = s.getScore();
			if(score[i] == null){
				showToast("您第"+(i+1)+"题没有选择");
				return re;
			}
		}
		return true;
	}

	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}

}
