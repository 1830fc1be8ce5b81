/*
 * Decodes a fixed-layout response header from a byte array: a two-byte specifier, a ten-character
 * space-padded decimal length and a one-byte result code. parse needs at least 13 bytes and a
 * numeric length field, or it throws.
 */
package com.cynetix.lguiab.util;

/**
 * 통신 헤더 클래스
 */
public class Header {
	public final int 		HEADER_SIZE			= 12;
	private byte[] 			headerSpecifier 		= new byte[2];
	private int 			headerDataLength;
	private byte 			resultCode;

	protected void parse(byte[] data){
		//0-2 header
		System.arraycopy(data, 0, getHeaderSpecifier(), 0, 2);

		//2-12 length
		byte[] buf = new byte[10];
		System.arraycopy(data, 2, buf, 0, 10);
		// The stored length is the decoded number minus one, so "        25" gives 24.
		setHeaderDataLength (Integer.parseInt(new String(buf).trim())-1);

		//12 result
		setResultCode(data[12]);
	}

	public byte[] getHeaderSpecifier() {
		return headerSpecifier;
	}

	public int getHeaderDataLength() {
		return headerDataLength;
	}

	public void setHeaderDataLength(int headerDataLength) {
		this.headerDataLength = headerDataLength;
	} 
		
	public byte getResultCode() {
		return resultCode;
	}

	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}
}
