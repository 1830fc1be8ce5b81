/*
 * Checks the demo's reply parsers. TokenInfo.parseJson reads access_token, gives an empty token
 * for an error object and returns null for empty or non-JSON text. QihooUserInfo.parseJson marks
 * an error object as not valid and returns null for null or non-JSON input.
 */
package com.qihoo.gamecenter.sdk.demo.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	@Test
	public void tokenReplyGivesTokenAndEmptyOrErrorReplyNone() {
		assertEquals("abc", TokenInfo.parseJson("{\"access_token\":\"abc\",\"expires_in\":36000}").getAccessToken());
		assertEquals("", TokenInfo.parseJson("{\"error_code\":\"1\",\"error\":\"invalid code\"}").getAccessToken());
		assertNull(TokenInfo.parseJson(""));
		assertNull(TokenInfo.parseJson("<html>"));
	}

	@Test
	public void userReplyGivesValidUserAndEmptyOrErrorReplyNone() {
		QihooUserInfo user = QihooUserInfo.parseJson("{\"id\":\"42\",\"name\":\"Tom\",\"sex\":\"m\"}");
		assertTrue(user.isValid());
		assertEquals("42", user.getId());
		assertEquals("Tom", user.getName());
		assertFalse(QihooUserInfo.parseJson("{\"error_code\":\"2\",\"error\":\"invalid access_token\"}").isValid());
		assertNull(QihooUserInfo.parseJson(null));
		assertNull(QihooUserInfo.parseJson("not json"));
	}
}
