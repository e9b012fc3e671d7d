/*
 * Tests the rehabilitation guidance list. It checks the empty state when no doctor is hired, all
 * guidance versus one doctor's through the doctorId extra, expanding and collapsing long text,
 * collecting, and that rebinding rows does not stack pre-draw listeners. Native graphics mode lays
 * text out for real, so line counts are meaningful.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.dao.mine.CollectDao;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // 要真的排版，才数得出行数
public class RestoreTest {

	/**
	 * The screen loads from the server after setup, so the helper waits before returning it.
	 */
	private static Restore open(Intent i) throws Exception {
		Restore r = Robolectric.buildActivity(Restore.class, i).setup().get();
		TestServer.await();
		return r;
	}

	@Test
	public void guidanceListExpandAndSave() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		UserInfo u = TestServer.loginPaid("13988880006", "abc123");
		// 还没有家庭医生
		assertEquals(View.VISIBLE, open(new Intent()).findViewById(R.id.none).getVisibility());
		MyDoctorsTest.hire(u, "1001");
		MyDoctorsTest.hire(u, "2002");
		// 医生页菜单：所有医生的指导；医生一行的指导：只有他的
		Restore r = open(new Intent());
		ListView l = r.findViewById(R.id.list_restore);
		// Three guidance items across both doctors; the doctorId extra for 2002 narrows the list
		// to one.
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(1, ((ListView) open(new Intent().putExtra("doctorId", "2002")).findViewById(R.id.list_restore)).getAdapter().getCount());
		// getChildAt reads laid-out rows, which exist after setup.
		View row = l.getChildAt(0);
		assertEquals("高血压康复指导", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("张明在为您进行康复指导", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		// 满三行的指导才可展开、收缩
		TextView content = row.findViewById(R.id.tv_content), more = row.findViewById(R.id.tv_more);
		// The first row's text reaches three lines, so its toggle shows; the second row is
		// shorter, so its toggle is hidden.
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(View.GONE, l.getChildAt(1).findViewById(R.id.tv_more).getVisibility());
		more.performClick();
		assertEquals("收缩全部", more.getText().toString());
		// Expanding lifts the line limit to Integer.MAX_VALUE, and collapsing restores 3.
		assertEquals(Integer.MAX_VALUE, content.getMaxLines());
		more.performClick();
		assertEquals("查看全部", more.getText().toString());
		assertEquals(3, content.getMaxLines());
		// 收藏
		row.findViewById(R.id.guide_save).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.guide_save).performClick();
		assertEquals("该条记录已经存在", ShadowToast.getTextOfLatestToast());
		// The collected guidance, id 401, is in the local collect table.
		assertTrue(new CollectDao(r).isExist("401"));
		// 行一次次重绑，绘制前的监听不累积
		int n = preDraws(l);
		for (int i = 0; i < 5; i++) {
			((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(n, preDraws(l));
	}

	private static int preDraws(View v) {
		// mOnPreDrawListeners is a private field of ViewTreeObserver, read by reflection; it is
		// null when nothing has registered, otherwise size() is called on it, also by reflection.
		Object listeners = ReflectionHelpers.getField(v.getViewTreeObserver(), "mOnPreDrawListeners");
		return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
	}
}
