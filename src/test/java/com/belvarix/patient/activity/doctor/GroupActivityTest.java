/*
 * Tests the group screens that exist once doctors are hired. The group list shows one group per
 * doctor, and a group's notices open in ShowNoticesActivity, where a notice can be collected and
 * the doctor asked. Viewed notices are kept per doctor in GongGaoActivity, where a long press
 * deletes one. open() clicks a list row using a freshly built row view and returns the activity
 * that the click started, through TestServer.next.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.mine.GongGaoActivity;
import com.belvarix.patient.activity.mine.GonggaoDetailActivity;
import com.belvarix.patient.bean.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点列表的第i行，打开它启动的界面 */
	private static <T extends Activity> T open(Activity a, ListView l, int i, Class<T> c) throws Exception {
		// performItemClick needs a row view, so getView with no recycled view inflates row i even
		// if it is not laid out; the row id passed is 0.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, 0);
		return TestServer.next(a, c);
	}

	@Test
	public void groupsNoticesKeptAndDeleted() throws Exception {
		TestServer.start();
		// A fresh database keeps notices collected or viewed in other tests out of these counts.
		TestServer.freshDb();
		UserInfo u = TestServer.loginPaid("13988880008", "abc123");
		// Two hired doctors give the two groups counted below.
		MyDoctorsTest.hire(u, "1001");
		MyDoctorsTest.hire(u, "2002");
		GroupActivity g = Robolectric.buildActivity(GroupActivity.class).setup().get();
		TestServer.await();
		ListView l = g.findViewById(R.id.list_group);
		assertEquals(2, l.getAdapter().getCount());
		Influenza inf = open(g, l, 0, Influenza.class);
		assertEquals("高血压管理群(36)人", text(inf, R.id.t_title));
		ListView notices = inf.findViewById(R.id.lv_inf);
		assertEquals(2, notices.getAdapter().getCount());
		// 打开公告：收藏，问医生
		ShowNoticesActivity n = open(inf, notices, 0, ShowNoticesActivity.class);
		assertEquals("本周测量血压提醒", text(n, R.id.noticetitle));
		n.findViewById(R.id.btn_right2).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		// A second collect of the same notice is refused.
		n.findViewById(R.id.btn_right2).performClick();
		assertEquals("您已经收藏过该公告了", ShadowToast.getTextOfLatestToast());
		n.findViewById(R.id.askDoctor).performClick();
		// Asking the doctor starts a chat with the notice's doctor, doc1001.
		assertEquals("doc1001", shadowOf(n).getNextStartedActivity().getStringExtra("userId"));
		open(inf, notices, 1, ShowNoticesActivity.class);
		open(inf, notices, 0, ShowNoticesActivity.class); // 再看一遍，只留一份
		// 看过的公告留在该医生的公告里(医生一行的“公告”)
		GongGaoActivity gg = Robolectric.buildActivity(GongGaoActivity.class, new Intent().putExtra("doo", "1001")).setup().get();
		ListView kept = gg.findViewById(R.id.collect_content_listview);
		// Two kept notices: both were viewed, and notice 0, viewed twice, is stored once.
		assertEquals(2, kept.getAdapter().getCount());
		GonggaoDetailActivity d = open(gg, kept, 1, GonggaoDetailActivity.class);
		assertEquals("义诊活动通知", text(d, R.id.gonggao_title_textview));
		// 长按删除
		kept.getOnItemLongClickListener().onItemLongClick(kept, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete finishes on the main looper, so it is idled before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, kept.getAdapter().getCount());
	}
}
