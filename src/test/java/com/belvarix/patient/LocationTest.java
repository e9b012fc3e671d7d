/*
 * Checks that a position given through the system properties palmhealth.lat, palmhealth.lng and
 * palmhealth.city reaches PalmHealthApplication's static fields. It also checks that the
 * department change list keeps what is set. The properties are set before the class's tests and
 * cleared after them. forget resets the statics both times, so no position leaks into other test
 * classes.
 */
package com.belvarix.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvarix.patient.bean.Updatekeshibean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/** 百度定位的位置在应用启动前就已设定 */
	@BeforeClass
	public static void locate() {
		System.setProperty("palmhealth.lat", "36.07");
		System.setProperty("palmhealth.lng", "120.38");
		System.setProperty("palmhealth.city", "青岛市");
		forget();
	}

	@AfterClass
	public static void unlocate() {
		System.clearProperty("palmhealth.lat");
		System.clearProperty("palmhealth.lng");
		System.clearProperty("palmhealth.city");
		forget();
	}

	private static void forget() {
		PalmHealthApplication.lat = PalmHealthApplication.lng = 0;
		PalmHealthApplication.locCity = null;
	}

	@Test
	public void positionInSettingReachesTheApplication() {
		// Runs the pending main-looper tasks, so any queued location handling has finished before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// A delta of 0 demands an exact match with the value set in locate.
		assertEquals(36.07, PalmHealthApplication.lat, 0);
		assertEquals(120.38, PalmHealthApplication.lng, 0);
		assertEquals("青岛市", PalmHealthApplication.locCity);
	}

	@Test
	public void departmentChangeListKeepsWhatIsSet() {
		PalmHealthApplication app = PalmHealthApplication.getInstance();
		app.setUpdatekeshibeans(new ArrayList<Updatekeshibean>(Arrays.asList(new Updatekeshibean())));
		// Setting the list to itself must not empty it, so the size stays 1.
		app.setUpdatekeshibeans(app.getUpdatekeshibeans());
		assertEquals(1, app.getUpdatekeshibeans().size());
	}
}
