/*
 * Shows one saved item: its title in a text view and its HTML content in a WebView. The item is a
 * Collect object passed in the starting Intent. The BaseActivity init hooks are empty here;
 * onCreate does all setup, and the left title button closes the screen.
 */
package com.belvarix.patient.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.mine.Collect;

public class CollectDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView contentWV;

	private TextView titleTV;

	private Collect collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.collect_detail);
		init();
	}

	private void init() {
		initControl();
		initEvent();
		setLeftButton("", R.drawable.back, this);
		// The caller must put a Collect under the "collect" extra; without it collect is null and
		// the next line throws.
		collect = (Collect) getIntent().getSerializableExtra("collect");
		System.out.println("这是收藏内容==============" + collect.getContent());
		setTitleText("收藏详情");
		titleTV.setText(collect.getTitle());
		// With a WebViewClient set, links tapped in the content load inside this WebView instead
		// of being handed to another app.
		contentWV.setWebViewClient(new WebViewClient());
		// The stored content is rendered as UTF-8 HTML with no base URL, so relative links in it
		// have nothing to resolve against.
		contentWV.loadDataWithBaseURL(null, collect.getContent(), "text/html",
				"UTF-8", null);
	}

	private void initControl() {
		contentWV = (WebView) findViewById(R.id.c_detail_content_webview);
		titleTV = (TextView) findViewById(R.id.c_detail_title_textview);
	}

	private void initEvent() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; it closes the screen.
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

}
