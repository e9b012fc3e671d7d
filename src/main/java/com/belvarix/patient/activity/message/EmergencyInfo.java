/*
 * Shows one emergency article. initData reads the "id" extra from the launching intent and posts
 * it through BaseActivity's sendRequest. On a reply with code 0, onHttpResp fills the title, date
 * and view count, author and source text views, and renders the article's HTML in a WebView.
 */
package com.belvarix.patient.activity.message;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;

import org.json.JSONObject;

public class EmergencyInfo extends BaseActivity {
	private TextView tv_title,tv_date,tv_author,tv_sources;
	private WebView t_webview;
	
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_emergencyinfo);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_author=(TextView) findViewById(R.id.tv_author);
		tv_sources=(TextView) findViewById(R.id.tv_sources);
		t_webview=(WebView) findViewById(R.id.t_webview);
	}

	@Override
	protected void initData() {
		setTitleText("应急处理详情");
		setLeftButton("",R.drawable.back,this);
		// A plain WebViewClient makes links in the article load inside this WebView instead of an
		// external browser.
		t_webview.setWebViewClient(new WebViewClient());
		JsonObject body=new JsonObject();
		// getStringExtra returns null when the extra is missing or not a String, and the id
		// property is then sent as JSON null.
		body.addProperty("id", getIntent().getStringExtra("id"));
		sendRequest(body, "https://203.0.113.10/phospital/emergencyInfo", API.ID.EMERGENCYiNFO, this);
	}

	@Override
	public void onHttpResp(String resp, int code, String msg, int requestCode) {
		// The dialog is dismissed before the code is checked, so it closes on both error and
		// success.
		lodding.dismiss();
		super.onHttpResp(resp, code, msg, requestCode);
		if (code!=0) {
			showToast(msg);
		}else {
			switch (requestCode) {
			case API.ID.EMERGENCYiNFO:
				try {
					// getString throws if a key is missing. The catch then shows the error, but
					// views already set above the missing key keep their new text.
					JSONObject article=new JSONObject(resp);
					tv_title.setText(article.getString("title"));
					tv_date.setText("创建时间："+article.getString("createTime")+"  阅读量："+article.getString("viewCount"));
					tv_author.setText("作者："+article.getString("author"));
					tv_sources.setText("文章来源："+article.getString("sources"));
					// The content string is loaded as UTF-8 HTML with a null base URL, so it is
					// rendered directly and not fetched from an address.
					t_webview.loadDataWithBaseURL(null,article.getString("content"),"text/html","UTF-8",null);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("加载失败:"+e.getMessage());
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
}
