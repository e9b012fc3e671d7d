/*
 * Runs a tap-through intro. One page per drawable in pages is inflated into a ViewFlipper. Tapping
 * any page except the last flips forward. The last page instead shows a start button, which marks
 * the guide as seen in preferences, opens DisclaimerActivity and finishes this screen.
 */
package com.belvarix.patient.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.eldero.csihelper.util.SPUtil;
import com.belvarix.patient.R;

/**
 * 描述：第一次启动的引导页，点击翻页，最后一页进入免责声明
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewFlipper pager;
	/**
	 * Order here is page order; the final entry gets the start button, so adding a drawable moves
	 * the button to the new last page.
	 */
	private int[] pages = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_guide_view);
		pager = (ViewFlipper) findViewById(R.id.guide_view_pager);
		for (int i = 0; i < pages.length; i++) {
			View page = View.inflate(this, R.layout.login_guide_content_view, null);
			((ImageView) page.findViewById(R.id.leadimg3)).setImageResource(pages[i]);
			// On the last page only the start button listens, not the page itself, so the flipper
			// is never advanced past the end.
			if (i == pages.length - 1) {
				View start = page.findViewById(R.id.start_btn);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(this);
			} else {
				page.setOnClickListener(this);
			}
			pager.addView(page);
		}
	}

	@Override
	public void onClick(View v) {
		// The view id tells the two sources apart: start_btn ends the guide, and any other view (a
		// page) flips forward.
		if (v.getId() == R.id.start_btn) {
			SPUtil.put("p_guide", "g", true);// 引导页已显示
			startActivity(new Intent(this, DisclaimerActivity.class));
			finish();
		} else {
			pager.showNext();
		}
	}
}
