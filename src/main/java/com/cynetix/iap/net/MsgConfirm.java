/*
 * Keeps only the message length of a reply.
 */
package com.cynetix.iap.net;

/**
 * A server reply: a 12-byte header, the result byte, the message length byte, then the message.
 * Replies that carry more data continue at getMsgLength() + 14.
 */
public class MsgConfirm {
	private int msgLength = 0;

	/** 전송 받은 바이트 배열을 파싱하여 필요한 데이터를 구성한다. */
	protected void parse(byte[] data) {
		// Byte 13 is read unsigned, so 0xFF gives 255 rather than -1.
		msgLength = data[13] & 0xFF;
	}

	public int getMsgLength() {
		return msgLength;
	}
}
