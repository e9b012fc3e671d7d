/*
 * Loads one article by the id in the launch intent, shows its title, creation time and view count,
 * and renders its HTML body in a WebView. A right-hand button saves the article to a local
 * collection through CollectDao. Setup runs from onCreate, while initView and initData stay empty.
 * The title and content fields are filled only by a successful reply, and onClick uses them as the
 * condition for saving, so the button does nothing until the article has loaded.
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

/**************************************************************************
 * description:资讯详情界面
 * *************************************************************************/
public class MessageDetailActivity extends BaseActivity{
	
	private TextView titleTV,dateTV;
    private WebView wv;
    /**
     * id comes from the intent; title and content stay null until a successful reply.
     */
    private String id,title,content;
    private CollectDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContent(R.layout.messageinfo);
		init();
	}
	
	private void init(){
		initCtrl();
		initEvent();
		setTitleText("医院资讯");
        setLeftButton("", R.drawable.back, this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wv.setWebViewClient(new WebViewClient());
        id=getIntent().getStringExtra("id");
        JsonObject body=new JsonObject();
        body.addProperty("id", id);
        sendRequest(body, "https://203.0.113.10/phospital/newsArticle", API.ID.MESSAGE_DETAIL, this);
        dao=new CollectDao(this);
        // The save button is added only for articles not yet stored; onClick checks again in case
        // the state changed.
        if(!dao.isExist(id))
        	setRightButton1("收藏", 0, this);
	}
	
	private void initCtrl(){
		titleTV=(TextView)findViewById(R.id.m_title_textview);
		dateTV=(TextView)findViewById(R.id.m_date_textview);
		wv=(WebView)findViewById(R.id.m_content_webview);
	}
	
	private void initEvent(){
	    
	}
	
	@Override
	protected void initView() {

	}
	@Override
	protected void initData() {

	}
	@Override
	protected void saveTemp(Bundle outState) {
		// 保存临时数据
		
	}
	@Override
	protected void resumeTemp(Bundle save) {
		// 加载临时数据
		
	}
	
	@Override
	public void onHttpResp(String result, int code, String msg, int id) {
		super.onHttpResp(result, code, msg, id);
		if(code!=0){
			showToast(msg);
		}else{
			switch (id) {
            case API.ID.MESSAGE_DETAIL:
            	try {
	            	JSONObject body=new JSONObject(result);
	            	title=body.getString("title");
	            	content=body.getString("content");
	            	titleTV.setText(body.getString("title"));
	            	dateTV.setText("创建时间："+body.getString("createTime")+"  阅读量："+body.getString("viewCount"));
	            	// The article's HTML is loaded as a string with no base URL, decoded as UTF-8.
	            	wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            	} catch (Exception e) {
            		e.printStackTrace();
            		// A missing key in the reply is shown to the user with the exception message.
            		showToast("出错:"+e.getMessage());
            	}
            	break;
            }
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right1:
			// Taps before the article has loaded are ignored, because there would be nothing to
			// store.
			if(title!=null&&content!=null){
				if(dao.isExist(id)){
					showToast("您已经收藏过了");
					break;
				}
				Collect collect=new Collect(id, title, content, 2);
				long flag=dao.insert(collect);
				// Only a positive result from insert counts as success.
				if(flag>0){
					// The button is hidden after a successful save so the same article cannot be
					// stored twice from this screen.
					right1.setVisibility(View.INVISIBLE);
					showToast("已收藏");
				}else{
					showToast("收藏失败");
				}
			}
			break;
		}
	}
	
}
