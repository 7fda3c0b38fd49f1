/*
 * Checks how ResponseMessage.parse reads a server reply: func, status, info and datatype go to the
 * header and the item object becomes the body. A status of "200" makes parse return true; any
 * other status returns false, keeps the server's status and info, and leaves the body null even
 * when item is present. Text that is not JSON also returns false.
 */
package com.just.wxcsgd.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseMessageTest {

	@Test
	public void successReadsHeaderAndItemList() {
		ResponseMessage msg = new ResponseMessage();
		assertTrue(msg.parse("{\"func\":\"a006_adlist\",\"status\":\"200\",\"info\":\"ok\",\"datatype\":1,"
				+ "\"item\":{\"list\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}"));
		assertEquals("a006_adlist", msg.getHeader().getFunc());
		assertEquals(1, msg.getHeader().getDatatype());
		assertEquals("b", msg.getBody().optJSONArray("list").optJSONObject(1).optString("title"));
	}

	@Test
	public void otherStatusKeepsServerCodeAndNoBody() {
		ResponseMessage msg = new ResponseMessage();
		assertFalse(msg.parse("{\"func\":\"a006_userlogin\",\"status\":\"402\",\"info\":\"密码错误\",\"item\":{\"x\":1}}"));
		assertEquals("402", msg.getHeader().getStatus());
		assertEquals("密码错误", msg.getHeader().getInfo());
		assertNull(msg.getBody());
		assertFalse(new ResponseMessage().parse("not json"));
	}
}
