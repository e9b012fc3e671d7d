/*
 * Shows one epidemic report and lets the user save it locally. Setup runs from onCreate through
 * init, while initView and initData stay empty. init reads the "id" extra and requests the
 * article, and a successful reply stores title and content in fields as well as showing them. The
 * right title button then checks CollectDao for an existing entry with that id before inserting a
 * new Collect record.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.mine.Collect;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.dao.mine.CollectDao;

import org.json.JSONObject;

/**
 * 单条疫情播报信息
 */
public class GhostDetailActivity extends BaseActivity {

	private TextView titleTV, dateTV;
	private WebView wv;
	private CollectDao dao;
	/**
	 * title and content stay null until a successful reply arrives, and until then the save button
	 * does nothing.
	 */
	private String title, content,id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.messageinfo);
		init();
	}

	private void init() {
		initCtrl();
		initEvent();
		setTitleText("疫情播报详情");
		setRightButton1("收藏", 0, this);
		setLeftButton("", R.drawable.back, this);
		wv.setWebViewClient(new WebViewClient());
		// The id is kept in a field because onClick uses it both for the duplicate check and for
		// the saved record.
		id = getIntent().getStringExtra("id");
		JsonObject body=new JsonObject();
		body.addProperty("id", id);
		sendRequest(body, "https://203.0.113.10/phospital/epidemicsArticle", API.ID.GHOST_DETAIL, this);
		dao = new CollectDao(this);
	}

	private void initCtrl() {
		titleTV = (TextView) findViewById(R.id.m_title_textview);
		dateTV = (TextView) findViewById(R.id.m_date_textview);
		wv = (WebView) findViewById(R.id.m_content_webview);
	}

	private void initEvent() {

	}

	
	public void onHttpResp(String resp, int code, String msg, int requestCode) {
		// The dialog is dismissed first, so it closes on error replies as well.
		lodding.dismiss();
		super.onHttpResp(resp, code, msg, requestCode);
		if (code!=0) {
			showToast(msg);
		}else {
			switch (requestCode) {
			case API.ID.GHOST_DETAIL:
				try {
					JSONObject article=new JSONObject(resp);
					// title and content are assigned before the date line. If releaseTime or
					// viewCount is missing, the exception comes after both are set, so saving
					// still works.
					title=article.getString("title");
					content=article.getString("content");
					titleTV.setText(title);
					dateTV.setText("创建时间："+article.getString("releaseTime")+"  阅读量："+article.getString("viewCount"));
					// The HTML is rendered directly from the string, with no base URL.
					wv.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出错:"+e.getMessage());
				}
				break;
			}
		}
	}
	
	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	
	/**
	 * super.onClick runs for every click, and this method then handles only the right title
	 * button.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right1:
			if (title != null && content != null) {
				// A record already stored under this id stops the insert, so tapping twice gives
				// the "already saved" toast the second time.
				if (dao.isExist(id)) {
					showToast("您已经收藏过了");
					break;
				}
				Collect collect = new Collect(id, title, content, 2);
				// A result above 0 is treated as a successful insert, and anything else shows the
				// failure toast.
				if (dao.insert(collect) > 0) {
					showToast("已收藏");
				} else {
					showToast("收藏失败");
				}
			}
			break;
		}
	}
}
