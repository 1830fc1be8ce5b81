/*
 * Maps a JSON reply with two keys, result and rank, through Gson's @SerializedName; rank stays 0
 * when its key is missing.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 类描述：游戏
 * 
 */
public class GameUploadResult {
	
	@SerializedName("result")
	private String result;
	
	@SerializedName("rank")
	private int rank;

	
	public int getRank() {
		return rank;
	}

	public String getResult() {
		return result;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GameUploadResult [result=" + result + ", rank=" + rank + "]";
	}


}
