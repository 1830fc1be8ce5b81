/*
 * Parses a follow reply into a result string and an integer relation, which Gson fills from the
 * keys in their SerializedName.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameFollowResult {

	@SerializedName("relation")
	private int relation;

	@SerializedName("result")
	private String result;

	public int getRelation() {
		return relation;
	}

	public String getResult() {
		return result;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The output is labelled FollowResult rather than the class name.
	 */
	@Override
	public String toString() {
		return "FollowResult [result=" + result + ", relation=" + relation
				+ "]";
	}

}
