/*
 * Tests the FAQ screen opened from a hired doctor's card: paged loading, keyword search,
 * collecting an answer and asking the doctor. The list always carries one extra footer row, so a
 * page of n questions counts n + 1.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.dao.mine.CollectDao;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QAActivityTest {

	/**
	 * Row i is built fresh through getView, so its title can be read whether or not that row is
	 * laid out.
	 */
	private static String title(ListView l, int i) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.qa_item_title_textview)).getText().toString();
	}

	@Test
	public void faqSearchMoreCollectAndAsk() throws Exception {
		TestServer.start();
		// A fresh database lets the first collect below succeed.
		TestServer.freshDb();
		UserInfo u = TestServer.perfect(TestServer.loginPaid("13988880005", "abc123"));
		MyDoctorsTest.hire(u, "1001");
		// 他的名片上点咨询
		CardActivity card = EmployActivityTest.card(u, "1001");
		card.findViewById(R.id.bu_zixun).performClick();
		Intent i = shadowOf(card).getNextStartedActivity();
		assertEquals("doc1001", i.getStringExtra("userId"));
		QAActivity qa = Robolectric.buildActivity(QAActivity.class, i).setup().get();
		TestServer.await();
		ListView l = qa.findViewById(R.id.qa_content_listview);
		assertEquals(20 + 1, l.getAdapter().getCount()); // 一页20条和加载更多的底部
		// 滑到底部(显示出底部时)加载更多
		l.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.scrollTo(0, 1);
		TestServer.await();
		// Position 20 held the footer; after the load it holds the first question of page two.
		assertEquals("老人头晕要查什么？", title(l, 20));
		// 关键字
		qa.findViewById(R.id.qa_search_button).performClick();
		// An empty keyword is rejected with a toast before any request is sent.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) qa.findViewById(R.id.qa_search_edittext)).setText("感冒");
		qa.findViewById(R.id.qa_search_button).performClick();
		TestServer.await();
		// The list view is fetched again before the search results are read.
		l = qa.findViewById(R.id.qa_content_listview);
		assertEquals("感冒一定要吃抗生素吗？", title(l, 0));
		assertEquals(1 + 1, l.getAdapter().getCount());
		// Searching the same keyword again must not append: still one result plus the footer.
		qa.findViewById(R.id.qa_search_button).performClick(); // 同一关键字再搜一次
		TestServer.await();
		assertEquals(1 + 1, l.getAdapter().getCount());
		// 打开详情并收藏
		l.performItemClick(null, 0, 0);
		QADetailActivity d = TestServer.next(qa, QADetailActivity.class);
		assertEquals("普通感冒多由病毒引起，一般不需要抗生素。", ((TextView) d.findViewById(R.id.qa_detail_content_textview)).getText().toString());
		d.findViewById(R.id.btn_right1).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btn_right1).performClick();
		assertEquals("收藏已经存在", ShadowToast.getTextOfLatestToast());
		// The collected answer, id 302, is stored in the local collect table.
		assertTrue(new CollectDao(d).isExist("302"));
		// 问医生
		qa.findViewById(R.id.btn_right1).performClick();
		// The screen's right button opens a chat with the doctor id that came from the card's
		// intent.
		assertEquals("doc1001", TestServer.next(qa, ChatActivity.class).getIntent().getStringExtra("userId"));
	}
}
