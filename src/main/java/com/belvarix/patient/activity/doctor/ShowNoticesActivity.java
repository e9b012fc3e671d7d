/*
 * Shows one notice passed in the launching Intent under "notice", with up to three images taken
 * from its comma-separated picurl; tapping an image opens it full-size in ShowBigImage. When a
 * notice is present, savagonggao writes an HTML rendering of it to the local SQLite store as type
 * 2, tagged with the "docid" extra. The title-bar "收藏" button runs save2DB, which builds the same
 * HTML and adds it to the favorites table unless that id is already stored. askDoctor opens a chat
 * with the notice's hx_username. Without a notice the activity finishes once the views are looked
 * up.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.util.StringUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.InflueAdapter;
import com.belvarix.patient.bean.GongGao;
import com.belvarix.patient.bean.mine.Collect;
import com.belvarix.patient.dao.mine.CollectDao;
import com.belvarix.patient.dao.mine.SQLiteHelper;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.emchat.chatactivity.ShowBigImage;

public class ShowNoticesActivity extends BaseActivity {

	/**
	 * Null when the "notice" extra is missing; its title, content, picurl, id and hx_username are
	 * read across this class.
	 */
	InflueAdapter.notice notice;
	/**
	 * Rebuilt from scratch by both savagonggao and save2DB, so it holds whichever HTML was built
	 * last.
	 */
	StringBuilder htmlBody;
	TextView noticetitle_tv, noticecontent_tv;
	ImageView content_image_iv, content_image2_iv, content_image3_iv;

	@Override
	protected void initView() {
		this.addContent(R.layout.shownewnotice);
		setTitleText("公告");

		// 加自定义的2个titlebar
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		// Read before the save button and views are set up, because savagonggao needs only the
		// notice and the Intent.
		notice = (InflueAdapter.notice) getIntent().getSerializableExtra("notice");
		// 存储公告
		if (notice != null) {
			savagonggao();
		}
		// 保存按钮
		setRightButton2("收藏", android.R.drawable.btn_default_small,
				new View.OnClickListener() {
					public void onClick(View v) {
						// 保存到数据库
						save2DB();
					}
				});

		noticetitle_tv = (TextView) findViewById(R.id.noticetitle);
		noticecontent_tv = (TextView) findViewById(R.id.noticecontent);
		content_image_iv = (ImageView) findViewById(R.id.content_image);
		content_image2_iv = (ImageView) findViewById(R.id.content_image2);
		content_image3_iv = (ImageView) findViewById(R.id.content_image3);

		// finish() does not end this method, so the else branch is what keeps a null notice from
		// being dereferenced below.
		if (notice == null) {
			finish();
		}else{
		noticetitle_tv.setText(notice.title);
		noticecontent_tv.setText(notice.content);
		// Kept final so the click listeners can capture it; for example "a.jpg,,b.jpg" gives three
		// entries, and the empty middle one leaves the second image hidden while the third shows.
		final String[] urls = notice.picurl.split(",");
		// A picurl made only of commas, such as ",", splits to an empty array, so this guard keeps
		// urls[0] from being indexed.
		if (urls.length != 0)
			if (!StringUtil.isEmpty(urls[0])) {
				content_image_iv.setVisibility(View.VISIBLE);
				displayImage(0, urls[0], content_image_iv, R.drawable.img_bg);
				content_image_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShowNoticesActivity.this,
								ShowBigImage.class);
						intent.putExtra("remotepath", urls[0]);
						startActivity(intent);
					}
				});
			}

		if (urls.length > 1) {
			if (!StringUtil.isEmpty(urls[1])) {
				content_image2_iv.setVisibility(View.VISIBLE);
				displayImage(0, urls[1], content_image2_iv, R.drawable.img_bg);
				content_image2_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShowNoticesActivity.this,
								ShowBigImage.class);
						intent.putExtra("remotepath", urls[1]);
						startActivity(intent);
					}
				});
			}

			// The third slot is only checked inside the second slot's length check, and any
			// entries past the third are ignored.
			if (urls.length > 2) {
				if (!StringUtil.isEmpty(urls[2])) {
					content_image3_iv.setVisibility(View.VISIBLE);
					displayImage(0, urls[2], content_image3_iv,
							R.drawable.img_bg);
					content_image3_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ShowNoticesActivity.this,
									ShowBigImage.class);
							intent.putExtra("remotepath", urls[2]);
							startActivity(intent);
						}
					});
				}

			}

		}}

	}

	/**
	 * Wraps the notice content and up to three image tags in a minimal HTML page; unlike initView,
	 * it adds a tag for an empty entry as well.
	 */
	private void savagonggao() {

		final String[] urls = notice.picurl.split(",");
		htmlBody = new StringBuilder();
		htmlBody.append("<html><body>");
		htmlBody.append(notice.content);
		htmlBody.append("<br/>");
		if (urls.length > 0) {
			htmlBody.append("<img src='" + urls[0]
					+ "' style='height: auto; width: auto/9; width:100%;' />");
			htmlBody.append("<br/>");
		}
		if (urls.length > 1) {
			htmlBody.append("<img src='" + urls[1]
					+ "' style='height: auto; width: auto/9; width:100%;'/>");
			htmlBody.append("<br/>");
		}
		if (urls.length > 2) {
			htmlBody.append("<img src='" + urls[2]
					+ "' style='height: auto; width: auto/9; width:100%;'/>");
			htmlBody.append("<br/>");
		}
		htmlBody.append("</body></html>");

		GongGao gg = new GongGao();
		gg.setId(notice.id);
		gg.setTitle(notice.title);
		gg.setContent(htmlBody.toString());
		gg.setType(2);
		// Null when the launcher passes no "docid" extra.
		gg.setDoctorid(getIntent().getStringExtra("docid"));
		SQLiteHelper sdbhelper = new SQLiteHelper(this);
		sdbhelper.insert(gg);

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

	/***************************** titlebar左侧按钮的响应事件 ***********************************/
	class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			finish();
		}
	}

	/***************************** 咨询医生的响应事件 ***********************************/
	public void askDoctor(View view) {
		// Opens a chat only when the notice has a chat user name; otherwise the call does nothing.
		if (!StringUtil.isEmpty(notice.hx_username)) {
			startActivity(new Intent(this, ChatActivity.class).putExtra(
					"userId", notice.hx_username));
		}
	}

	/***************************** 保存到数据库 ***********************************/
	private void save2DB() {
		// Builds the same HTML as savagonggao, but stores it in the favorites table through
		// CollectDao.
		final String[] urls = notice.picurl.split(",");
		htmlBody = new StringBuilder();
		htmlBody.append("<html><body>");
		htmlBody.append(notice.content);
		htmlBody.append("<br/>");
		if (urls.length > 0) {
			htmlBody.append("<img src='" + urls[0]
					+ "' style='height: auto; width: auto/9; width:100%;' />");
			htmlBody.append("<br/>");
		}
		if (urls.length > 1) {
			htmlBody.append("<img src='" + urls[1]
					+ "' style='height: auto; width: auto/9; width:100%;'/>");
			htmlBody.append("<br/>");
		}
		if (urls.length > 2) {
			htmlBody.append("<img src='" + urls[2]
					+ "' style='height: auto; width: auto/9; width:100%;'/>");
			htmlBody.append("<br/>");
		}
		htmlBody.append("</body></html>");

		Collect collect = new Collect();
		collect.setId(notice.id);
		collect.setTitle(notice.title);
		collect.setContent(htmlBody.toString());
		collect.setType(2);

		CollectDao sdbhelper = new CollectDao(ShowNoticesActivity.this);

		// Duplicates are detected by notice id, and the method returns before inserting, so
		// collecting the same notice again adds no second row.
		if (sdbhelper.isExist(collect.getId())) {
			showToast("您已经收藏过该公告了");
			return;
		}
		long id = sdbhelper.insert(collect);

		// A positive insert result counts as success; zero or a negative value is reported as a
		// failed save.
		if (id > 0) {
			showToast("已收藏");
		} else {
			showToast("收藏失败");

		}
	}

}
