package com.just.basicframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The e-mail and mobile checks of the register and find-password screens, and the password digest
 * sent in place of the password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VTypesTest {

	@Test
	public void emailCheck() {
		assertTrue(VTypes.isEmail("user.name@example.com.cn"));
		assertFalse(VTypes.isEmail("user@"));
		assertFalse(VTypes.isEmail("user.example.com"));
		// null gives false instead of throwing.
		assertFalse(VTypes.isEmail(null));
	}

	@Test
	public void mobileCheck() {
		assertTrue(VTypes.isMobile("13800138000"));
		// The prefix 12 is refused even with eleven digits; so are ten digits and a letter.
		assertFalse(VTypes.isMobile("12800138000"));
		assertFalse(VTypes.isMobile("1380013800"));
		assertFalse(VTypes.isMobile("1380013800a"));
	}

	@Test
	public void md5OfKnownText() {
		// Lower-case hex, 32 characters.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5("123456"));
	}
}
