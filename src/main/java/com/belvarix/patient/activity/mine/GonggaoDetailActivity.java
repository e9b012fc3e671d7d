/*
 * Shows one notice passed in through the launching intent: its title in a text view and its
 * content, as HTML, in a web view. initView, called through the base activity, inflates the layout
 * and calls init, which must find the views before filling them.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.GongGao;

/**
 * 公告详情
 * 
 */
public class GonggaoDetailActivity extends BaseActivity implements View.OnClickListener {
	// 标题
	private TextView titleTV;
	// 内容
	private WebView contentWV;
	private GongGao gao;


	@Override
	protected void initView() {
		addContent(R.layout.gonggaodetail);
		init();
	}

	private void init() {
		initControl();
		initEvent();

		setLeftButton("", R.drawable.back, this);
		// The notice arrives as a Serializable extra under the key "gonggao", so the launching
		// screen must put it there.
		gao = (GongGao) getIntent().getSerializableExtra("gonggao");
		System.out.println("这个是公告的内容====================="+gao.getContent());
		setTitleText("公告详情");
		
		titleTV.setText(gao.getTitle());
		contentWV.setWebViewClient(new WebViewClient());
		// A null base URL loads the content as an inline HTML string in UTF-8, and the plain
		// WebViewClient set above keeps followed links inside this view.
		contentWV.loadDataWithBaseURL(null, gao.getContent(), "text/html", "UTF-8", null);   
		
		 
	}

	private void initControl() {
		contentWV = (WebView) findViewById(R.id.gonggao_webview);
		titleTV = (TextView) findViewById(R.id.gonggao_title_textview);
	}

	private void initEvent() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void saveTemp(Bundle outState) {}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
	
	
}
