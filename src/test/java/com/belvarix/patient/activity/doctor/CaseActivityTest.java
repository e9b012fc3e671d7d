/*
 * Checks that the case list shows two cases from the test server, that picking the second one
 * opens DetailActivity, and that its send button only shows the under-construction toast.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaseActivityTest {

	@Test
	public void caseChoiceOpensDetailWhoseSendIsUnderConstruction() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800009502", "123456");
		// The explicit intent names CaseActivity, as a start from elsewhere in the app would.
		CaseActivity c = Robolectric.buildActivity(CaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseActivity.class)).setup().get();
		ListView list = c.findViewById(R.id.list_case);
		assertEquals(2, list.getCount());
		// The expected case name keeps the trailing space that the row text carries.
		assertEquals("急性肺炎 ", ((TextView) list.getChildAt(0).findViewById(R.id.tv_case)).getText().toString());
		// Row index 1 is the second case; TestServer.next builds the activity that this click
		// started.
		shadowOf(list).performItemClick(1);
		DetailActivity d = TestServer.next(c, DetailActivity.class);
		d.findViewById(R.id.send).performClick();
		assertEquals("建设中", ShadowToast.getTextOfLatestToast());
	}
}
