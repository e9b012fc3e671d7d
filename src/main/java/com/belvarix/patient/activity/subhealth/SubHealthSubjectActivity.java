/*
 * Runs one sub-health questionnaire. On creation it requests the questions for the category id
 * passed in the intent, and the list reply is drawn as one MySubject view per item inside a linear
 * layout. The right-hand submit button first checks that every question is answered, then sums the
 * chosen options' scores and posts the category id and that total. The result reply is passed
 * unparsed, together with the id, to SubHealthResultActivity, and this screen finishes.
 */
package com.belvarix.patient.activity.subhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.subhealth.SubHealthSubject;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;
import com.belvarix.patient.view.subject.MySubject;
import com.belvarix.patient.view.subject.Option;

import java.util.List;

/**
 * 亚健康评估题目
 */
public class SubHealthSubjectActivity extends BaseActivity {

	private LinearLayout layout;
	private String id;
	/**
	 * Total of the chosen option scores, rebuilt from zero by submitSubject before each submit
	 * request.
	 */
	private int score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.subhealth_subject);

		init();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
	}

	private void init() {
		initCtrl();
		initEvent();

		setTitleText("亚健康评估");
		setLeftButton("", R.drawable.back, this);
		setRightButton1("提交", 0, this);
		
		id = getIntent().getStringExtra("id");
		
		// The layout field must already be set at this point, because the list reply draws its
		// question views into it.
		lodding.show();

		JsonObject data = new JsonObject();
		data.addProperty("categoryId", id);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/psubhealth/getQuestions", MessageHelper.getFullMessage(data), API.ID.SUB_HEALTH_LIST, this);
	}

	private void initCtrl() {
		layout = (LinearLayout) findViewById(R.id.s_s_content_linearlayout);
	}

	private void initEvent() {
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		score = 0;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_right1:
			// Only a fully answered form is sent; for an unanswered question, submitSubject has
			// already shown a message naming it.
			if (submitSubject()) {
				lodding.show();
				
				JsonObject data = new JsonObject();
				data.addProperty("categoryId", id);
				data.addProperty("score", score);
				HttpManager.getInstance().sendRequest("https://203.0.113.10/psubhealth/getResults", MessageHelper.getFullMessage(data), API.ID.SUB_HEALTH_RESULT, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResp(String result, int code, String desc, int id) {
		super.onHttpResp(result, code, desc, id);

		if (code != 0) {
			showToast(desc);
		} else {
			switch (id) {
			case API.ID.SUB_HEALTH_LIST:
				try {
					// Only a body that does not begin with "{" is parsed as the question list; an
					// object body is skipped and nothing is drawn.
					if (!result.startsWith("{")) {
						List<SubHealthSubject> list = JsonUtil.json2Entity(result, new TypeToken<List<SubHealthSubject>>() {
						});

						drawSubjects(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:" + e.getMessage());
				}
				break;
			case API.ID.SUB_HEALTH_RESULT:
				try {
					Intent intent = new Intent(this, SubHealthResultActivity.class);
					// this.id is the category id; the parameter named id here is the request id
					// that selects the branch.
					intent.putExtra("id", this.id);
					intent.putExtra("result", result);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:" + e.getMessage());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 画题目
	 */
	private void drawSubjects(List<SubHealthSubject> list) {
		for (int i = 0; i < list.size(); i++) {
			SubHealthSubject subject = list.get(i);

			MySubject sub = new MySubject(this);
			sub.setTitle((i + 1) + "）" + subject.getTitle());

			// There are four fixed slots, and an answer with empty text leaves its slot null. For
			// example, a question with only answers 1 and 2 passes slots 2 and 3 to setOpts as
			// null.
			Option[] opt = new Option[4];

			if (!TextUtils.isEmpty(subject.getAnswer1()))
				opt[0] = new Option(subject.getId(), subject.getAnswer1(), subject.getScore1());
			if (!TextUtils.isEmpty(subject.getAnswer2()))
				opt[1] = new Option(subject.getId(), subject.getAnswer2(), subject.getScore2());
			if (!TextUtils.isEmpty(subject.getAnswer3()))
				opt[2] = new Option(subject.getId(), subject.getAnswer3(), subject.getScore3());
			if (!TextUtils.isEmpty(subject.getAnswer4()))
				opt[3] = new Option(subject.getId(), subject.getAnswer4(), subject.getScore4());

			sub.setOpts(opt);

			layout.addView(sub.draw());
		}
	}

	/**
	 * 检测是否做完，并累计总分
	 */
	private boolean submitSubject() {
		// Before the list reply arrives the layout has no children, so pressing submit does
		// nothing.
		if (layout.getChildCount() == 0)
			return false;

		score = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			MySubject sub = (MySubject) layout.getChildAt(i);
			Option opt = sub.getScore();
			if (opt == null) {
				showToast("您第" + (i + 1) + "题没有选择");
				return false;
			} else {
				// For example, chosen options scoring 2, 0 and 3 give a total of 5. The first
				// unanswered question stops the loop and returns false, leaving the partial sum in
				// score.
				score += opt.getScore();
			}
		}

		return true;
	}
	
}
