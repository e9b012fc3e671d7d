/*
 * Row 2 of the mine menu only shows an under-construction toast and starts nothing. MyCase is
 * therefore opened by an explicit Intent. It should list two cases, show a history panel with two
 * entries, and open a case detail titled as a case record.
 */
package com.belvarix.patient.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class MyCaseTest {

	@Test
	public void recordsRowIsUnderConstructionAndMyCaseOpensByIntent() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800009501", "123456");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		shadowOf((ListView) mine.findViewById(R.id.base_listview)).performItemClick(2);
		assertEquals("建设中", ShadowToast.getTextOfLatestToast());
		// Nothing is started from row 2, so the case screen is reachable here only through the
		// explicit Intent below.
		assertNull(shadowOf(mine).getNextStartedActivity());

		MyCase c = Robolectric.buildActivity(MyCase.class, new Intent(RuntimeEnvironment.getApplication(), MyCase.class)).setup().get();
		ListView cases = c.findViewById(R.id.list_case);
		assertEquals(2, cases.getCount());
		// bu_2 makes the history panel visible. The panel has its own list, also holding two
		// entries.
		c.findViewById(R.id.bu_2).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.relative_history).getVisibility());
		assertEquals(2, ((ListView) c.findViewById(R.id.list_history)).getCount());
		// Clicking the first case opens MyCaseDetail, whose title is checked.
		shadowOf(cases).performItemClick(0);
		MyCaseDetail d = TestServer.next(c, MyCaseDetail.class);
		assertEquals("病历表", ((TextView) d.findViewById(R.id.t_title)).getText().toString());
	}
}
