/*
 * Checks that IDCardValidate returns an empty string for a valid resident ID number and a message
 * otherwise. Valid 18-digit numbers with an upper or lower-case X and a 15-digit old number pass.
 * A wrong check digit, an impossible birth date, a wrong length and a letter among the digits each
 * give a message.
 */
package com.just.basicframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The resident ID number check the identity and passenger screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardIDUtilTest {

	@Test
	public void validNumbersPass() {
		// The same number with a lower-case x check character must pass as well.
		assertEquals("", CardIDUtil.IDCardValidate("11010519491231002X"));
		assertEquals("", CardIDUtil.IDCardValidate("11010519491231002x"));
		assertEquals("", CardIDUtil.IDCardValidate("440103199001011236"));
		// 15位旧号码没有校验位
		assertEquals("", CardIDUtil.IDCardValidate("440103900101123"));
	}

	@Test
	public void wrongCheckDigitFails() {
		// The last digit is one below the correct one.
		assertEquals("身份证无效，不是合法的身份证号码。", CardIDUtil.IDCardValidate("440103199001011235"));
	}

	@Test
	public void impossibleBirthDateFails() {
		// 2月30日，校验位按前17位算对
		assertEquals("身份证生日无效。", CardIDUtil.IDCardValidate("440103199002301235"));
	}

	@Test
	public void wrongLengthOrLettersFail() {
		// Sixteen characters, neither 15 nor 18.
		assertEquals("身份证号码长度应该为15位或18位。", CardIDUtil.IDCardValidate("4401031990010112"));
		// Only a non-empty result is required, so the exact message for a letter in the body is
		// left open.
		assertFalse("".equals(CardIDUtil.IDCardValidate("4401031990A1011236")));
	}
}
