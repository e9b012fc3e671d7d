/*
 * Checks the profile edit flow: validation toasts for name and id number, choosing gender and
 * birthday, taking an avatar from the gallery, saving to the server, and a later login that shows
 * the saved profile. Position 5 of the "mine" list opens the profile screen, and its btn_right1
 * opens the editor, using the open and click helpers from SysSettingTest. TestServer.await follows
 * each step that talks to the server, so the assertions see the finished response.
 */
package com.belvarix.patient.activity.mine;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static com.belvarix.patient.activity.mine.SysSettingTest.click;
import static com.belvarix.patient.activity.mine.SysSettingTest.mine;
import static com.belvarix.patient.activity.mine.SysSettingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.login.LoginActivity;
import com.belvarix.patient.activity.login.LoginTest;
import com.belvarix.patient.activity.login.UpPersonalInfoTest;
import com.belvarix.patient.bean.login.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	/**
	 * Reads a TextView's current text as a plain String, so several fields can be joined into one
	 * string for comparison.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editsProfileWithAvatarAndTheNextLoginShowsIt() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13570000007", "secret7");
		PersonalInfoActivity info = open(mine(), 5, PersonalInfoActivity.class);
		EditPersonalInfoActivity e = click(info, R.id.btn_right1, EditPersonalInfoActivity.class);

		// A one-character name breaks the 2–5 Chinese characters rule. Once a valid name is typed,
		// the next check to fail is the empty id number.
		type(e, R.id.e_p_info_name_edittext, "张");
		e.findViewById(R.id.btn_right1).performClick();
		assertEquals("姓名必须在2~5个字之间，且为中文", ShadowToast.getTextOfLatestToast());
		type(e, R.id.e_p_info_name_edittext, "张伟");
		e.findViewById(R.id.btn_right1).performClick();
		assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
		type(e, R.id.e_p_info_pid_edittext, "370202199001010011");
		e.findViewById(R.id.e_p_info_gpm_radiobutton).performClick();
		// The month 0 passed here appears as 1 in the "1990-1-1" birthday checked after the next
		// login.
		UpPersonalInfoTest.pickDate(e, 1990, 0, 1);

		// 头像：从相册选一张图，压缩后以 base64 上传
		File pic = new File(e.getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		e.findViewById(R.id.e_p_info_head_button).performClick();
		// Item 1 of the avatar dialog is the gallery choice, as the ACTION_PICK check confirms.
		// receiveResult then hands back the file URI as if the user had picked it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// The first await covers the work started by the picked image, and the second covers the
		// profile save.
		TestServer.await();
		e.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());
		assertEquals("男", UserInfo.getInstance().getGender());
		String url = UserInfo.getInstance().getPicurl();
		// The stored picture URL is fetched for real. A non-empty body shows that the image
		// reached the server.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		// 下次登录，个人信息是改过的
		LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13570000007", "secret7");
		info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("张伟 男 1990-1-1 370202199001010011", text(info, R.id.p_info_name_textview) + " " + text(info, R.id.p_info_sex_textview)
				+ " " + text(info, R.id.p_info_birthday_textview) + " " + text(info, R.id.p_info_pid_textview));
		// The picture URL after the new login must equal the one saved before it.
		assertEquals(url, UserInfo.getInstance().getPicurl());
	}
}
