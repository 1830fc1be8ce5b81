/*
 * Maps a JSON reply holding result and userCount through Gson's @SerializedName; userCount is 0
 * when the key is missing, and toString prints both fields.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GamerCount {

    @SerializedName("result")
    private String result;

    @SerializedName("userCount")
    private int userCount;

	
	public String getResult() {
		return result;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	@Override
     public String toString() {
      return "GamerCount [result=" + result + ", userCount=" + userCount + "]";
      }
}
