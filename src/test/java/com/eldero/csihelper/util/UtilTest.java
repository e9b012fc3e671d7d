package com.eldero.csihelper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void loginAndRegisterRules() {
		assertTrue(StringUtil.isPhone("13912345678"));
		assertFalse(StringUtil.isPhone("1391234567"));
		assertFalse(StringUtil.isPhone("23912345678"));
		assertTrue(StringUtil.isPwd("123456"));
		assertTrue(StringUtil.isPwd("1234567890123456"));
		assertFalse(StringUtil.isPwd("12345"));
		assertFalse(StringUtil.isPwd("12345678901234567"));
		assertTrue(StringUtil.isUserName("zhangsan"));
		assertFalse(StringUtil.isUserName(""));
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
	}

	@Test
	public void spValueSurvivesNewInit() {
		SPUtil.put("p_test", "k", "v1");
		SPUtil.init(RuntimeEnvironment.getApplication());
		assertEquals("v1", SPUtil.get("p_test", "k", ""));
		SPUtil.clear("p_test");
		assertEquals("", SPUtil.get("p_test", "k", ""));
	}
}
