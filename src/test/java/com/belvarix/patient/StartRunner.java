/*
 * Walks the first-run path from LauncherActivity through the guide pages and the disclaimer to
 * login, printing each screen's class name and visible text. next builds whichever activity the
 * previous screen started. show waits for replies from the in-process server before printing, so
 * each printout shows the screen after its requests are answered.
 */
package com.belvarix.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvarix.patient.activity.login.LauncherActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 应用的启动(README)：替身服务器在进程内，首次使用的用户从LauncherActivity开始，
 * 像新用户那样一屏一屏往下走，打印每一屏的界面类名和看得见的文字
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Activity a = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
		// Advances the main looper by one second of simulated time, so the launcher's delayed work
		// can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 启动画面
		a = show(next(a)); // 引导页：点击翻页
		ViewFlipper pages = a.findViewById(R.id.guide_view_pager);
		// Clicks the current page until the last child is displayed. Each click must advance one
		// page, or this loop does not end.
		while (pages.getDisplayedChild() < pages.getChildCount() - 1) {
			pages.getCurrentView().performClick();
		}
		show(a);
		pages.getCurrentView().findViewById(R.id.start_btn).performClick();
		a = show(next(a)); // 免责声明：同意
		a.findViewById(R.id.tvconfirm).performClick();
		show(next(a)); // 登录
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Builds the started activity from its component class name with the same intent, and
		// takes it through setup to resume.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static Activity show(Activity a) throws Exception {
		// Waits first, so text filled in by server replies is included in the printout.
		TestServer.await();
		System.out.println("== " + a.getClass().getName());
		texts(a.getWindow().getDecorView());
		return a;
	}

	private static void texts(View v) {
		// A hidden view and its whole subtree are skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) { // 没有文字时看提示
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			// A view with neither text nor hint prints nothing.
			if (s != null && s.length() > 0) {
				System.out.println("   " + s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
