/*
 * Holds one page of comments as Gson parses it, with each field filled from the JSON key named in
 * its SerializedName. The outer object carries paging counters, a result string and a top-level
 * avatar, id and nickname. Each Data entry holds a comment's text, id and update time, plus the
 * GamePost it belongs to. Keys missing from the JSON leave fields at their Java defaults.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameComment {

	@SerializedName("avatar")
	private String avatar;

	/**
	 * Stays null when the response has no data key, so callers should check it before iterating.
	 */
	@SerializedName("data")
	private ArrayList<Data> data;

	@SerializedName("id")
	private String id;

	@SerializedName("nickname")
	private String nickname;

	/**
	 * pageNum, pageSize, total and pageCount are ints, so a missing key reads as 0 rather than
	 * null.
	 */
	@SerializedName("pageCount")
	private int pageCount;

	@SerializedName("pageNum")
	private int pageNum;

	@SerializedName("pageSize")
	private int pageSize;

	@SerializedName("result")
	private String result;

	@SerializedName("total")
	private int total;

	public String getAvatar() {
		return avatar;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * The list prints through ArrayList.toString, which calls each Data.toString and, through it,
	 * GamePost.toString for every nested post. One call can therefore produce very long output.
	 */
	@Override
	public String toString() {
		return "GameComment [result=" + result + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", total=" + total
				+ ", pageCount=" + pageCount + ", nickname=" + nickname
				+ ", id=" + id + ", avatar=" + avatar + ", data=" + data + "]";
	}

	/**
	 * Non-static inner class, so code that builds one by hand needs an enclosing instance, as in
	 * page.new Data(). It is a different type from GamePostComment.Data, which has the same simple
	 * name.
	 */
	public class Data {

		@SerializedName("comment")
		private String comment;

		@SerializedName("id")
		private String id;

		/**
		 * Null when the entry has no post object. Otherwise Gson fills it recursively, including
		 * any post nested inside it.
		 */
		@SerializedName("post")
		private GamePost post;

		/**
		 * Kept as the raw long from JSON, with no unit conversion applied here.
		 */
		@SerializedName("updated")
		private long updated;

		public String getComment() {
			return comment;
		}

		public String getId() {
			return id;
		}

		public GamePost getPost() {
			return post;
		}

		public long getUpdated() {
			return updated;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPost(GamePost post) {
			this.post = post;
		}

		public void setUpdated(long updated) {
			this.updated = updated;
		}

		@Override
		public String toString() {
			return "Data [comment=" + comment + ", post=" + post + ", updated="
					+ updated + ", id=" + id + "]";
		}

	}
}
