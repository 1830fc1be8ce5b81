/*
 * Carries a count and a result string read by Gson from a JSON reply. count stays 0 when its key
 * is absent.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameMsgCount {

	@SerializedName("count")
	private int count;

	@SerializedName("result")
	private String result;

	public int getCount() {
		return count;
	}

	public String getResult() {
		return result;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GameMsgCount [result=" + result + ", count=" + count + "]";
	}

}
