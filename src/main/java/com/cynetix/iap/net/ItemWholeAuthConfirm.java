/*
 * Reads an item list from a received reply: after MsgConfirm's parse, a one-byte count is followed
 * by fixed 40-byte records, each a 10-byte code and a 30-byte MS949 name, which become ItemAuth
 * objects returned by the getters.
 */
package com.cynetix.iap.net;

import java.io.UnsupportedEncodingException;

public class ItemWholeAuthConfirm extends MsgConfirm {
	private ItemAuth[] items = null;
	private int itemAuthCount = 0;
	
	/** 전송 받은 바이트 배열을 파싱하여 필요한 데이터를 구성한다. */
	protected void parse(byte[] data) {
		super.parse(data);		// MsgConfirm의 parse() 메소드 호출
		
		int offset = getMsgLength() + 14;
		
		// An offset outside the array yields an empty list rather than an index error.
		if (offset < 0 || offset >= data.length) {
			itemAuthCount = 0;
			items = new ItemAuth[0];
			return;
		}
		
		// 총개수
		itemAuthCount = data[offset] & 0xFF;
		offset += 1;
		
		// Caps the count at the whole records present: 85 bytes left gives 2, so a stated count of
		// 5 becomes 2.
		int available = (data.length - offset) / 40;
		if (itemAuthCount > available) {
			itemAuthCount = available;
		}
		
		
		// 아이템들
		items = new ItemAuth[itemAuthCount];
		
		for(int i=0; i<itemAuthCount; i++) {
			items[i] = new ItemAuth();
			
			// 상품코드
			byte[] temp = new byte[10];
			System.arraycopy(data, offset, temp, 0, 10);
			items[i].pId = (new String(temp));
			offset += 10;
			
			// 상품명
			temp = new byte[30];
			System.arraycopy(data, offset, temp, 0, 30);
			offset += 30;
			try {
				items[i].pName = new String(temp, "MS949").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public int getItemAuthCount() {
		return itemAuthCount;
	}
	
	public ItemAuth[] getItems() {
		return items;
	}

}
