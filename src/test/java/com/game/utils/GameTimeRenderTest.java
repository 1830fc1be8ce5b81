/*
 * Formats a moment three hours before now with GameTimeRender.formatDate and accepts any text that
 * holds 3 and either relative wording.
 */
package com.game.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTimeRenderTest {

	@Test
	public void rendersAPastTimeRelativeToNow() {
		String text = GameTimeRender.formatDate(System.currentTimeMillis() - 3L * 60 * 60 * 1000);
		assertTrue(text, text.matches(".*3.*ago.*|.*3.*前.*"));
	}
}
