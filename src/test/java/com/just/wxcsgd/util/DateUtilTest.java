/*
 * Checks DateUtil's formatting and parsing, and Base64.encode, on the outputs callers depend on.
 */
package com.just.wxcsgd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {

	@Test
	public void formatsAndParsesAsCallersNeed() {
		Date date = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", "2026-05-04 08:09:10");
		// TravelOptions colours the parts by offset and callers split on the space
		assertEquals("2026年05月04日 周一", DateUtil.getYYYYMMDD_EEE(date));
		assertEquals("20260504080910", DateUtil.getFormatString("yyyyMMddHHmmss", date));
		// Text that does not fit the pattern, and null, both give null rather than an exception.
		assertNull(DateUtil.getDate("yyyy-MM-dd", "明天"));
		assertNull(DateUtil.getDate("yyyy-MM-dd", null));
	}

	@Test
	public void base64OfCredentials() {
		// Standard padding: 11 bytes make three full groups plus two left over, so 12 + 4 = 16
		// characters ending in one "="; "ab" alone gives YWI=.
		assertEquals("Z3Vlc3Q6Z3Vlc3Q=", Base64.encode("guest:guest".getBytes()));
		assertEquals("YWI=", Base64.encode("ab".getBytes()));
	}
}
