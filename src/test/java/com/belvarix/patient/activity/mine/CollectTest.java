/*
 * Tests favourites. collect opens a detail screen with an id extra, as the list would, waits for
 * its data and clicks collect. favourites opens the collection list through row 4 of MineActivity.
 * The test collects a news item, an epidemic item and a Q&A item, then checks the list order and
 * the stored detail content. It deletes one item by long press and confirmation, and finally
 * checks that another user sees no favourites.
 */
package com.belvarix.patient.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.QADetailActivity;
import com.belvarix.patient.activity.message.GhostDetailActivity;
import com.belvarix.patient.activity.message.MessageDetailActivity;
import com.belvarix.patient.bean.mine.Collect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	/** 用户在“我的”里打开收藏 */
	static ListView favourites() throws Exception {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Row 4 of the mine menu must be the favourites entry; reordering that menu breaks this
		// helper.
		shadowOf((ListView) mine.findViewById(R.id.base_listview)).performItemClick(4);
		return TestServer.next(mine, CollectActivity.class).findViewById(R.id.collect_content_listview);
	}

	/** 按列表点开时的 Intent 打开详情，点“收藏” */
	static void collect(Class<? extends android.app.Activity> detail, String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), detail).putExtra("id", id);
		android.app.Activity a = Robolectric.buildActivity(detail, i).setup().get();
		// The test waits for the detail's server reply before clicking collect, so the item's data
		// has loaded.
		TestServer.await();
		a.findViewById(R.id.btn_right1).performClick();
	}

	@Test
	public void collectedArticlesListedForThisUserAndDeletedByLongPress() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800009401", "123456");
		collect(MessageDetailActivity.class, "102");
		collect(GhostDetailActivity.class, "201");
		collect(QADetailActivity.class, "302"); // 问答与资讯的 id 不重，各收各的
		ListView list = favourites();
		assertEquals(3, list.getCount());
		assertEquals("心内科义诊活动通知", ((Collect) list.getItemAtPosition(0)).getTitle());

		shadowOf(list).performItemClick(1);
		// The list's context is the CollectActivity, so it serves as the activity whose started
		// screen is taken.
		CollectDetailActivity d = TestServer.next((android.app.Activity) list.getContext(), CollectDetailActivity.class);
		assertEquals("流感预警", ((TextView) d.findViewById(R.id.c_detail_title_textview)).getText().toString());
		// The WebView must show exactly the content stored with the collected item, read back
		// through the shadow's last loadDataWithBaseURL data.
		assertEquals(((Collect) list.getItemAtPosition(1)).getContent(),
				shadowOf((WebView) d.findViewById(R.id.c_detail_content_webview)).getLastLoadDataWithBaseURL().data);

		// Long-pressing the first row and confirming the dialog deletes it. After the server reply
		// the epidemic item moves up to index 0.
		list.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals(2, list.getCount());
		assertEquals("流感预警", ((Collect) list.getItemAtPosition(0)).getTitle());

		// Logging in as another paid user and reopening favourites gives an empty list, so
		// collections belong to each user.
		TestServer.loginPaid("13800009402", "123456"); // 另一个用户看不到
		assertEquals(0, favourites().getCount());
	}
}
