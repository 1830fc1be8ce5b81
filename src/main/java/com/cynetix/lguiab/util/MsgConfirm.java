/*
 * Lets Confirm parse its part of the reply, then copies the length-prefixed message and decodes it
 * as EUC-KR text.
 */
package com.cynetix.lguiab.util;

import java.io.UnsupportedEncodingException;

/**
 * A BP server reply: the 12-byte header, the result byte (12), the message length (13) and the
 * message (14..). The user message is the text shown for the exchange.
 */
public class MsgConfirm extends Confirm {
	private byte[] msg;
	private String userMessage;

	@Override
	public void parse(byte[] data) {
		super.parse(data);

		// The length is capped by the bytes actually present. For example, a length byte of 20 in
		// a 24-byte reply gives 10, and a reply of 13 bytes or fewer gives an empty message.
		int length = data.length > 13 ? Math.min(data[13] & 0xFF, data.length - 14) : 0;
		msg = new byte[length];
		if (length > 0) {
			System.arraycopy(data, 14, msg, 0, length);
		}
		try {
			userMessage = new String(msg, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default charset when EUC-KR is not available.
			userMessage = new String(msg);
		}
	}

	public byte[] getMsg() {
		return msg;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}
}
